/*
 * Binds a list of question posts to list rows and routes every tap inside a row. getView inflates
 * or reuses a row and caches its child views in a holder. It then fills the author, the question
 * text and images, teacher scores, likes, collect state and comments, plus an advert slot on the
 * all-questions page. Each clickable child gets a tag (question, uid, marketing key or advert) so
 * the one onClick can dispatch by view id. Network requests go through ConnectionManager with a
 * callback method name, and replies are forwarded to a Handler so refreshes and screen launches
 * run on its looper. The comment target, the send flag and the pending collect-delete queue are
 * shared fields used across these asynchronous steps.
 */
package com.example.questions.adpaters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.interfaces.IupLoadResult;
import com.example.login.LoginActivity;
import com.example.mall.pageView.GoodsInfoWebViewActivity;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.QuestAdvertVo;
import com.example.model.UserInfoVo;
import com.example.model.course.ContestInfo;
import com.example.model.db.RrmsDbManager;
import com.example.model.db.StatusDbVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.model.question.BaseQuestionVo;
import com.example.model.question.GoodInfoVo;
import com.example.model.question.QuestCollectVo;
import com.example.model.question.QuestItemVo;
import com.example.my.page.UserInfoActivity;
import com.example.page.ImagePageActivity;
import com.example.page.ShareWebViewActivity;
import com.example.questions.QuestionCommentView;
import com.example.questions.QuestionController;
import com.example.questions.QuestionPointActivity;
import com.example.questions.ScoreTeacherDialog;
import com.example.questions.SimpleQuestionActivity;
import com.example.services.https.ConnectionManager;
import com.example.services.https.MyOss;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.FaceConversionUtil;
import com.example.utils.GsonUtil;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TimeUtils;
import com.example.utils.TipsUtils;
import com.example.utils.UserInfoUtils;
import com.example.utils.WordTool;
import com.example.view.RoundHead;
import com.example.view.RoundImage;
import com.zxinsight.MWImageView;
import com.zxinsight.MarketingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IupLoadResult so that MyOss can report the end of a comment picture upload back to
 * upLoadResponse.
 */
public class QuestionAdapater extends BaseAdapter implements View.OnClickListener,IupLoadResult{
	/**
	 * activity and context refer to the same object. context is used for inflation, strings and
	 * intents, and activity is only needed by ScoreTeacherDialog.
	 */
	private Activity activity;
	private Context context;
	/**
	 * Public and shared with the owner. removeCollect deletes rows from this same list, so the
	 * owner sees those removals too.
	 */
	public  List<BaseQuestionVo> questList;
    /**
     * 是否在联网刷新广告信息
     */
	public boolean isUpdataAdvert;
    /**
     * 当前的广告页面
     */
    public int curFrament;
	
	/**
	 * Holds the collect ids whose DELETE request is in flight, oldest first. sendDeleteCollect
	 * skips ids already queued, and deleteCollectReturn pops the head on each reply, which pairs
	 * replies with requests in send order.
	 */
	private List<Integer> collectIds = new ArrayList<Integer>();
	
	/**
	 * Time in milliseconds of the last accepted openUserInfo launch. It starts at 0, so the first
	 * tap always passes.
	 */
	private long clickTime;
	
    /**
     * The list is stored by reference. Later changes made by the caller appear after
     * notifyDataSetChanged.
     */
    public QuestionAdapater(Activity act,List<BaseQuestionVo> list) {
    	this.activity = act;
    	this.context = act;
    	this.questList = list;
	}
	
	/**
	 * Returning false makes no row selectable as a list item, so every interaction comes from the
	 * listeners set on child views in getView.
	 */
	@Override
	public boolean isEnabled(int position)
	{
	        return false;
	}
	
	@Override
	public int getCount() {
		return this.questList.size();
	}

	@Override
	public BaseQuestionVo getItem(int position) {
		return this.questList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids shift whenever removeCollect drops a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		questionItemView  itemView;
		final BaseQuestionVo tmp = getItem(position);
		
		// A new row is inflated only when nothing can be recycled. Its child views are looked up
		// once and kept in the holder, which is stored as the row's tag.
		if(convertView == null){
			itemView = new questionItemView();
			convertView = View.inflate(context, R.layout.layout_question_item, null);
			
			itemView.askBox = (LinearLayout) convertView.findViewById(R.id.ask_box);
			itemView.layoutUserInfo = (RelativeLayout) convertView.findViewById(R.id.layout_userInfo);
			itemView.imgUserHead = (RoundHead) convertView.findViewById(R.id.img_userHead);
			itemView.txtUserType = (CustomFontTextView) convertView.findViewById(R.id.txt_userType);
			itemView.txtUsername = (CustomFontTextView) convertView.findViewById(R.id.txt_username);
			itemView.txtTime = (CustomFontTextView) convertView.findViewById(R.id.txt_time);
			
			itemView.layoutInfo = (LinearLayout) convertView.findViewById(R.id.layout_info);
			itemView.txtQuestionInfo = (CustomFontTextView) convertView.findViewById(R.id.txt_questionInfo);
			
			itemView.layoutImgs = (RelativeLayout) convertView.findViewById(R.id.layout_imgs);
			itemView.imgInput = (ImageView) convertView.findViewById(R.id.img_input);
			itemView.imgSource = (ImageView) convertView.findViewById(R.id.img_source);
			itemView.imgBig = (ImageView) convertView.findViewById(R.id.img_big);  
			itemView.layoutQuestType = (RelativeLayout) convertView.findViewById(R.id.layout_questType);
			itemView.txtQuestType = (CustomFontTextView) convertView.findViewById(R.id.txt_questType);
			itemView.txtAddress = (CustomFontTextView) convertView.findViewById(R.id.txt_address);
			itemView.txtPhoneType = (CustomFontTextView) convertView.findViewById(R.id.txt_phoneType);
			itemView.layoutScore = (RelativeLayout) convertView.findViewById(R.id.layout_score);
			itemView.txtNoPicTips = (CustomFontTextView) convertView.findViewById(R.id.txt_noPicTips);
			itemView.layoutPoint = (RelativeLayout) convertView.findViewById(R.id.layout_point);
			itemView.btnPoint = (CustomFontTextView) convertView.findViewById(R.id.btn_point);
			itemView.txtScore = (CustomFontTextView) convertView.findViewById(R.id.txt_score);
			itemView.layoutTeachHead = (LinearLayout) convertView.findViewById(R.id.layout_teachHead);
			itemView.imgTeacher1 = (RoundHead) convertView.findViewById(R.id.img_teacher1);
			itemView.imgTeacher2 = (RoundHead) convertView.findViewById(R.id.img_teacher2);
			itemView.imgTeacher3 = (RoundHead) convertView.findViewById(R.id.img_teacher3);
			itemView.txtTeachNum = (CustomFontTextView) convertView.findViewById(R.id.txt_teachNum);
			
			itemView.layoutBtnPraise = (RelativeLayout) convertView.findViewById(R.id.layout_btnPraise);
			itemView.imgPraise = (ImageView) convertView.findViewById(R.id.img_praise);
			itemView.layoutBtnCollect = (RelativeLayout) convertView.findViewById(R.id.layout_btnCollect);
			itemView.imgCollect = (ImageView) convertView.findViewById(R.id.img_collect);
			itemView.imgShare = (ImageView) convertView.findViewById(R.id.img_share);
			itemView.viewAnswerLine = convertView.findViewById(R.id.view_answerLine);
			itemView.layoutPraise = (RelativeLayout) convertView.findViewById(R.id.layout_praise);
			itemView.imgPraiseicon = (ImageView) convertView.findViewById(R.id.img_praiseicon);
			itemView.txtPraiseBox = (CustomFontTextView) convertView.findViewById(R.id.txt_praiseBox);
			
			itemView.layoutAnswer = (LinearLayout) convertView.findViewById(R.id.layout_answer);
			itemView.imgMore = (ImageView) convertView.findViewById(R.id.img_more);
			
			itemView.txtComment = (CustomFontTextView) convertView.findViewById(R.id.txt_comment);
			itemView.txtQuestRecommend = (CustomFontTextView) convertView.findViewById(R.id.txt_questRecommend);
			
			itemView.txtWorkType = (CustomFontTextView) convertView.findViewById(R.id.txt_workType);
			itemView.layout_advertBox = (RelativeLayout)convertView.findViewById(R.id.layout_advertBox);
			itemView.txt_advert = (CustomFontTextView) convertView.findViewById(R.id.txt_advertTitle);
			itemView.txt_advertType = (CustomFontTextView) convertView.findViewById(R.id.txt_advertType);
			itemView.img_advert = (MWImageView) convertView.findViewById(R.id.img_advert);
			
		 	convertView.setTag(itemView);
		}else{
			// A recycled row returns its holder. Every field below must therefore be rewritten on
			// each bind, or the row would keep the previous question's state.
			itemView = (questionItemView) convertView.getTag();
		}
		
		// Adverts are redrawn only while isUpdataAdvert is set and the page is the all-questions
		// page. Otherwise a reused row keeps whatever advert box state it had.
		if(isUpdataAdvert && curFrament == Constant.FRAGMENT_PAGE_QUESTIONALL) {
			updataAdvert(position, itemView);
		}
		
		// The praise button gets its tag here, and its listener is set further down with the
		// others.
		itemView.layoutBtnPraise.setTag(tmp);
		
		updataUserInfo(tmp,itemView);
		updataQuestionInfo(tmp,itemView);
		updataGradeInfo(tmp,itemView);	//各老师得分 
		updataGoodInfo(tmp,itemView);
		updataCollect(tmp,itemView);
		updataComment(tmp,itemView);
		
		// Tags are reset on every bind so that a tap on a recycled row reports the question
		// currently shown, not the one the row was first built for.
		itemView.btnPoint.setTag(tmp);
		itemView.btnPoint.setOnClickListener(this);
		itemView.txtScore.setTag(tmp);
		itemView.txtScore.setOnClickListener(this);
		// The head image and the name carry the author's uid as a String, which onClick casts back
		// for openUserInfo.
		itemView.imgUserHead.setTag(tmp.QuestionInfo.Uid);
		itemView.imgUserHead.setOnClickListener(this);
		itemView.txtUsername.setTag(tmp.QuestionInfo.Uid);
		itemView.txtUsername.setOnClickListener(this);
		
		itemView.txtTeachNum.setTag(tmp);
		itemView.txtTeachNum.setOnClickListener(this);
		
		itemView.layoutBtnPraise.setOnClickListener(this);
		itemView.layoutBtnCollect.setTag(tmp);
		itemView.layoutBtnCollect.setOnClickListener(this);
		itemView.txtComment.setTag(tmp);
		itemView.txtComment.setOnClickListener(this);
		itemView.layoutAnswer.setOnClickListener(this);
		itemView.askBox.setTag(tmp);
		itemView.askBox.setOnClickListener(this);
		itemView.imgMore.setTag(tmp);
		itemView.imgMore.setOnClickListener(this);
		
		// The recommend line is shown only when a recommend URL exists. Its text combines a fixed
		// prefix with Recommendtitle.
		if(TextUtils.isEmpty(tmp.QuestionInfo.Recommendurl)){
			itemView.txtQuestRecommend.setVisibility(View.GONE);
		}else{
			String prefix = "推荐阅读：";
			SpannableString sp = new SpannableString(prefix+tmp.QuestionInfo.Recommendtitle);
			// The prefix is coloured #55c0ff and the rest #8b8b8b. With the five-character prefix
			// and a title "abc", the spans cover [0,5) and [5,8).
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#55c0ff")), 0, prefix.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#8b8b8b")), prefix.length(), sp.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			itemView.txtQuestRecommend.setVisibility(View.VISIBLE);
			itemView.txtQuestRecommend.setText(sp);
			// The tag here is the QuestItemVo (QuestionInfo), not the BaseQuestionVo, and onClick
			// casts it to that type.
			itemView.txtQuestRecommend.setTag(tmp.QuestionInfo);
			itemView.txtQuestRecommend.setOnClickListener(this);
		} 
		
		return convertView;
	}

	/**
	 * The row position maps to an advert index through hasAdvert. Suppose advertPos were {3,10}:
	 * position 10 gives index 1, and the box shows only if at least two question adverts are
	 * cached. A subTitle shaped "mw;android:<key>" binds a marketing widget with that key. Any
	 * other shape falls back to downloading the advert picture. When no question advert list is
	 * cached, the row is left untouched.
	 */
	private void updataAdvert(int pos, questionItemView itemView) {
		List<AdvertVo> questAdvertList = DataManager.getInstance().advertObj.advertMap.get(Constant.TYPE_QUESTION);
		if (questAdvertList != null) {
			Integer index = hasAdvert(pos);
			// The boxed index from hasAdvert is unboxed here. A -1 result, or an index past the
			// list's end, hides the box.
			if (index >= 0 && questAdvertList.size() > index) {
				AdvertVo vo = questAdvertList.get(index);
				String subTitle = vo.getSubTitle();
				itemView.layout_advertBox.setVisibility(View.VISIBLE);
				itemView.img_advert.setOnClickListener(this);
				if (!subTitle.isEmpty()) {
					String strArray[] = subTitle.split(";");
					if (strArray.length >= 2) {
						if (strArray[0].equals("mw")) {
							String mwKeys[] = strArray[1].split(":");
							if (mwKeys.length == 2) {

								if (mwKeys[0].equals("android")) {
									String key = mwKeys[1];
									// An inactive marketing key hides the whole box rather than
									// falling back to the picture.
									if (MarketingHelper.currentMarketing(context).isActive(key)) {
										// The old bitmap is cleared before bindEvent so a reused
										// row does not show the previous advert image.
										itemView.img_advert.setImageBitmap(null);
										itemView.img_advert.bindEvent(key);
										// A String tag marks a marketing advert. onClick tells it
										// apart from an AdvertVo tag with instanceof.
										itemView.img_advert.setTag(key);
										itemView.txt_advert.setText(vo.getTitle());
										itemView.txt_advertType.setText("推荐");

									} else {
										itemView.layout_advertBox.setVisibility(View.GONE);
									}
								} else {
									downLoadImage(itemView, vo);
								}
							} else {
								downLoadImage(itemView, vo);
							}

						} else {
							downLoadImage(itemView, vo);
						}
					} else {
						downLoadImage(itemView, vo);
					}
				} else {
					downLoadImage(itemView, vo);
				}
			} else {
				itemView.layout_advertBox.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The AdvertVo tag makes a later tap open the advert through ShareWebViewUtil.gotoShareHtml.
	 * The title and the fixed type label are set before the picture download starts.
	 */
	private void downLoadImage(questionItemView itemView, AdvertVo vo) {
		itemView.img_advert.setTag(vo);
		itemView.txt_advert.setText(vo.getTitle());
		itemView.txt_advertType.setText("推荐");
		BitmapUtil.downloadImage(itemView.img_advert, vo.getPicture());
	}

	/**
	 * This is a linear scan that returns the first slot i whose configured position equals pos, or
	 * -1 if none does.
	 */
	private Integer hasAdvert(int pos) {
		for (int i = 0; i < Constant.advertPos.length; i++) {
			if (Constant.advertPos[i] == pos) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The author is looked up in the DataManager user cache by uid. An uncached author blanks the
	 * badge, name and time and shows the default head.
	 */
	private void updataUserInfo(BaseQuestionVo questionVo,questionItemView itemView) {
		UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(questionVo.QuestionInfo.Uid);
		if(userVo != null){
			SpannableString spanVip = FaceConversionUtil.getVips(context,userVo.Nickname,userVo.Role,userVo.Userlevel);
			itemView.txtUsername.setText(spanVip);
			String time = TimeUtils.getDiffTime(questionVo.QuestionInfo.Time);
			// On the collect page, the collect time is appended after the relative post time. It
			// is read from the collect map, which is keyed by question id.
			if(curFrament == Constant.FRAGMENT_PAGE_QUESTIONCOLLECT) {
				QuestCollectVo collectVo = DataManager.getInstance().getCollectMap().get(questionVo.QuestionInfo.Id);
				long collectTime = collectVo.Time;
				time += "   收藏于 "+ TimeUtils.getTimeString(collectTime);
			}
			itemView.txtTime.setText(time);
			// The default head is set before the avatar load so a reused row never shows the
			// previous author's picture.
			itemView.imgUserHead.setImageResource(R.mipmap.head);
			if(!TextUtils.isEmpty(userVo.Avatar)) {
				UserInfoUtils.updateUserHead(itemView.imgUserHead, userVo.Avatar);
			}
			// The role picks the badge: teacher gets "师", student gets "学", and authority or team
			// gets "官" on the teacher background. Any other role clears the badge.
			if(userVo.Role == Constant.IDENLITY_TEACHER){
				itemView.txtUserType.setBackgroundResource(R.drawable.round_identity_teacher);
				itemView.txtUserType.setText("师");
			}else if(userVo.Role == Constant.IDENLITY_STUDENT){
				itemView.txtUserType.setBackgroundResource(R.drawable.round_identity_student);
				itemView.txtUserType.setText("学");
			}else if(userVo.Role == Constant.IDENLITY_AUTHORITY ||userVo.Role == Constant.IDENLITY_TEAM){
				itemView.txtUserType.setBackgroundResource(R.drawable.round_identity_teacher);
				itemView.txtUserType.setText("官");
			}else{
				itemView.txtUserType.setBackgroundResource(0);
				itemView.txtUserType.setText("");
			}
			itemView.txtUserType.setTextColor(Color.parseColor("#ffffff"));
		}else{
			itemView.txtUserType.setBackgroundResource(0);
			itemView.txtUserType.setText("");
			itemView.txtUsername.setText("");
			itemView.txtTime.setText("");
			itemView.imgUserHead.setImageResource(R.mipmap.head);
		}
	}
	
	/**
	 * 解析专题内容
	 * @param questionVo
	 * @param itemView
	 */
    private void updataQuestionInfo(BaseQuestionVo questionVo,questionItemView itemView){
		// The style-stripped content is set first. Authority authors get this text replaced
		// further down by the raw Content.
		if(!TextUtils.isEmpty(questionVo.QuestionInfo.Content) ) {
			String content = WordTool.getNoStyleString(questionVo.QuestionInfo.Content);
			itemView.txtQuestionInfo.setText(content);
			itemView.txtQuestionInfo.setVisibility(View.VISIBLE);
		} else{
			itemView.txtQuestionInfo.setText("");
			itemView.txtQuestionInfo.setVisibility(View.GONE);
			
		}
		
		// Question types 18 and 19 show a label whose tap fetches a class page or a contest page.
		// Other types hide it.
		if(questionVo.QuestionInfo.Type == 18) {
			itemView.txtWorkType.setText(context.getString(R.string.question_netclass));
			itemView.txtWorkType.setVisibility(View.VISIBLE);
			itemView.txtWorkType.setOnClickListener(this);
			itemView.txtWorkType.setTag(questionVo);
		} else if(questionVo.QuestionInfo.Type ==  19){
			itemView.txtWorkType.setText(context.getString(R.string.question_matchwork));
			itemView.txtWorkType.setVisibility(View.VISIBLE);
			itemView.txtWorkType.setOnClickListener(this);
			itemView.txtWorkType.setTag(questionVo);

		} else {
			itemView.txtWorkType.setVisibility(View.GONE);
		}
		
        //解析图片
        UserInfoVo userInfo = DataManager.getInstance().getUserInfoByUid(questionVo.QuestionInfo.Uid);
        // An authority author gets one large image from imgUrl1 and the raw Content. Everyone else
        // gets up to two thumbnails, from imgUrl1 and imgUrl2, each shown only if its URL is set.
        if(userInfo != null &&  userInfo.Role == Constant.IDENLITY_AUTHORITY){
			itemView.imgBig.setVisibility(View.VISIBLE);
			itemView.imgInput.setVisibility(View.GONE);
			itemView.imgSource.setVisibility(View.GONE);
        	itemView.imgBig.setTag(questionVo);
        	itemView.imgBig.setOnClickListener(this);
        	BitmapUtil.downloadImage(itemView.imgBig, WordTool.getMinImage(questionVo.QuestionInfo.imgUrl1));
        	if(!TextUtils.isEmpty(questionVo.QuestionInfo.Content)){
        		itemView.txtQuestionInfo.setText(questionVo.QuestionInfo.Content);
        		itemView.txtQuestionInfo.setVisibility(View.VISIBLE);
        	}else{
        		itemView.txtQuestionInfo.setVisibility(View.GONE);
        	}
			
		}else{
			itemView.imgBig.setVisibility(View.GONE);
	        if(!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl1)){
	        	itemView.imgInput.setImageResource(-1);
	        	BitmapUtil.downloadImage(itemView.imgInput, WordTool.getMinImage(questionVo.QuestionInfo.imgUrl1));
	        	itemView.imgInput.setTag(questionVo);
	        	itemView.imgInput.setVisibility(View.VISIBLE);
	        	itemView.imgInput.setOnClickListener(this);
	        }else{
	        	itemView.imgInput.setVisibility(View.GONE);
	        }
	        
	        if(!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl2)){
	        	itemView.imgSource.setImageResource(-1);
	        	BitmapUtil.downloadImage(itemView.imgSource, WordTool.getMinImage(questionVo.QuestionInfo.imgUrl2));
	        	itemView.imgSource.setTag(questionVo);
	        	itemView.imgSource.setVisibility(View.VISIBLE);
	        	itemView.imgSource.setOnClickListener(this);
	        }else{
	        	itemView.imgSource.setVisibility(View.GONE);
	        }
		}
        
	}
	
	/**
	 * 老师评分
	 * @param questionVo
	 * @param itemView
	 */
	private void updataGradeInfo(BaseQuestionVo questionVo,questionItemView itemView){
		 //评分主界面
        int num = itemView.layoutTeachHead.getChildCount();
		// All teacher heads are hidden first, so the loop below only has to re-show the ones
		// needed for this question.
		for(int i=0;i<num;i++){
			RoundImage head = (RoundImage) itemView.layoutTeachHead.getChildAt(i);
			head.setVisibility(View.GONE);
		}
		
		// The grade button is shown only to a logged-in teacher who has not yet graded this
		// question. The image check below can still hide it.
		UserInfoVo selfVo = DataManager.getInstance().userInfoVo;
		if(selfVo != null){
			if(selfVo.Role == Constant.IDENLITY_TEACHER) {//老师可打分
			   if(questionVo.isGrade){
				   itemView.layoutPoint.setVisibility(View.GONE);// 去打分
			   }else{
				   itemView.layoutPoint.setVisibility(View.VISIBLE);// 去打分
			   }
			}else{
			   itemView.layoutPoint.setVisibility(View.GONE);// 去打分
			}	
		}else{
			itemView.layoutPoint.setVisibility(View.GONE);// 去打分
		}
		
        
		// A question with no images cannot be graded. The no-picture tip replaces the score, and
		// the grade button is hidden even if the teacher branch above showed it.
		if(TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl1) && TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl2)){
			itemView.layoutPoint.setVisibility(View.GONE);	// 去打分
			itemView.txtNoPicTips.setVisibility(View.VISIBLE);
			itemView.txtScore.setVisibility(View.GONE);	// 平均分
			itemView.txtTeachNum.setVisibility(View.GONE);
		}else{
			itemView.txtNoPicTips.setVisibility(View.GONE);
			itemView.txtScore.setVisibility(View.VISIBLE);	// 平均分
			String point;
			// An average of 0 is shown as "?". onClick also ignores taps on the score until the
			// average is above 0.
			if(questionVo.QuestionInfo.avgPoint == 0){
				point = "?";
			}else{
				point = String.valueOf(questionVo.QuestionInfo.avgPoint);
			}
			itemView.txtScore.setText(point);	// 平均分
			int lg = questionVo.GradeList.size();
			// At most three grader heads are filled. For example, five grades fill heads 0 to 2
			// and show txtTeachNum. Each head's tag is the grader's uid.
			for(int i=0;i<lg  && i<3;i++){ 
				RoundImage img = (RoundImage) itemView.layoutTeachHead.getChildAt(i);
				if(img != null){
					if(img.getVisibility() == View.GONE){
						img.setVisibility(View.VISIBLE);
					}
					img.setTag(questionVo.GradeList.get(i).Uid);
					img.setOnClickListener(this);
					UserInfoVo infoVo = DataManager.getInstance().getUserInfoByUid(questionVo.GradeList.get(i).Uid);
					if(infoVo != null && !TextUtils.isEmpty(infoVo.Avatar)){
						BitmapUtil.downloadImage(img, infoVo.Avatar);
					}else{
						img.setImageResource(R.mipmap.head);
					}
				}
			}
			
			// No grades hides both the head strip and the grader count.
			if(lg == 0){
				itemView.layoutTeachHead.setVisibility(View.GONE);
				itemView.txtTeachNum.setVisibility(View.GONE);
			}else{
				itemView.layoutTeachHead.setVisibility(View.VISIBLE);
				itemView.txtTeachNum.setVisibility(View.VISIBLE);
			}
			
		}
	}

	/**
	 * 赞
	 * @param questionVo
	 * @param itemView
	 */
	private void updataGoodInfo(BaseQuestionVo questionVo,questionItemView itemView){
		// The text is cleared first because the loop appends, and a reused row would otherwise
		// accumulate names.
		itemView.txtPraiseBox.setText("");
		int lg = questionVo.GoodList.size();
		// Up to five likers are listed. The first is preceded by two full-width spaces, and the
		// rest are separated by "、". A liker whose user is not cached has no name to list.
		for(int i=0;i<lg && i < 5;i++){
			GoodInfoVo goodVo = questionVo.GoodList.get(i);
			UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(goodVo.Uid);
			if(userVo == null){
				continue;
			}
			SpannableString spanStr;
			if(i > 0){
				spanStr = FaceConversionUtil.getExpressionString(context, "、");
			}else{
				spanStr = FaceConversionUtil.getExpressionString(context, "　　");
			}
			itemView.txtPraiseBox.append(spanStr);
			SpannableString spanVip = FaceConversionUtil.getVips(context, userVo.Nickname,userVo.Role,userVo.Userlevel);
			itemView.txtPraiseBox.append(spanVip);	
		}
		
		// The filled icon marks a question the current user has already liked. onClick refuses a
		// second like in that case.
		if(questionVo.isGood){
			itemView.imgPraise.setImageResource(R.mipmap.icon_praise1);	
		}else{
			itemView.imgPraise.setImageResource(R.mipmap.icon_praise2);
		}
		
		if(lg > 0){
			itemView.layoutPraise.setVisibility(View.VISIBLE);
			itemView.txtPraiseBox.setVisibility(View.VISIBLE);
		}else{
			itemView.layoutPraise.setVisibility(View.GONE);
			itemView.txtPraiseBox.setVisibility(View.GONE);
		}
		
		// With 7 likes, five names are listed followed by "等人觉得赞". With 3 likes, three names are
		// followed by "觉得赞". With none, no suffix is added.
		if(lg > 5){
			itemView.txtPraiseBox.append("等人觉得赞");	
		}else if( lg > 0){
			itemView.txtPraiseBox.append("觉得赞");
		}
	}
	
	/**
	 * 显示收藏状态
	 * @param questionVo
	 * @param itemView
	 */
	private void updataCollect(BaseQuestionVo questionVo,questionItemView itemView){
		// The collected icon depends only on membership in mapQuestCollectStatus. onClick adds to
		// this map before the server confirms.
		if(DataManager.getInstance().mapQuestCollectStatus.containsKey(questionVo.QuestionInfo.Id)){
			itemView.imgCollect.setImageResource(R.mipmap.icon_collect1);
		}else{
			itemView.imgCollect.setImageResource(R.mipmap.icon_collect2);
		}
	}
    
	/**
	 * 更新评论视图
	 * @param questionVo
	 * @param itemView
	 */
	private void updataComment(BaseQuestionVo questionVo, questionItemView itemView){
		// The holder keeps one QuestionCommentView across binds. inputView is passed on every bind
		// because the owner assigns this public field after construction.
		if(itemView.commentView == null) {
			itemView.commentView = new QuestionCommentView();
		}
        itemView.commentView.inputView = inputView;
		itemView.commentView.initData(context, itemView.layoutAnswer, questionVo);
		// isMore shows the more button. Its tap, like the comment button on such questions, opens
		// the detail screen.
		if(questionVo.isMore){
			itemView.imgMore.setVisibility(View.VISIBLE);
		}else{
			itemView.imgMore.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		// With no network, every tap only shows a tip, including taps that would launch a local
		// screen.
		if(!Global.isNet){
			TipsUtils.getInstance().showTips(context.getString(R.string.tips_nonet));
			return ;
		}
		// info can be null. Each check below that needs it tests for null before reading Role or
		// Active.
		UserInfoVo info = DataManager.getInstance().userInfoVo;
		switch (view.getId()) { 
		 
		case R.id.txt_username:
		case R.id.img_userHead:
			String uid = (String) view.getTag();
			openUserInfo(uid);
			break;
			
		case R.id.txt_comment:
			if(!Global.isLogin){
				openLogin();
				return;
			}
			if(info != null) {
				// A teacher whose Active is 0 cannot comment. The same guard appears on grading,
				// liking and collecting.
				if(info.Role == Constant.IDENLITY_TEACHER && info.Active == 0) {
					TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
					return;
				}
			}
			// The target is kept in curCommentQuestion because the actual send happens later,
			// through the handler, after input and any upload.
			curCommentQuestion = (BaseQuestionVo) view.getTag();
			if(curCommentQuestion != null && curCommentQuestion.isMore){
				openSimpleQuestion(curCommentQuestion);
			}else{
				// The inline input is wired to this adapter's handler. Its keyString and the
				// SharedPreferences draft lookup both use "question" plus the question id, so a
				// saved draft for this question is restored.
				Global.curInputType = Constant.INPUT_TYPE_COMMENT;
				inputView.setVisibility(View.VISIBLE);
			    inputView.sendHandler = handler;
			    inputView.keyString = "question"+curCommentQuestion.QuestionInfo.Id;
			    
			    String savedContent = SharedPreferencesUtils.getString("question"+curCommentQuestion.QuestionInfo.Id);
			    if(!TextUtils.isEmpty(savedContent)){
			    	inputView.setSendContent(savedContent);
			    }else{
			    	inputView.setHintContent("我来评论");
			    }
			}
			break;
		case R.id.txt_score:
		case R.id.txt_teachNum:
			if(!Global.isLogin){
				openLogin();
				return;
			}
			//老师评分
			BaseQuestionVo qVo = (BaseQuestionVo) view.getTag();
			// The score dialog opens only once the question has an average above 0.
			if(qVo.QuestionInfo.avgPoint > 0){
				ScoreTeacherDialog builder = new ScoreTeacherDialog(context,activity);
				builder.create();
				builder.initData(qVo);
			}
			break;
		case R.id.ask_box: 
			BaseQuestionVo questVo = (BaseQuestionVo) view.getTag();
			if(questVo != null){
				openSimpleQuestion(questVo);
			}
			break;
		case R.id.txt_workType:
			BaseQuestionVo qvo = (BaseQuestionVo) view.getTag();
			if(qvo != null) {
				// The type is checked again at tap time so the right request is made. A class id
				// is used for type 18 and a contest id for type 19.
				if(qvo.QuestionInfo.Type == 18) {
					getNetClassInfo(qvo.QuestionInfo.Classid);
				} else if(qvo.QuestionInfo.Type ==  19){	
					getMatchInfo(qvo.QuestionInfo.Contestid);
				} 
			}
			break;
		case R.id.img_input:
			if(!Global.isLogin){
				openLogin();
				return;
			}
			BaseQuestionVo inputVo = (BaseQuestionVo) view.getTag();
			// Index 0 opens the album at imgUrl1 and index 1 at imgUrl2. openBigImage clamps the
			// index if the first URL is missing.
			openBigImage(0,inputVo);
			break;
		case R.id.img_source:
			if(!Global.isLogin){
				openLogin();
				return;
			}
			BaseQuestionVo sourceVo = (BaseQuestionVo) view.getTag();
			openBigImage(1,sourceVo);
			break;
		case R.id.img_big:
			if(!Global.isLogin){
				openLogin();
				return;
			}
			BaseQuestionVo bigVo = (BaseQuestionVo) view.getTag();
			openBigImage(0,bigVo);
			break;
		case R.id.btn_point:
			if(!Global.isLogin){
				openLogin();
				return;
			}
			if(info != null) {
				if(info.Role == Constant.IDENLITY_TEACHER && info.Active == 0) {
					TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
					return;
				}
			}
			BaseQuestionVo questionPointVo = (BaseQuestionVo) view.getTag();
			openPoint(questionPointVo);
			break;
		case R.id.img_teacher1:
		case R.id.img_teacher2:
		case R.id.img_teacher3:
			if(!Global.isLogin){
				openLogin();
				return;
			}
			String teacherUid = (String) view.getTag();
			openUserInfo(teacherUid);
			break;
		case R.id.layout_btnPraise:
			if(!Global.isLogin){
				openLogin();
				return;
			}
			if(info != null) {
				if(info.Role == Constant.IDENLITY_TEACHER && info.Active == 0) {
					TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
					return;
				}
			}
			BaseQuestionVo questionVo = (BaseQuestionVo) view.getTag();
			// A liked question only shows a tip. sendGood does not change isGood here, so the icon
			// stays the same until the data is refreshed elsewhere.
			if(questionVo.isGood){
				TipsUtils.getInstance().showTips(context.getString(R.string.tips_good));
				return;
			}
			int qid = questionVo.QuestionInfo.Id;
			sendGood(qid);
			break;
		case R.id.layout_btnCollect:
			if(!Global.isLogin){
				openLogin();
				return;
			}
			if(info != null) {
				if(info.Role == Constant.IDENLITY_TEACHER && info.Active == 0) {
					TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
					return;
				}
			}
			BaseQuestionVo tmp = (BaseQuestionVo) view.getTag();
			// An uncollected question is marked in the status map and saved as a status row before
			// the request goes out, so the icon changes on the next redraw.
			if(tmp != null &&  !DataManager.getInstance().mapQuestCollectStatus.containsKey(tmp.QuestionInfo.Id)){
				DataManager.getInstance().mapQuestCollectStatus.put(tmp.QuestionInfo.Id,0);
				StatusDbVo statusDbVo = new StatusDbVo();
		    	statusDbVo.no = tmp.QuestionInfo.Id;
		    	statusDbVo.uid = DataManager.getInstance().userInfoVo.Uid;
		    	statusDbVo.type = Constant.STATUS_QUESTION_COLLECT;
		    	RrmsDbManager.getInstance().saveStatus(statusDbVo);
				sendCollect(tmp.QuestionInfo.Id);
			}else if(curFrament == Constant.FRAGMENT_PAGE_QUESTIONCOLLECT){
		    	QuestCollectVo collectVo = DataManager.getInstance().getCollectMap().get(tmp.QuestionInfo.Id);
				sendDeleteCollect(collectVo.Id);
			}else{
				TipsUtils.getInstance().showTips(context.getString(R.string.tips_collect_over));
				return;
			}
			break;
		case R.id.img_more:
			BaseQuestionVo moreVo = (BaseQuestionVo) view.getTag();
			if(moreVo != null){
				openSimpleQuestion(moreVo);
			}
			break;
		case R.id.txt_questRecommend:
			QuestItemVo itemVo = (QuestItemVo) view.getTag();
			ShareWebViewUtil.gotoHtml(context,itemVo.Recommendurl,itemVo.Recommendtitle);
			break;

		case R.id.img_advert:
			// The tag type decides the route: a String key goes to the marketing click, and an
			// AdvertVo opens its share page.
			Object object = view.getTag();
			if (object instanceof  String)
				MarketingHelper.currentMarketing(context).click(context, (String) object);
			else if (object instanceof AdvertVo) {
				AdvertVo advertVo = (AdvertVo) object;
				ShareWebViewUtil.gotoShareHtml(context, advertVo);
			}
			break;


		default:
			break;
		}
	}

	/**
	 * Every launch from this adapter except openMatchInfo adds FLAG_ACTIVITY_NEW_TASK.
	 */
	private void openLogin() {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * Public and assigned by the owner. onClick, the handler and the comment reply all read it,
	 * and some of them do so without a null check.
	 */
	public InputView inputView;
	
	/**
	 * 有图片时先上传到OSS，上传完成后再发送评论；否则直接发送文字评论
	 * @param content
	 * @param bitmap
	 */
	private void sendMsg(String content,Bitmap bitmap){
		// The text is stored before any upload because the comment is sent later, from
		// sendComment, once upLoadResponse or the handler calls back.
		curCommentContent = content;
		if(bitmap != null){
			// The bitmap is uploaded as bytes, and MyOss reports the result to upLoadResponse on
			// this adapter.
			byte[] sourceByte = BitmapUtil.BitmapToBytes(bitmap);
			MyOss myOss = new MyOss();
			myOss.upKey = "comment";
			myOss.uploadResult = this;
			myOss.uploadType = 4;
			myOss.url = Constant.getOssUpLoadImageUrl();
			myOss.asyncUpLoad(sourceByte);
		}else{
			// A text-only comment also goes through handler code 1, with an empty picture name.
			// Both paths therefore end in sendComment.
			Message handerMsg = new Message();
			handerMsg.what = 1;
			handerMsg.obj = "";
			handler.sendMessage(handerMsg);
		}
	}
    
    /**
     * Drops taps within two seconds of the last accepted one. With taps at 1000, 2500 and 3100 ms,
     * the 2500 tap is dropped (1500 ms apart). The 3100 tap passes because clickTime still holds
     * 1000.
     */
    private void openUserInfo(String uid){
    	long now = System.currentTimeMillis();
		if(now - clickTime < 2*1000 ){
			return;
		}
		clickTime = now;
    	Intent intent = new Intent();
		intent.putExtra("uid", uid);
		intent.setClass(context, UserInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
    
    /**
     * The question is appended to Global.simpleQuestionList instead of being put into the intent.
     */
    private void openSimpleQuestion(BaseQuestionVo questionVo){
    	Intent intent = new Intent();
		Global.simpleQuestionList.add(questionVo);
		intent.setClass(context, SimpleQuestionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
    }
    
    /**
     * The question type and id travel in a nested Bundle under the "data" extra.
     */
    private void openPoint(BaseQuestionVo questionVo){
    	Intent intent = new Intent();
    	Bundle bundle = new Bundle();
		bundle.putInt("questtype",questionVo.QuestionInfo.Type);
		bundle.putInt("questid", questionVo.QuestionInfo.Id);
		intent.putExtra("data", bundle);
		intent.setClass(context, QuestionPointActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
    }
    
    private void openWebHtml(QuestAdvertVo advertVo) {
		Intent intent = new Intent(context, ShareWebViewActivity.class);
		intent.putExtra("shareUrl", advertVo.Url);
		intent.putExtra("title", advertVo.Maintitle);
		intent.putExtra("content", advertVo.Subtitle);	
		intent.putExtra("picurl", advertVo.Cover);
		intent.putExtra("imagePath", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
    
    /**
     * Only the URLs that are present go into the album. The start position is clamped. For
     * example, pos 1 with only imgUrl2 set gives a list of size 1 and position 0.
     */
    private void openBigImage(int pos,BaseQuestionVo questionVo){
    	ArrayList<String> list = new ArrayList<String>();
    	if(!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl1)){
    		list.add(questionVo.QuestionInfo.imgUrl1);
    	}
    	if(!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl2)){
    		list.add(questionVo.QuestionInfo.imgUrl2);
    	}
    	Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("photo_album", list);
		bundle.putInt("position", Math.min(pos, list.size() - 1));
		bundle.putInt("questionid", questionVo.QuestionInfo.Id);
		intent.putExtras(bundle);
		intent.setClass(context, ImagePageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
    }
    	
    
	/**
	 * Every network reply is funnelled through this handler, so the follow-up UI work runs on the
	 * looper of the thread that built the adapter. The codes are: 1 sends a comment with a picture
	 * name ("" when text only), 2 opens a class page, 3 opens a contest page, MSG_SENDQUESTIONCOMMNET is a send
	 * request from inputView, MSG_UPDATAADPATER refreshes the list and MSG_UPDATANOACTIONDB notifies the question controller.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Replies from network callbacks arrive here as messages, so the UI work after them
			// happens on the handler's looper.
			switch (msg.what) {
			case 1:
				sendComment(msg.obj.toString());
				break;
			case 3:
				ContestInfo contestInfo = (ContestInfo) msg.obj;
				openMatchInfo(contestInfo);
				break;
			case 2:
				ProductInfoVo productInfoVo = (ProductInfoVo) msg.obj;
				openClassWebView(productInfoVo);
				break;
			case Constant.MSG_SENDQUESTIONCOMMNET:
				// isSending blocks a second send until sendCommentReturn, a failed upload or the
				// empty-content check clears it.
				if (inputView != null && !isSending){
					isSending = true;	                    
					String content=inputView.getSendContent();
					Bitmap bitmap=inputView.getSendBitmap();
					sendMsg(content, bitmap);
					// The input is cleared right after its text and bitmap are read, so they must
					// be fetched before this call.
					inputView.clear();
				}
					
				break;
			case Constant.MSG_UPDATAADPATER:
				updataAdapater();
				break;
			case Constant.MSG_UPDATANOACTIONDB:
				updataNoActionData();
				break;	
			default:
				break;
			}
		}
	};
	
	/**
	 * The comment text and the target question are shared between the tap, the upload callback and
	 * the send. A later comment tap replaces the target before an earlier send completes.
	 */
	private String curCommentContent;
	private BaseQuestionVo curCommentQuestion; 

	private boolean isSending=false;
	
	private void sendReplyMsg(String content, Bitmap bitmap) {
	}
	
	@Override
	public void upLoadResponse(int result, int type,String name,String fileName) {
		// Only a zero result continues to the comment send. A failed upload releases the send flag.
		if(result==0){
			Message handerMsg = new Message();
			handerMsg.what = 1;
			// The uploaded file name becomes the comment's Picture field in sendComment.
			handerMsg.obj = fileName;
			handler.sendMessage(handerMsg);
		}else{
			isSending = false;
		}
	}

	//发送文字
	private void sendComment(String picture){
		// An empty comment is rejected only when there is no picture and the text is empty or
		// blank under WordTool.isNullString. A picture alone is sent with Content "".
		if(TextUtils.isEmpty(picture) && (TextUtils.isEmpty(curCommentContent) || WordTool.isNullString(curCommentContent))){
			isSending = false;	                    
			inputView.setSendContent("");
			TipsUtils.getInstance().showTips(context.getString(R.string.tips_comment_null));
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("Content", TextUtils.isEmpty(curCommentContent)?"":curCommentContent);
			param.put("Picture", picture);
			param.put("Questionid", curCommentQuestion.QuestionInfo.Id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The token goes in the query string. "sendCommentReturn" names the callback that receives
		// the reply, so renaming that method means changing this string.
		ConnectionManager.getInstance().send("v1", "questions/comment","?token="+Global.token, param, "POST", "sendCommentReturn", this);

	}
     
  //发送文字图片后返回
	public void sendCommentReturn(Object response){
		// The flag is released and the input hidden whatever code the server returns.
		isSending = false;
    	inputView.setVisibility(View.GONE);
		JSONObject object = (JSONObject)response;
    	try {
			int code = object.getInt("code");
			if(code == Constant.MSG_CODE_SUCCESS){
				// Local comment state is updated only for questions held in questIdMap.
				if(curCommentQuestion != null && DataManager.getInstance().questIdMap.containsKey(curCommentQuestion.QuestionInfo.Id)){
					DataManager.getInstance().updataQuestionCommentState(curCommentQuestion.QuestionInfo.Id);
				}
				inputView.clear();
				
				// Page 3 asks the question controller to reload after a successful comment. This
				// is done by posting MSG_UPDATANOACTIONDB to this adapter's own handler.
				if(curFrament == Constant.FRAGMENT_PAGE_QUESTIONNOCOMMENT){
					Message msg = new Message();
					msg.what = Constant.MSG_UPDATANOACTIONDB;
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    				
	}
	
	private void sendGood(int qid){
		JSONObject param = new JSONObject();
		try {
			param.put("Questionid", qid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply goes to sendGoodReturn, which reads the code and makes no change to the list.
		ConnectionManager.getInstance().send("v1", "questions/good","?token="+Global.token, param, "POST", "sendGoodReturn", this);
	}
	
	public void sendGoodReturn(Object response){
		JSONObject object = (JSONObject)response;
    	try {
			object.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 
	
 
	/**
	 * Reached through the handler, so notifyDataSetChanged runs on the handler's looper.
	 */
	private void updataAdapater(){
		notifyDataSetChanged();
	}
	
	private void sendCollect(int qid){
		JSONObject param = new JSONObject();
		try {
			// Content carries the question id. Id 0 and Type COLLENT_TYPE_QUESTION go with it in the collect record.
			param.put("Content",qid);
			param.put("Id", 0);
			param.put("Type", Constant.COLLENT_TYPE_QUESTION);
			param.put("Uid", DataManager.getInstance().userInfoVo.Uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike the comment and like requests, this call passes no token in the query. The user
		// id travels in the body instead.
		ConnectionManager.getInstance().send("v1", "users/collect","", param, "POST", "sendCollectReturn", this);
	}
	
	public void sendCollectReturn(Object response){
		JSONObject object = (JSONObject)response;
    	try {
			int code = object.getInt("code");
			// A successful collect refreshes the list through the handler. The collected icon was
			// already set in onClick.
			if(code == Constant.MSG_CODE_SUCCESS){
				Message msg = new Message();
				msg.what = Constant.MSG_UPDATAADPATER;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void sendDeleteCollect(int collectid){  
		boolean pending = false;
		// Prevents a duplicate DELETE for the same id. For example, two quick taps for collect id
		// 42 send only one request while 42 is still queued.
		for(int i=0;i<collectIds.size();i++){
			if(collectIds.get(i) == collectid){
				pending = true;
				break;
			}
		}
		 
		if(!pending){
			collectIds.add(collectid);
			// The collect id is passed as the path argument, and the request has no body.
			ConnectionManager.getInstance().send("v1", "users/collect",String.valueOf(collectid), null, "DELETE", "deleteCollectReturn", this);
		}
		
	}
	
	public void deleteCollectReturn(Object response){
		JSONObject object = (JSONObject)response;
    	try {
    		int code = object.getInt("code");
			// The oldest pending id is popped on every reply, including failures. Only a success
			// code leads to local removal.
			if(collectIds.size() > 0){
				int collectid = collectIds.remove(0);
				for(QuestCollectVo collectVo : DataManager.getInstance().getCollectMap().values()){
					if(code == Constant.MSG_CODE_SUCCESS && collectVo.Id == collectid){
						// The matching collect record's Content is used as the question id for the
						// local removal.
						removeCollect(collectVo.Content);
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
  
	/** 取消收藏成功：移出收藏状态、本地状态和本页列表 */
	private void removeCollect(int qid){
		// Both maps are keyed by question id. Removing from them resets the icon and the collect
		// check in onClick.
		DataManager.getInstance().getCollectMap().remove(qid);
		DataManager.getInstance().mapQuestCollectStatus.remove(qid);
		StatusDbVo statusDbVo = new StatusDbVo();
		statusDbVo.no = qid;
		statusDbVo.uid = DataManager.getInstance().userInfoVo.Uid;
		statusDbVo.type = Constant.STATUS_QUESTION_COLLECT;
		RrmsDbManager.getInstance().deleteStatus(statusDbVo);
		// Only the first row with this question id is removed before the list is redrawn.
		for(int i=0;i<questList.size();i++){
			if(questList.get(i).QuestionInfo.Id == qid){
				questList.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	private void updataNoActionData(){
		Message handlerMsg = new Message();
		handlerMsg.what = 1;
		// Code 1 is sent to QuestionController's handler only when that handler exists. Otherwise
		// nothing happens.
		if(QuestionController.getInstance().questionHandler != null){
			QuestionController.getInstance().questionHandler.sendMessage(handlerMsg);
		}
	}
	
	private void getNetClassInfo(int classid){
		// The query is URL-encoded: %3A is ":" and %2C is ",". For class id 7 it reads
		// "?query=id%3A7&fields=Maintitle%2CSubtitle%2CImage%2CUrl".
		ConnectionManager.getInstance().send("v1","products/classinfo","?query=id%3A"+classid+"&fields=Maintitle%2CSubtitle%2CImage%2CUrl",null,"GET","netClassInfoReturn",this);
	}
	
	public void netClassInfoReturn(Object response) {
		JSONObject json = (JSONObject) response;
		try {
			int code = json.getInt("code");
			if (code == Constant.MSG_CODE_SUCCESS) {
				// The body arrives as a JSON string and is parsed again. The first ClassInfo
				// element is mapped to ProductInfoVo with Gson and posted as code 2.
				JSONObject jsobj = new JSONObject(json.getString("body"));
				JSONArray jsArr=new JSONArray(jsobj.getString("ClassInfo"));
				if(jsArr.length() > 0 ) {
					ProductInfoVo productInfoVo = GsonUtil.json2Bean(jsArr.get(0).toString(), ProductInfoVo.class);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = productInfoVo;
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	   
	private void getMatchInfo(int contestid){
		// Built like the class request, with contest fields, and answered in matchInfoReturn.
		ConnectionManager.getInstance().send("v1","questions/contestinfo","?query=id%3A"+contestid+"&fields=Image%2CMaintitle%2CSubtitle%2CUrl",null,"GET","matchInfoReturn",this);
	}
    
	public void matchInfoReturn(Object response) {
		JSONObject json = (JSONObject) response;
		try {
				// The first ContestInfo entry is copied field by field. A missing field throws
				// JSONException, which is caught and logged, so no page opens.
				JSONObject jsobj = new JSONObject(json.getString("body"));
				JSONArray jsArr=new JSONArray(jsobj.getString("ContestInfo"));
				if(jsArr.length() > 0 ) {
					JSONObject contestJson = new JSONObject(jsArr.get(0).toString());
					ContestInfo contestInfo = new ContestInfo();
					contestInfo.setMaintitle(contestJson.getString("Maintitle"));
					contestInfo.setSubtitle(contestJson.getString("Subtitle"));
					contestInfo.setUrl(contestJson.getString("Url"));
					contestInfo.setImage(contestJson.getString("Image"));
					Message msg = new Message();
					msg.what = 3;
					msg.obj = contestInfo;
					handler.sendMessage(msg);
				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void openClassWebView(ProductInfoVo vo) {
		// The product page reads the category from the mall's flag; this product is a course.
		Global.mallTypeFlag = Constant.MALL_COURSE;
		Intent intent = new Intent(context, GoodsInfoWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("goodsInfoVo", vo);
		intent.putExtras(bundle);
		intent.putExtra("visible", 1);
		// setFlags replaces any existing intent flags with FLAG_ACTIVITY_NEW_TASK alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	private void openMatchInfo(ContestInfo info) {

		Intent intent = new Intent(context, ShareWebViewActivity.class);
		Bundle bundle = new Bundle();
		
		// The page details go in one Bundle, and "visible" is set as a separate extra. This launch
		// adds no NEW_TASK flag.
		bundle.putInt("type", 0);
		bundle.putString("shareUrl", info.getUrl());
		bundle.putString("title", info.getMaintitle());
		bundle.putString("content", info.getSubtitle());	
		bundle.putString("picurl", info.getImage());
		
		intent.putExtras(bundle);
		
		intent.putExtra("visible", 1);
		context.startActivity(intent);

	}
}
