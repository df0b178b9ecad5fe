/*
 * Shows one question in detail and lets a logged-in user like it, collect it, comment on it,
 * report it, grade it or open its images. onCreate takes the last entry of
 * Global.simpleQuestionList, registers the handler with QuestionController and asks for that
 * question's details. The reply arrives as MSG_UPDATAQUESTION, which inflates the question item
 * into layoutBox and fills each section from questionVo and the user info cached in DataManager.
 * The handler is the shared hub: the input view, the global references, the image upload and the
 * server callbacks all post to it, and its MSG_UPDATAINFO case redraws grading, likes, collect
 * state and comments. onDestroy clears the controller handler, the cached question and whichever
 * global references still point at this screen.
 */
package com.example.questions;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.base.BasePhotoActivity;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.interfaces.IupLoadResult;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.db.StatusDbVo;
import com.example.model.question.BaseQuestionVo;
import com.example.model.question.GoodInfoVo;
import com.example.my.page.UserInfoActivity;
import com.example.page.ImagePageActivity;
import com.example.services.https.ConnectionManager;
import com.example.services.https.MyOss;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.FaceConversionUtil;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.TimeUtils;
import com.example.utils.TipsUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;
import com.example.view.RoundImage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示单个问题
 */
public class SimpleQuestionActivity extends BasePhotoActivity implements View.OnClickListener, IupLoadResult {

    /**
     * Prefix for the input view's keyString, which ties typed text to one question; question id 42
     * gives "question42".
     */
    public static final String QUESTION_KEY = "question";
    /**
     * The handler's switch mixes these values with Constant codes and the literal 1, so a new code
     * that equals an existing case label will not compile.
     */
    public static final int MSG_UPDATAQUESTION = 2;//更新问题详情
    public static final int MSG_UPDATAINFO = 3;//更新评分，收藏，赞

    private LinearLayout askBox;    //整个问题
    private RelativeLayout layoutBox;   //问题列表
    private ImageView img_back;
    private CustomFontTextView txt_title;

    /**
     * Set first from the global list and then replaced by the server reply; every updata method
     * dereferences it and its QuestionInfo, so none of them may run while it is still null.
     */
    private BaseQuestionVo questionVo;  //问题

    private CustomFontTextView txtQuestionInfo;   //内容
    private RelativeLayout layoutImgs;  //图片
    private ImageView imgInput,imgSource,imgBig;
    private RelativeLayout layoutQuestType; //问题标签
    private CustomFontTextView txtQuestType,txtAddress,txtPhoneType;
    private RelativeLayout layoutScore; //答案
    private CustomFontTextView txtNoPicTips;
    private RelativeLayout layoutPoint; //答案点评
    private CustomFontTextView btnPoint;
    private CustomFontTextView txtScore;
    private LinearLayout layoutTeachHead;   //老师
    private RoundHead imgTeacher1,imgTeacher2,imgTeacher3;
    private CustomFontTextView txtTeachNum;
    private ImageView imgShare;    //分享
    private View viewAnswerLine;
    private RelativeLayout layoutPraise;   //赞
    private ImageView imgPraiseicon;   //赞图标
    private CustomFontTextView txtPraiseBox;  //赞内容

    private LinearLayout layoutInfo;    //用户信息
    private CustomFontTextView txtUserType,txtUsername,txtTime;
    private RoundHead imgUserHead;
    private RelativeLayout layoutUserInfo;
    private RelativeLayout layoutBtnPraise;
    private ImageView imgPraise;
    private RelativeLayout layoutBtnCollect;
    private ImageView imgCollect;

    private LinearLayout layoutAnswer;  //回复
    private CustomFontTextView txtComment;  //评论
    private CustomFontTextView txtQuestRecommend;   //推荐阅读
    private CustomFontTextView txtReport;   //举报

    private CustomFontTextView txtWorkType;   //作业类型
    private InputView layoutInputView;

    /**
     * Created on the first updataComment call and reused on every later refresh.
     */
    private SimpleCommentView commentView;

    /**
     * The base context from onCreate, used for inflating, string lookups and the startActivity
     * calls that do not go through the activity itself.
     */
    private Context context;
    /**
     * Holds the typed text between sendMsg and sendComment, because an image upload finishes later
     * and message 1 carries only the picture name.
     */
    private String curCommentContent;   //当前评论内容

    /**
     * 数据加载回调处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built while the activity is constructed, so it binds to the main
            // looper and every case below runs on the UI thread, where touching views is allowed.
            switch (msg.what) {
                // Delegates to the photo-comment flow of BasePhotoActivity.
                case Constant.MSG_OPENPHOTO:  //打开拍照回复
                    openPhotoComment();
                    break;
                case MSG_UPDATAINFO: //更新评分，赞，收藏，回答
                    // ServiceManager also posts 3 (socket open) here; nothing to redraw before initQuestion.
                    if (askBox == null) break;
                    // Each of these four reads questionVo, which is set only once
                    // MSG_UPDATAQUESTION has been handled.
                    updataGradeInfo();
                    updataGoodInfo();
                    updataCollect();
                    updataComment();
                    break;
                case MSG_UPDATAQUESTION:  //更新问题详情
                    // initQuestion inflates a fresh item and adds it to layoutBox on every call,
                    // without removing any item added earlier.
                    questionVo = DataManager.getInstance().simpleQuestionVo;
                    initQuestion();
                    break;
                case Constant.MSG_SENDQUESTIONCOMMNET: //评论点击发送
                    // Content and bitmap are read from the input view when the message is handled,
                    // not when the send button was pressed.
                    String content = layoutInputView.getSendContent();
                    Bitmap bitmap = layoutInputView.getSendBitmap();
                    SimpleQuestionActivity.this.sendMsg(content, bitmap);
                    break;
                case Constant.MSG_UPDATAADPATER: //收藏更新
                    updataCollect();
                    break;
                // msg.obj is the uploaded picture's file name, or "" when the comment has no
                // image; both come from sendMsg or upLoadResponse.
                case 1:     //发送回复
                    SimpleQuestionActivity.this.sendComment(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before initView and initQuestion run, since both inflate and look up strings
        // through it.
        context = getBaseContext();

        // The whole layout is inflated with no parent; the question item is added into it only
        // after the server replies.
        View v = View.inflate(getBaseContext(), R.layout.activity_simple_question, null);
        setContentView(v);

        // Runs before the request so that layoutBox and the input view already exist when the
        // reply is handled.
        this.initView(v);

        //访问问题详情
        if (!Global.isNet) {
            // With no network only a tip is shown: the controller handler is not set and no
            // request goes out, so the question item is never built.
            TipsUtils.getInstance().showTips(SimpleQuestionActivity.this.getString(R.string.tips_nonet));
        } else {
            // The list is read from its end, so the question pushed most recently is the one
            // shown; an empty list leaves questionVo null.
            if (Global.simpleQuestionList.size() > 0) {
                questionVo = Global.simpleQuestionList.get(Global.simpleQuestionList.size() - 1);
            }

            // The handler is registered before the request so the reply, message
            // MSG_UPDATAQUESTION, can reach this screen. That reply replaces questionVo with
            // DataManager.simpleQuestionVo.
            // With no question in the global list there is nothing to ask for.
            QuestionController.getInstance().questionSimpleHandler = handler;
            if (questionVo != null) {
                // The request carries only the id; the full question comes back through
                // DataManager.simpleQuestionVo.
                QuestionController.getInstance().getSimpleQuestion(questionVo.QuestionInfo.Id);
            }
        }
    }

    private void initView(View v) {
        img_back = (ImageView) v.findViewById(R.id.img_left);
        txt_title = (CustomFontTextView) v.findViewById(R.id.txt_title);
        layoutBox = (RelativeLayout) v.findViewById(R.id.layout_question);
        layoutInputView = (InputView) v.findViewById(R.id.layout_inputView);

        // The back button is wired here rather than in initQuestion, so it works before the
        // question arrives.
        img_back.setOnClickListener(this);
        // Incoming sends from the input view arrive as MSG_SENDQUESTIONCOMMNET, which reads the content and
        // bitmap back out of the view.
        layoutInputView.sendHandler = handler;

        // These globals point other code at this screen; onDestroy clears them only while they
        // still refer to this handler and input view.
        Global.mainActivityHandler = handler;
        Global.mainActivityInputView = layoutInputView;
    }

    /**
     * 显示问题
     */
    private void initQuestion() {
        // Inflated with no parent and then added to layoutBox below; every view field of the
        // question is bound from this new item.
        View convertView = View.inflate(context, R.layout.layout_question_item, null);
        askBox = (LinearLayout) convertView.findViewById(R.id.ask_box);
        layoutUserInfo = (RelativeLayout) convertView.findViewById(R.id.layout_userInfo);
        imgUserHead = (RoundHead) convertView.findViewById(R.id.img_userHead);
        txtUserType = (CustomFontTextView) convertView.findViewById(R.id.txt_userType);
        txtUsername = (CustomFontTextView) convertView.findViewById(R.id.txt_username);
        txtTime = (CustomFontTextView) convertView.findViewById(R.id.txt_time);
        layoutInfo = (LinearLayout) convertView.findViewById(R.id.layout_info);
        txtQuestionInfo = (CustomFontTextView) convertView.findViewById(R.id.txt_questionInfo);
        layoutImgs = (RelativeLayout) convertView.findViewById(R.id.layout_imgs);
        imgInput = (ImageView) convertView.findViewById(R.id.img_input);
        imgSource = (ImageView) convertView.findViewById(R.id.img_source);
        imgBig = (ImageView) convertView.findViewById(R.id.img_big);
        layoutQuestType = (RelativeLayout) convertView.findViewById(R.id.layout_questType);
        txtQuestType = (CustomFontTextView) convertView.findViewById(R.id.txt_questType);
        txtAddress = (CustomFontTextView) convertView.findViewById(R.id.txt_address);
        txtPhoneType = (CustomFontTextView) convertView.findViewById(R.id.txt_phoneType);
        layoutScore = (RelativeLayout) convertView.findViewById(R.id.layout_score);
        txtNoPicTips = (CustomFontTextView) convertView.findViewById(R.id.txt_noPicTips);
        layoutPoint = (RelativeLayout) convertView.findViewById(R.id.layout_point);
        btnPoint = (CustomFontTextView) convertView.findViewById(R.id.btn_point);
        txtScore = (CustomFontTextView) convertView.findViewById(R.id.txt_score);
        layoutTeachHead = (LinearLayout) convertView.findViewById(R.id.layout_teachHead);
        imgTeacher1 = (RoundHead) convertView.findViewById(R.id.img_teacher1);
        imgTeacher2 = (RoundHead) convertView.findViewById(R.id.img_teacher2);
        imgTeacher3 = (RoundHead) convertView.findViewById(R.id.img_teacher3);
        txtTeachNum = (CustomFontTextView) convertView.findViewById(R.id.txt_teachNum);
        layoutBtnPraise = (RelativeLayout) convertView.findViewById(R.id.layout_btnPraise);
        imgPraise = (ImageView) convertView.findViewById(R.id.img_praise);
        layoutBtnCollect = (RelativeLayout) convertView.findViewById(R.id.layout_btnCollect);
        imgCollect = (ImageView) convertView.findViewById(R.id.img_collect);
        imgShare = (ImageView) convertView.findViewById(R.id.img_share);
        viewAnswerLine = convertView.findViewById(R.id.view_answerLine);
        layoutPraise = (RelativeLayout) convertView.findViewById(R.id.layout_praise);
        imgPraiseicon = (ImageView) convertView.findViewById(R.id.img_praiseicon);
        txtPraiseBox = (CustomFontTextView) convertView.findViewById(R.id.txt_praiseBox);
        layoutAnswer = (LinearLayout) convertView.findViewById(R.id.layout_answer);
        txtComment = (CustomFontTextView) convertView.findViewById(R.id.txt_comment);
        txtQuestRecommend = (CustomFontTextView) convertView.findViewById(R.id.txt_questRecommend);
        txtReport = (CustomFontTextView) convertView.findViewById(R.id.txt_report);
        txtWorkType = (CustomFontTextView) convertView.findViewById(R.id.txt_workType);
        layoutBox.addView(convertView);

        // The title is set only once the question has arrived.
        txt_title.setText(context.getString(R.string.question_more));

        // The question-type row and the report link are shown on this single-question screen
        // whatever their state in the layout.
        layoutQuestType.setVisibility(View.VISIBLE);
        txtReport.setVisibility(View.VISIBLE);

        // These run only after every view above has been bound, because each one writes straight
        // into those fields.
        this.updataUserInfo();  //用户信息
        this.updataQuestionInfo();  //问题详情
        this.updataGradeInfo(); //评分
        this.updataGoodInfo(); //赞
        this.updataCollect();   //收藏
        this.updataComment();   //回复

        //推荐阅读
        if (TextUtils.isEmpty(questionVo.QuestionInfo.Recommendurl)) {
            txtQuestRecommend.setVisibility(View.GONE);
        } else {
            // The label is 5 characters, so a title "ABC" gives a blue span over [0,5) and a grey
            // span over [5,8); the grey span is inclusive at its end, so text appended later takes
            // the grey colour too.
            String lbl = "推荐阅读：";
            SpannableString sp = new SpannableString(lbl + questionVo.QuestionInfo.Recommendtitle);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#55c0ff")), 0, lbl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#8b8b8b")), lbl.length(), sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            txtQuestRecommend.setVisibility(View.VISIBLE);
            txtQuestRecommend.setText(sp);
            // The tag is set, but onClick reads the URL and title from questionVo rather than from
            // this tag.
            txtQuestRecommend.setTag(questionVo.QuestionInfo);
            txtQuestRecommend.setOnClickListener(this);
        }

        //事件
        imgInput.setOnClickListener(this);
        imgSource.setOnClickListener(this);
        btnPoint.setOnClickListener(this);
        txtScore.setOnClickListener(this);
        txtReport.setOnClickListener(this);
        layoutAnswer.setOnClickListener(this);
        imgUserHead.setOnClickListener(this);
        txtTeachNum.setOnClickListener(this);
        layoutBtnPraise.setOnClickListener(this);
        layoutBtnCollect.setOnClickListener(this);
        txtComment.setOnClickListener(this);
        // A tap anywhere on the question body only hides the input view.
        askBox.setOnClickListener(this);
    }

    /**
     * 显示用户信息
     */
    private void updataUserInfo() {
        //用户信息
        UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(questionVo.QuestionInfo.Uid);

        // User info comes from DataManager's cache by Uid; when it is missing, the name, time,
        // avatar and badge keep whatever the inflated layout holds.
        if (userVo != null) {
            if (!TextUtils.isEmpty(userVo.Nickname)) {
                SpannableString spanName = FaceConversionUtil.getVips(context, userVo.Nickname, userVo.Role, userVo.Userlevel);
                txtUsername.setText(spanName);
            }

            // The relative time is written only when the author's info is cached.
            txtTime.setText(TimeUtils.getDiffTime(questionVo.QuestionInfo.Time));

            if (!TextUtils.isEmpty(userVo.Avatar)) {
                UserInfoUtils.updateUserHead(imgUserHead, userVo.Avatar);
            }
            // Roles outside these four leave the badge's text and background as inflated, but its
            // text colour is still set to white below.
            if (userVo.Role == Constant.IDENLITY_TEACHER) {
                txtUserType.setBackgroundResource(R.drawable.round_identity_teacher);
                txtUserType.setText("师");
            } else if (userVo.Role == Constant.IDENLITY_STUDENT) {
                txtUserType.setBackgroundResource(R.drawable.round_identity_student);
                txtUserType.setText("学");
            } else if (userVo.Role == Constant.IDENLITY_AUTHORITY || userVo.Role == Constant.IDENLITY_TEAM) {
                txtUserType.setBackgroundResource(R.drawable.round_identity_teacher);
                txtUserType.setText("官");
            }
            txtUserType.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * 显示问题详情
     */
    private void updataQuestionInfo() {
        //文字内容
        if (!TextUtils.isEmpty(questionVo.QuestionInfo.Content)) {
            // Text-only questions and image questions go through the same visibility switch, so an
            // empty Content hides the text view entirely.
            txtQuestionInfo.setText(questionVo.QuestionInfo.Content);
            txtQuestionInfo.setVisibility(View.VISIBLE);
        } else {
            txtQuestionInfo.setText("");
            txtQuestionInfo.setVisibility(View.GONE);
        }

        // Types 18 and 19 each show a label from their own string resource and make it clickable,
        // with questionVo as the tag; every other type hides the label.
        if (questionVo.QuestionInfo.Type == 18) {
            txtWorkType.setText(context.getString(R.string.question_netclass));
            txtWorkType.setVisibility(View.VISIBLE);
            txtWorkType.setOnClickListener(this);
            txtWorkType.setTag(questionVo);
        } else if (questionVo.QuestionInfo.Type == 19) {
            txtWorkType.setText(context.getString(R.string.question_matchwork));
            txtWorkType.setVisibility(View.VISIBLE);
            txtWorkType.setOnClickListener(this);
            txtWorkType.setTag(questionVo);
        } else {
            txtWorkType.setVisibility(View.GONE);
        }

        // The author is looked up again here to choose the image layout: IDENLITY_AUTHORITY gets
        // one large image, while everyone else, including an author missing from the cache, gets
        // up to two small ones.
        UserInfoVo userInfo = DataManager.getInstance().getUserInfoByUid(questionVo.QuestionInfo.Uid);

        if (userInfo == null || userInfo.Role != Constant.IDENLITY_AUTHORITY) {//非角色4的用户，显示两张图片
            //图片内容
            imgBig.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl1)) {
                // Each small image is shown only when its URL is non-empty, so a question with
                // only imgUrl2 shows just imgSource.
                BitmapUtil.downloadImage(imgInput, questionVo.QuestionInfo.imgUrl1);
                imgInput.setVisibility(View.VISIBLE);
            } else {
                imgInput.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl2)) {
                BitmapUtil.downloadImage(imgSource, questionVo.QuestionInfo.imgUrl2);
                imgSource.setVisibility(View.VISIBLE);
            } else {
                imgSource.setVisibility(View.GONE);
            }
        } else {
            //显示大图片
            imgInput.setVisibility(View.GONE);
            imgSource.setVisibility(View.GONE);
            imgBig.setVisibility(View.VISIBLE);
            imgBig.setOnClickListener(this);
            // The large image always uses imgUrl1; imgUrl2 is not shown in this layout.
            BitmapUtil.downloadImage(imgBig, questionVo.QuestionInfo.imgUrl1);

            if (!TextUtils.isEmpty(questionVo.QuestionInfo.Content)) {
                txtQuestionInfo.setText(questionVo.QuestionInfo.Content);
                txtQuestionInfo.setVisibility(View.VISIBLE);
            } else {
                txtQuestionInfo.setVisibility(View.GONE);
            }
        }

        // An empty questionType leaves the label's previous text in place rather than clearing it.
        if (!TextUtils.isEmpty(questionVo.QuestionInfo.questionType)) {
            txtQuestType.setText(questionVo.QuestionInfo.questionType);
        }

        if (!TextUtils.isEmpty(questionVo.QuestionInfo.Location)) {
            txtAddress.setText(questionVo.QuestionInfo.Location);
            txtAddress.setVisibility(View.VISIBLE);
        } else {
            txtAddress.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(questionVo.QuestionInfo.Phonemodel)) {
            txtPhoneType.setText(questionVo.QuestionInfo.Phonemodel);
            txtPhoneType.setVisibility(View.VISIBLE);
        } else {
            txtPhoneType.setVisibility(View.GONE);
        }
    }

    /**
     * 显示评分
     */
    private void updataGradeInfo() {
        // Only Error throwables are caught and dropped here; exceptions still propagate to the
        // caller.
        try {
            //隐藏所有头像
            int num = layoutTeachHead.getChildCount();
            // Every teacher head is hidden first, so that after a refresh a shorter GradeList does
            // not leave heads from an earlier draw.
            for (int i = 0; i < num; i++) {
                RoundImage img = (RoundImage) layoutTeachHead.getChildAt(i);
                img.setVisibility(View.GONE);
            }

            UserInfoVo selfVo = DataManager.getInstance().userInfoVo;
            // The grade button shows only for a logged-in teacher who has not graded yet: no user
            // info, a non-teacher role or isGrade all hide it.
            if (selfVo != null) {
                if (selfVo.Role == Constant.IDENLITY_TEACHER) { //自己是老师角色，点评
                    if (questionVo.isGrade) {//已点评则隐藏点评按钮
                        btnPoint.setVisibility(View.GONE);
                    } else {//未点评则显示评价
                        btnPoint.setVisibility(View.VISIBLE);
                    }
                } else {//非老师角色，无评价
                    btnPoint.setVisibility(View.GONE);
                }
            } else {
                btnPoint.setVisibility(View.GONE);
            }


            // With neither image the score area gives way to the no-picture tip; layoutTeachHead's
            // own visibility is not changed in this branch.
            if (TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl1) && TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl2)) {//无图片答案
                layoutPoint.setVisibility(View.GONE);
                txtNoPicTips.setVisibility(View.VISIBLE);

                txtScore.setVisibility(View.GONE);
                txtTeachNum.setVisibility(View.GONE);
            } else {
                txtNoPicTips.setVisibility(View.GONE);
                txtScore.setVisibility(View.VISIBLE);

                int lg = questionVo.GradeList.size();

                //平均分数
                String point = questionVo.QuestionInfo.avgPoint == 0 ? "?" : String.valueOf(questionVo.QuestionInfo.avgPoint);
                txtScore.setText(point);

                // At most three heads are filled: a GradeList of 5 shows graders 0 to 2, and the
                // null check covers layouts with fewer children than that.
                for (int i = 0; i < lg && i < 3; i++) {
                    RoundImage img = (RoundImage) layoutTeachHead.getChildAt(i);
                    if (img != null) {
                        if (img.getVisibility() == View.GONE) {
                            img.setVisibility(View.VISIBLE);
                        }

                        // The tag holds the grader's Uid, which onClick reads back as a String to
                        // open that user's page.
                        img.setTag(questionVo.GradeList.get(i).Uid);
                        img.setOnClickListener(this);

                        //加载头像
                        UserInfoVo infoVo = DataManager.getInstance().getUserInfoByUid(questionVo.GradeList.get(i).Uid);
                        if (infoVo != null) {
                            BitmapUtil.downloadImage(img, infoVo.Avatar);
                        }
                    }
                }
                // When there are no graders, the head row and the teacher count are hidden even
                // though the score stays visible.
                if (lg == 0) {    //隐藏头像和标签
                    layoutTeachHead.setVisibility(View.GONE);
                    txtTeachNum.setVisibility(View.GONE);
                } else {
                    layoutTeachHead.setVisibility(View.VISIBLE);
                    txtTeachNum.setVisibility(View.VISIBLE);
                }
            }
        } catch (Error e) {

        }
    }

    /**
     * 显示赞
     */
    private void updataGoodInfo() {
        // The likers' names are appended one at a time, so the text is reset before each redraw.
        txtPraiseBox.setText("");
        int lg = questionVo.GoodList.size();
        // Up to five likers are listed; the separator depends on the index, not on how many names
        // were actually appended, so if liker 0 is skipped the first name shown starts with "、".
        for (int i = 0; i < lg && i < 5; i++) {
            GoodInfoVo goodVo = questionVo.GoodList.get(i);
            UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(goodVo.Uid);
            // A liker whose user info is not cached has no name to list.
            if (userVo == null) {
                continue;
            }
            //内容
            SpannableString spanStr;
            if (i > 0) {
                spanStr = FaceConversionUtil.getExpressionString(context, "、");
            } else {
                spanStr = FaceConversionUtil.getExpressionString(context, "\u3000\u3000");
            }
            txtPraiseBox.append(spanStr);

            SpannableString spanName = FaceConversionUtil.getVips(context, userVo.Nickname, userVo.Role, userVo.Userlevel);
            txtPraiseBox.append(spanName);
        }

        // The praise button's icon reflects only isGood and does not depend on the list of likers.
        if (questionVo.isGood) {
            imgPraise.setImageResource(R.mipmap.icon_praise1);
        } else {
            imgPraise.setImageResource(R.mipmap.icon_praise2);
        }

        // Visibility follows the size of GoodList, so the row shows even when none of the likers'
        // user info is cached.
        if (lg > 0) {
            layoutPraise.setVisibility(View.VISIBLE);
            txtPraiseBox.setVisibility(View.VISIBLE);
        } else {
            layoutPraise.setVisibility(View.GONE);
            txtPraiseBox.setVisibility(View.GONE);
        }

        // For example, 7 likers list five names followed by "等人觉得赞", while 3 likers list three
        // names followed by "觉得赞".
        if (lg > 5) {
            txtPraiseBox.append("等人觉得赞");
        } else if (lg > 0) {
            txtPraiseBox.append("觉得赞");
        }
    }

    /**
     * 显示收藏
     */
    private void updataCollect() {
        // The question counts as collected when its Id is a key in mapQuestCollectStatus; the
        // stored value is not read.
        if (!DataManager.getInstance().mapQuestCollectStatus.containsKey(questionVo.QuestionInfo.Id)) {
            imgCollect.setImageResource(R.mipmap.icon_collect2);
        } else {
            imgCollect.setImageResource(R.mipmap.icon_collect1);
        }
    }

    /**
     * 收藏点击
     */
    private void clickCollect() {
        // The map entry and the database record are written before the request and are not removed
        // if it fails, so any later click shows the already-collected tip.
        if (!DataManager.getInstance().mapQuestCollectStatus.containsKey(questionVo.QuestionInfo.Id)) {
            DataManager.getInstance().mapQuestCollectStatus.put(questionVo.QuestionInfo.Id, 0);

            //回调接口不及时，当前本地记录收藏状态
            StatusDbVo statusDbVo = new StatusDbVo();
            statusDbVo.no = questionVo.QuestionInfo.Id;
            // Dereferences userInfoVo; this is reached only from onClick, after the Global.isLogin
            // check.
            statusDbVo.uid = DataManager.getInstance().userInfoVo.Uid;
            statusDbVo.type = Constant.STATUS_QUESTION_COLLECT;
            RrmsDbManager.getInstance().saveStatus(statusDbVo);

            //服务器收藏
            this.sendCollect();
        } else {
            TipsUtils.getInstance().showTips(context.getString(R.string.tips_collect_over));
        }
    }

    /**
     * 回复信息
     */
    private void updataComment() {
        if (commentView == null) {
            commentView = new SimpleCommentView();
        }
        // The input view is reassigned on every refresh before initData, so the comment view
        // always works with this screen's input.
        commentView.inputView = layoutInputView;
        commentView.initData(context, layoutAnswer, questionVo);
    }

    /**
     * 打开用户信息
     *
     * @param questionVo
     */
    private void openUserInfo(BaseQuestionVo questionVo) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("uid", questionVo.QuestionInfo.Id);
        context.startActivity(intent);

    }

    /**
     * 发送消息
     *
     * @param content 文字内容
     * @param bitmap  图片
     */
    private void sendMsg(String content, Bitmap bitmap) {
        // Stored because the text does not travel with message 1; sendComment reads it back from
        // here.
        curCommentContent = content;

        // Both paths end in message 1: with an image it is uploaded first and upLoadResponse posts
        // the file name, without one "" is posted at once.
        if (bitmap != null) {
            byte[] bytes = BitmapUtil.BitmapToBytes(bitmap);
            MyOss myOss = new MyOss();
            myOss.upKey = "comment";
            // This activity receives the upload result through IupLoadResult.upLoadResponse.
            myOss.uploadResult = this;
            myOss.uploadType = 4;
            myOss.url = Constant.getOssUpLoadImageUrl();
            myOss.asyncUpLoad(bytes);
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = "";
            handler.sendMessage(msg);
        }
    }

    /**
     * 回复消息
     *
     * @param content
     * @param bitmap
     */
    private void sendReplyMsg(String content, Bitmap bitmap) {
    }

    /**
     * 打开拍照回复
     */
    @Override
    public void openPhotoComment() {
        // Kept as an override so the handler's MSG_OPENPHOTO case can call it; it adds nothing to
        // the base behaviour.
        super.openPhotoComment();
    }

    /**
     * 收藏（发送服务器）
     */
    private void sendCollect() {
        // The question id goes in Content and the user in Uid, both taken from the current
        // question and login.
        JSONObject param = new JSONObject();
        try {
            param.put("Content", questionVo.QuestionInfo.Id);
            param.put("Id", 0);
            param.put("Type", Constant.COLLENT_TYPE_QUESTION);
            param.put("Uid", DataManager.getInstance().userInfoVo.Uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback is named by the string "sendCollectReturn" together with this object,
        // matching the public method below; rename both together.
        ConnectionManager.getInstance().send("v1", "users/collect", "", param, "POST", "sendCollectReturn", this);
    }

    /**
     * 收藏服务器返回
     *
     * @param response
     */
    public void sendCollectReturn(Object response) {
        // The response is cast to JSONObject; a missing "code" key ends in a logged JSONException
        // and no icon refresh.
        JSONObject object = (JSONObject) response;
        try {
            int code = object.getInt("code");
            // The icon refresh goes through the handler as MSG_UPDATAADPATER instead of touching views
            // from this callback.
            if (code == Constant.MSG_CODE_SUCCESS) {
                Message msg = new Message();
                msg.what = Constant.MSG_UPDATAADPATER;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回复,图片或者文字回复
     *
     * @param picture
     */
    private void sendComment(String picture) {
        JSONObject param = new JSONObject();
        try {
            // A null or empty text becomes "", so an image-only comment is sent with empty
            // Content.
            param.put("Content", TextUtils.isEmpty(curCommentContent) ? "" : curCommentContent);
            param.put("Picture", picture);
            param.put("Questionid", questionVo.QuestionInfo.Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the collect call, the token goes in the query string and no Uid is put in the
        // body.
        ConnectionManager.getInstance().send("v1", "questions/comment", "?token=" + Global.token, param, "POST", "sendCommentReturn", this);
    }

    /**
     * 回复结果
     *
     * @param response
     */
    public void sendCommentReturn(Object response) {
        // Only code 200 clears and hides the input (hiding also clears it), so failed text stays
        // available.
        JSONObject object = (JSONObject) response;
        try {
            int code = object.getInt("code");
            if (code == Constant.MSG_CODE_SUCCESS) { //回复成功
                // Both calls follow only a code equal to MSG_CODE_SUCCESS; any other code leaves
                // the input as it was.
                layoutInputView.setVisibility(View.GONE);
                layoutInputView.clear();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void upLoadResponse(int result, int type, String name, String fileName) {
        // Only a result of 0 continues to sendComment, with the uploaded file name as the picture;
        // any other result sends nothing and leaves curCommentContent as it is.
        if (result == 0) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = fileName;
            handler.sendMessage(msg);
        }
    }

    /**
     * 问题点赞
     *
     * @param qid
     */
    private void sendGood(int qid) {
        JSONObject param = new JSONObject();
        try {
            param.put("Questionid", qid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply goes to sendGoodReturn; isGood and the like list are not changed here.
        ConnectionManager.getInstance().send("v1", "questions/good", "?token=" + Global.token, param, "POST", "sendGoodReturn", this);
    }

    /**
     * 问题点赞结果
     *
     * @param response
     */
    public void sendGoodReturn(Object response) {
        JSONObject object = (JSONObject) response;
        try {
            int code = object.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // The back button is handled before the login check, so it works while logged out.
        if (v.getId() == R.id.img_left) {   //返回
            finish();
            return;
        }
        //其它需要登录才能操作
        if (!Global.isLogin) {   //未登陆
            openLogin();
            return;
        }

        // May be null; an Active of 0 blocks grading, liking, collecting and commenting with the
        // teacher_no_active tip, while a null info lets those actions through.
        UserInfoVo info = DataManager.getInstance().userInfoVo;

        switch (v.getId()) {
            case R.id.img_userHead: //打开用户信息
                openUserInfo(questionVo.QuestionInfo.Uid);
                break;
            case R.id.txt_report:   //打开举报
                openReport();
                break;
            case R.id.img_input:   //打开原图1
                if (!Global.isLogin) {   //未登陆
                    openLogin();
                } else {
                    openBigImage(0, questionVo);
                }
                break;
            case R.id.img_source:   //打开原图2
                if (!Global.isLogin) {   //未登陆
                    openLogin();
                } else {
                    openBigImage(1, questionVo);
                }
                break;
            case R.id.img_big:      //作业毕业图片
                if (!Global.isLogin) {   //未登陆
                    openLogin();
                } else {
                    openBigImage(0, questionVo);
                }
                break;
            case R.id.txt_score:    //点击平均分，所有老师点评
            case R.id.txt_teachNum:
                // The dialog opens only when there is a real average, matching the "?" shown for
                // 0.
                if (questionVo.QuestionInfo.avgPoint > 0) {
                    ScoreTeacherDialog builder = new ScoreTeacherDialog(this, this);
                    builder.create();
                    builder.initData(questionVo);
                }
                break;
            case R.id.btn_point:    //点评
                if (!Global.isLogin) {   //未登陆
                    openLogin();
                } else if (info != null && info.Active == 0) {
                    TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
                } else {
                    openPoint();
                }
                break;

            case R.id.img_teacher1: //打开提出解决方案的老师
            case R.id.img_teacher2:
            case R.id.img_teacher3:
                // The tag was set to the grader's Uid in updataGradeInfo.
                String _uid = (String) v.getTag();

                openUserInfo(_uid);
                break;
            case R.id.layout_btnPraise: //赞
                if (!Global.isLogin) {   //未登陆
                    openLogin();
                } else if (info != null && info.Active == 0) {
                    TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
                } else if (questionVo.isGood) {
                    TipsUtils.getInstance().showTips(context.getString(R.string.tips_good));
                } else {
                    int qid = questionVo.QuestionInfo.Id;
                    this.sendGood(qid);
                }
                return;
            case R.id.layout_btnCollect: //收藏
                if (!Global.isLogin) {   //未登陆
                    openLogin();
                } else if (info != null && info.Active == 0) {
                    TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
                } else {
                    this.clickCollect();
                }
                break;
            case R.id.txt_questRecommend:   //打开推荐阅读
                // The URL and title come from questionVo; the view is clickable only when
                // Recommendurl was non-empty.
                ShareWebViewUtil.gotoHtml(context, questionVo.QuestionInfo.Recommendurl, questionVo.QuestionInfo.Recommendtitle);
                break;
            case R.id.txt_comment: //添加回复
                if (!Global.isLogin) {   //未登录状态，打开登录界面
                    openLogin();
                }else {
                    if (info != null && info.Active == 0) {
                        TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
                    } else {
                        // The handler and key are set again on each open, so the input posts to
                        // this screen and keeps text for this question, e.g. id 42 gives
                        // "question42".
                        layoutInputView.sendHandler = handler;
                        layoutInputView.keyString = QUESTION_KEY + questionVo.QuestionInfo.Id;

                        layoutInputView.setVisibility(View.VISIBLE);
                        layoutInputView.setHintContent("我来评论");
                    }
                }
                break;
            case R.id.ask_box: //屏蔽点击问题事件
                layoutInputView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 打开老师或学生信息
     *
     * @param uid
     */
    private void openUserInfo(String uid) {
        // Started from the activity itself, so no new-task flag is needed, unlike openBigImage.
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.setClass(this, UserInfoActivity.class);
        startActivity(intent);
    }


    /**
     * 打开登录界面
     */
    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 打开举报界面
     */
    private void openReport() {
        Intent intent = new Intent();
        intent.setClass(this, ReportActivity.class);
        // The report screen receives only the question id.
        intent.putExtra(ReportActivity.QUEST_ID, questionVo.QuestionInfo.Id);
        startActivity(intent);
    }

    /**
     * 打开点评
     */
    private void openPoint() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Type and id travel in a nested bundle under the "data" extra, not as top-level extras.
        bundle.putInt("questtype", questionVo.QuestionInfo.Type);
        bundle.putInt("questid", questionVo.QuestionInfo.Id);
        intent.putExtra("data", bundle);
        intent.setClass(this, QuestionPointActivity.class);
        startActivity(intent);
    }


    private void openBigImage(int pos, BaseQuestionVo questionVo) {
        //打开大图片
        final ArrayList<String> list = new ArrayList<String>();//存放照片的url地址
        // Only non-empty URLs are listed, so the list holds 0, 1 or 2 entries in imgUrl1, imgUrl2
        // order.
        if (!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl1)) {
            list.add(questionVo.QuestionInfo.imgUrl1);
        }
        if (!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl2)) {
            list.add(questionVo.QuestionInfo.imgUrl2);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("photo_album", list);
        // The requested index is clamped to the list: pos 1 with only imgUrl1 gives min(1, 0) = 0,
        // and a question with no images gives min(0, -1) = -1.
        bundle.putInt("position", Math.min(pos, list.size() - 1));
        bundle.putInt("questionid", questionVo.QuestionInfo.Id);
        intent.putExtras(bundle);
        intent.setClass(context, ImagePageActivity.class);
        // The activity is started through the stored base context rather than the activity, which
        // on Android requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These two are cleared without checking that they still belong to this screen, unlike the
        // globals below.
        QuestionController.getInstance().questionSimpleHandler = null;
        DataManager.getInstance().simpleQuestionVo = null;
        // The globals that initView pointed at this screen are dropped with it.
        if (Global.mainActivityHandler == handler) {
            Global.mainActivityHandler = null;
        }
        if (Global.mainActivityInputView == layoutInputView) {
            Global.mainActivityInputView = null;
        }
    }
}
