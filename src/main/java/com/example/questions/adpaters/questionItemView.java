/*
 * Package-private holder of view references, with fields only and no methods or constructor logic.
 * Whatever code fills it decides which views are set; any field it skips stays null. Its types
 * span text views, images, layouts, round heads, a comment view and an advert image.
 */
package com.example.questions.adpaters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.questions.QuestionCommentView;
import com.example.utils.CustomFontTextView;
import com.example.view.RoundHead;
import com.zxinsight.MWImageView;

class questionItemView
{
	RelativeLayout 		layoutUserInfo;
	RoundHead			imgUserHead;
	CustomFontTextView 	txtUsername;
	CustomFontTextView	txtTime;
	CustomFontTextView	txtAddress;
	/**
	 * Three fixed round-head slots; filling fewer or more is up to the code that binds the row.
	 */
	RoundHead			imgTeacher1;
	RoundHead			imgTeacher2;
	RoundHead			imgTeacher3;
	LinearLayout		layoutTeachHead;
	CustomFontTextView	txtTeachNum;
	ImageView 			imgSource;
	CustomFontTextView 	txtQuestionInfo;
	RelativeLayout		layoutImgs;
	ImageView			imgBig;
	ImageView			imgInput;
	CustomFontTextView  txtNoPicTips;
	CustomFontTextView	txtQuestRecommend;
	CustomFontTextView	txtComment;
	CustomFontTextView	txtQuestType;
	LinearLayout		layoutInfo;
	RelativeLayout		layoutScore;
	CustomFontTextView	txtScore;
	ImageView 			imgMore;
	RelativeLayout		layoutPoint;
	CustomFontTextView btnPoint;
	LinearLayout		layoutAnswer;
	/**
	 * The only field of a question-specific view type; the rest are platform or shared widget
	 * types.
	 */
	QuestionCommentView	commentView;
	LinearLayout 		askBox;
	ImageView 			imgShare;
	ImageView			imgCollect;
	ImageView			imgPraise;
	ImageView			imgPraiseicon;
	RelativeLayout 		layoutBtnPraise;
	RelativeLayout 		layoutBtnCollect;
	RelativeLayout 		layoutPraise;
	RelativeLayout 		layoutQuestType;
	View				viewAnswerLine;
	CustomFontTextView  txtUserType;
	CustomFontTextView  txtPhoneType;
	CustomFontTextView  txtWorkType;
	
	CustomFontTextView	txtPraiseBox;
	
	/**
	 * The last four fields are typed and named apart from the question fields above and are set
	 * independently of them.
	 */
	MWImageView img_advert;
	RelativeLayout layout_advertBox;
	CustomFontTextView txt_advert;
	CustomFontTextView txt_advertType;
}
