/*
 * Shows a modal dialog with a question's average score, its type name and one row per teacher
 * grade. create() must run before initData(), because initData() and initTeacher() write into the
 * views that create() looks up and keeps in fields. initData() stores the question in questionVo,
 * which onClick() later reads to build the share link. Tapping the outer box closes the dialog,
 * and the share button shares the question only when its author's user info is cached.
 */
package com.example.questions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.question.BaseQuestionVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.FaceConversionUtil;
import com.example.utils.SharesdkUtil;

public class ScoreTeacherDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private RelativeLayout layoutBox;
    private LinearLayout layoutTeacher;
    private CustomFontTextView txtScore, txtType, txtTeachers, btnShare;
    private BaseQuestionVo questionVo;
    private Activity activity;

    public ScoreTeacherDialog(Context _context, Activity _activity) {
        context = _context;
        activity = _activity;
    }

    /**
     * Uses the activity as the dialog's owner and the context for inflation. The dialog is shown
     * at once, with empty views until initData() fills them.
     */
    public void create() {
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(context, R.layout.layout_points_info, null);
        layoutBox = (RelativeLayout) view.findViewById(R.id.layout_box);
        txtScore = (CustomFontTextView) view.findViewById(R.id.txt_score);
        txtType = (CustomFontTextView) view.findViewById(R.id.txt_type);
        txtTeachers = (CustomFontTextView) view.findViewById(R.id.txt_teachers);
        layoutTeacher = (LinearLayout) view.findViewById(R.id.layout_teacher);
        btnShare = (CustomFontTextView) view.findViewById(R.id.btn_share);

        // Both taps go to onClick(), which tells them apart by view id.
        layoutBox.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        dialog.setContentView(view);
        dialog.show();
    }

    public void initData(BaseQuestionVo _questionVo) {
        questionVo = _questionVo;

        // The number gets a 94px size and the one trailing 分 character gets 47px. For an average
        // of 85 the text is "85分", sized 94 over indices 0 to 2 and 47 over 2 to 3.
        String score = String.valueOf(questionVo.QuestionInfo.avgPoint);
        SpannableString span_score = FaceConversionUtil.getExpressionString(context, score + "分");
        span_score.setSpan(new AbsoluteSizeSpan(94), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span_score.setSpan(new AbsoluteSizeSpan(47), score.length(), score.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtScore.setText(span_score);

        // Type is a 1-based index into the full type list, so Type 3 with five types shows entry
        // 2. Type 0, or a value past the end of the list, leaves the type text as it was.
        if (questionVo.QuestionInfo.Type > 0 && questionVo.QuestionInfo.Type <= DataManager.getInstance().getQuestTypeListAll().size()) {
            txtType.setText(DataManager.getInstance().getQuestTypeListAll().get(questionVo.QuestionInfo.Type - 1).name);
        }

        // Type 0 gets its own colour. Every other type is shown in white, including one out of
        // range.
        if (questionVo.QuestionInfo.Type == 0) {
            txtType.setTextColor(Color.parseColor("#ff9c00"));
        } else {
            txtType.setTextColor(Color.parseColor("#ffffff"));
        }

        // The count comes from GradeList, the same list that initTeacher() turns into rows.
        txtTeachers.setText("共" + String.valueOf(questionVo.GradeList.size()) + "位老师参与评分,你的分数为");
        btnShare.setOnClickListener(this);
        initTeacher();
    }

    private void initTeacher() {
        // Clearing first keeps rows from piling up when initData() runs again on the same dialog.
        layoutTeacher.removeAllViews();
        int lg = questionVo.GradeList.size();
        for (int i = 0; i < lg; i++) {
            UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(questionVo.GradeList.get(i).Uid);
            View item = LayoutInflater.from(context).inflate(R.layout.layout_score_teacher_item, null);
            ImageView img_head = (ImageView) item.findViewById(R.id.img_head);
            CustomFontTextView txt_name = (CustomFontTextView) item.findViewById(R.id.txt_name);
            CustomFontTextView txt_lv = (CustomFontTextView) item.findViewById(R.id.txt_lv);
            CustomFontTextView txt_score = (CustomFontTextView) item.findViewById(R.id.txt_score);

            // A teacher whose user info is not cached still shows the score, without name and head.
            if (userVo != null) {
                SpannableString span_name = FaceConversionUtil.getExpressionString(context, userVo.Nickname);
                // Colours the nickname from its first character to its last.
                span_name.setSpan(new ForegroundColorSpan(Color.parseColor("#5c0c27")), 0, userVo.Nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txt_name.setText(span_name);

                txt_lv.setText("LV." + String.valueOf(userVo.Userlevel));
            }
            txt_score.setText(String.valueOf(questionVo.GradeList.get(i).Points) + "分");

            layoutTeacher.addView(item);
            // The avatar download starts only after the row is attached, and only for teachers
            // whose info was found.
            if (userVo != null) {
                BitmapUtil.downloadImage(img_head, userVo.Avatar);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_box:
                dialog.dismiss();
                break;
            case R.id.btn_share:
                // The share title uses the question author's nickname, so nothing is shared when
                // that user is not cached in DataManager.
                UserInfoVo userInfo = DataManager.getInstance().getUserInfoByUid(questionVo.QuestionInfo.Uid);
                if (userInfo != null) {
                    // The link is the shared-question base URL followed by the question id.
                    String url = Constant.sharedQuestionUrl + questionVo.QuestionInfo.Id;
                    SharesdkUtil.shareSDK(context, userInfo.Nickname + context.getString(R.string.question_share_title), context.getString(R.string.question_share_smallTitle), "", url);
                }
                break;
            default:
                break;
        }

    }
}
