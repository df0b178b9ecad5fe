/*
 * Renders one comment, or one reply to a comment, inside a LinearLayout, and handles its taps,
 * reply sending and deletion results. initView() picks the layout by type: 0 gives a comment and
 * any other value gives a reply. The matching initData() overload must follow, because each
 * overload reads only the views that its layout assigns. Tapping the text opens the shared
 * InputView with a saved draft or a hint. Sending goes through the handler, with an image upload
 * first when a picture is attached, to sendMsg(), and the server's answer clears the draft. isFull
 * marks the item as free for SimpleCommentView to reuse, and removeView() sets it again when a
 * deleted item drops its view.
 */
package com.example.questions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.interfaces.IupLoadResult;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.question.BaseQuestionVo;
import com.example.model.question.CommentInfoVo;
import com.example.model.question.ReplyInfoVo;
import com.example.my.page.UserInfoActivity;
import com.example.page.ImagePageActivity;
import com.example.services.https.ConnectionManager;
import com.example.services.https.MyOss;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.FaceConversionUtil;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TimeUtils;
import com.example.utils.TipsUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleCommentItemView implements View.OnClickListener, IupLoadResult {
    private Context _context;
    private CommentInfoVo commentVo;
    private View view;
    private ReplyInfoVo replyVo;
    private RoundHead imgHead;
    private CustomFontTextView txtName, txtTime, txtUserType, txtContent;
    private ImageView imgComment;
    private RelativeLayout layoutHead, commentBox;
    private LinearLayout layoutBox;
    /**
     * Public so that SimpleCommentView can place this comment's reply items inside it. It is
     * assigned only in comment mode.
     */
    public LinearLayout layoutReplayBox;
    public InputView inputView;
    public BaseQuestionVo questionVo;
    /**
     * True means SimpleCommentView.getFullComment() may hand this item out again. It is false
     * while the item shows data.
     */
    public boolean isFull;
    /**
     * Set to 0 by the comment overload of initData and to 1 by the reply overload. Every later
     * method uses it to choose between commentVo and replyVo.
     */
    private int viewType;
    /**
     * Time in milliseconds of the last profile opening. openUserInfo() uses it to drop repeats
     * within two seconds.
     */
    private long clickTime;

    public void initView(Context context, LinearLayout viewGroup, int type) {
        _context = context;
        view = null;
        // Comment mode assigns every view and starts with the reply box and picture hidden. Reply
        // mode looks up only the content, picture and box views, so the name, time and head views
        // stay null.
        if (type == 0) {
            view = View.inflate(context, R.layout.layout_comment_simple, null);
            assignViews(view);
            layoutReplayBox.setVisibility(View.GONE);
            imgComment.setVisibility(View.GONE);
        } else {
            view = View.inflate(context, R.layout.layout_comment_item, null);
            txtContent = (CustomFontTextView) view.findViewById(R.id.txt_comment);
            imgComment = (ImageView) view.findViewById(R.id.img_comment);
            commentBox = (RelativeLayout) view.findViewById(R.id.layout_commentBox);
            // Shows the parent. For a reply, the parent is the comment's reply box, which that
            // comment's own initView() hid.
            viewGroup.setVisibility(View.VISIBLE);
        }
        viewGroup.addView(view);
    }

    private void assignViews(View view) {
        layoutHead = (RelativeLayout) view.findViewById(R.id.layout_head);
        imgHead = (RoundHead) view.findViewById(R.id.img_head);
        txtUserType = (CustomFontTextView) view.findViewById(R.id.txt_userType);
        txtName = (CustomFontTextView) view.findViewById(R.id.txt_name);
        txtTime = (CustomFontTextView) view.findViewById(R.id.txt_time);
        layoutBox = (LinearLayout) view.findViewById(R.id.layout_box);
        txtContent = (CustomFontTextView) view.findViewById(R.id.txt_content);
        imgComment = (ImageView) view.findViewById(R.id.img_comment);
        layoutReplayBox = (LinearLayout) view.findViewById(R.id.layout_replayBox);
    }

    public void initData(Context context, CommentInfoVo commentInfoVo) {
        viewType = 0;
        _context = context;
        commentVo = commentInfoVo;
        String time = TimeUtils.getDiffTime(commentInfoVo.Time);
        txtTime.setText(time);
        // The author must be in DataManager's cache, because userVo is read below without a null
        // check.
        UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(commentInfoVo.Uid);
        if (!TextUtils.isEmpty(userVo.Avatar)) {
            UserInfoUtils.updateUserHead(imgHead, userVo.Avatar);
            txtUserType.setTextColor(Color.parseColor("#ffffff"));
        } else {
            imgHead.setImageResource(R.mipmap.head);
        }
        // Teacher, student, and authority or team roles each get a one-character badge. Any other
        // role leaves the badge text and background unchanged.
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
        SpannableString spanStr = FaceConversionUtil.getVips(context, userVo.Nickname, userVo.Role, userVo.Userlevel);
        int start = 0;
        int end = userVo.Nickname.length();
        txtName.setText(spanStr);
        txtName.setOnClickListener(this);
        // Empty or null content hides the text view. Otherwise the whole text gets a dark colour
        // over indices 0 to its length.
        if (!TextUtils.isEmpty(commentInfoVo.Content)) {
            start = 0;
            end = commentInfoVo.Content.length();
            SpannableString spanContent = FaceConversionUtil.getExpressionString(context, commentInfoVo.Content);

            spanContent.setSpan(new ForegroundColorSpan(Color.parseColor("#1e2a34")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtContent.setText(spanContent);
            txtContent.setVisibility(View.VISIBLE);
        } else {
            txtContent.setVisibility(View.GONE);
        }
        // A picture is loaded into a visible image view. With no picture the view is hidden.
        if (!TextUtils.isEmpty(commentInfoVo.Picture)) {
            imgComment.setVisibility(View.VISIBLE);
            BitmapUtil.downloadImage(imgComment, commentInfoVo.Picture, 1);
        } else {
            imgComment.setImageResource(-1);
            imgComment.setVisibility(View.GONE);
        }
        // Head, text, picture and outer box all go to onClick(), which tells them apart by view
        // id.
        layoutHead.setOnClickListener(this);
        txtContent.setOnClickListener(this);
        imgComment.setOnClickListener(this);
        layoutBox.setOnClickListener(this);
    }

    public void initData(Context context, ReplyInfoVo replyInfoVo) {
        viewType = 1;
        _context = context;
        replyVo = replyInfoVo;

        // Keeps the existing side and bottom margins but sets the top margin to zero. When there
        // are no params yet, it fills the width and sets a 2px left margin.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) txtContent.getLayoutParams();
        if (param != null) {
            param.setMargins(param.leftMargin, 0, param.rightMargin, param.bottomMargin);
        } else {
            param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(2, 0, 0, 0);
        }
        txtContent.setLayoutParams(param);


        // The text is built as "<replier> 回复 <addressee> : <content>", and each name is a
        // Clickable that carries that user's uid. Both users are read without a check, so both
        // must be cached.
        UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(replyInfoVo.Uid);
        SpannableString spanStr = FaceConversionUtil.getVips(context, userVo.Nickname, userVo.Role, userVo.Userlevel);
        int start = 0;
        int end = userVo.Nickname.length();
        spanStr.setSpan(new Clickable(this, userVo.Uid), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtContent.setText(spanStr);
        txtContent.append(" 回复 ");

        UserInfoVo replyUserVo = DataManager.getInstance().getUserInfoByUid(replyInfoVo.Auid);
        SpannableString replySpanStr = FaceConversionUtil.getVips(context, replyUserVo.Nickname, replyUserVo.Role, replyUserVo.Userlevel);
        start = 0;
        end = replyUserVo.Nickname.length();
        replySpanStr.setSpan(new Clickable(this, replyUserVo.Uid), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtContent.append(replySpanStr);

        // Colours from index 2, the space after the colon, to the end. For content "hi" the string
        // " : hi" gets the colour over 2 to 5.
        start = 2;
        end = replyInfoVo.Content.length() + 3;
        SpannableString spanContent = FaceConversionUtil.getExpressionString(context, " : " + replyInfoVo.Content);

        spanContent.setSpan(new ForegroundColorSpan(Color.parseColor("#1e2a34")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtContent.append(spanContent);

        if (!TextUtils.isEmpty(replyInfoVo.Picture)) {
            imgComment.setVisibility(View.VISIBLE);
            BitmapUtil.downloadImage(imgComment, replyInfoVo.Picture, 1);
            imgComment.setOnClickListener(this);
        } else {
            imgComment.setImageResource(-1);
            imgComment.setVisibility(View.GONE);
        }
        // LinkMovementMethod lets the Clickable spans receive taps. Without it, tapping a name
        // would act as a plain tap on the text.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtContent.setLinksClickable(true);
        txtContent.setOnClickListener(this);
        commentBox.setOnClickListener(this);
    }

    // Span that tags the clicked widget with itself so the listener can read the user id
    class Clickable extends ClickableSpan {
        /**
         * The item that handles the tap. Both uses in this file pass the enclosing
         * SimpleCommentItemView.
         */
        private View.OnClickListener listener;
        public String uid;

        public Clickable(View.OnClickListener _listener, String _uid) {
            listener = _listener;
            uid = _uid;
        }

        @Override
        public void onClick(View widget) {
            widget.setTag(this);
            // Passing the text view itself lets onClick() match it by its txt_comment id and read
            // the tag that was just set.
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // These views exist only in comment mode, and that mode sets commentVo.
            case R.id.txt_name:
            case R.id.layout_head:
                if (!Global.isLogin) {
                    openLogin();
                } else {
                    openUserInfo(commentVo.Uid);
                }
                break;
            case R.id.layout_box:
            case R.id.txt_comment:
            case R.id.txt_content:
            case R.id.layout_commentBox:
                if (!Global.isLogin) {
                    openLogin();
                } else if (v.getTag() != null && v.getTag() instanceof Clickable) {
                    Clickable tmpClick = (Clickable) v.getTag();
                    openUserInfo(tmpClick.uid);
                    // The view's own click for the same tap comes after this; later plain taps reply.
                    final View tagged = v;
                    v.post(new Runnable() {
                        public void run() {
                            tagged.setTag(null);
                        }
                    });
                } else {
                    // With no input view, a plain tap does nothing. The item's handler becomes the
                    // input view's send target, so pressing send comes back to this item.
                    if (inputView != null) {
                        inputView.setVisibility(View.VISIBLE);
                        inputView.sendHandler = handler;
                        String str;
                        String strHint;
                        if (viewType == 0) {
                            // The draft key is "reply" plus the comment id. A reply uses its
                            // parent comment's id, so a comment and all its replies share one
                            // draft. A saved draft is restored; otherwise the hint names the user
                            // being answered.
                            inputView.keyString = "reply" + commentVo.Id;
                            str = SharedPreferencesUtils.getString("reply" + commentVo.Id);
                            UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(commentVo.Uid);
                            strHint = "回复" + userVo.Nickname;
                        } else {
                            inputView.keyString = "reply" + replyVo.Commentid;
                            str = SharedPreferencesUtils.getString("reply" + replyVo.Commentid);
                            UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(replyVo.Uid);
                            strHint = "回复" + userVo.Nickname;
                        }
                        if (!TextUtils.isEmpty(str)) {
                            inputView.setSendContent(str);
                        } else {
                            inputView.setHintContent(strHint);
                        }
                        Global.curInputType = Constant.INPUT_TYPE_REPLY;
                    }
                }
                break;
            case R.id.img_comment:
                openBigImage();
                break;

            default:
                break;
        }
    }

    private void openUserInfo(String uid) {
        // clickTime starts at 0, so the first call always opens a page. A second call 1500 ms
        // later is dropped, and one 2000 ms or more later opens again.
        long now = System.currentTimeMillis();
        if (now - clickTime >= 2000) {
            clickTime = now;
            Intent intent = new Intent();
            intent.putExtra("uid", uid);
            intent.setClass(_context, UserInfoActivity.class);
            // The flag lets startActivity() run from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(intent);
        }

    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(_context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(intent);
    }

    private void openBigImage() {
        // The image page gets a one-item list holding this comment's or reply's picture, opened at
        // position 0.
        ArrayList<String> list = new ArrayList<String>();
        if (viewType == 0) {
            list.add(commentVo.Picture);
        } else {
            list.add(replyVo.Picture);
        }

        Intent intent = new Intent();

        Bundle bundle = new Bundle();

        bundle.putStringArrayList("photo_album", list);
        bundle.putInt("position", 0);
        intent.putExtras(bundle);
        intent.setClass(_context, ImagePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(intent);
    }

    /**
     * MSG_SENDQUESTIONCOMMNET means the user pressed send. Message 1 means an upload finished, with obj
     * holding the uploaded file name used as the picture.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case Constant.MSG_SENDQUESTIONCOMMNET: {
                    sendReplyMsg();
                }
                break;
                case 1: {
                    sendMsg(msg.obj.toString());
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * When both text and picture are empty, a tip is shown. A picture is uploaded first, and the
     * text goes out later with it through the handler. Text alone is sent at once with an empty
     * picture name.
     */
    private void sendReplyMsg() {
        String content = inputView.getSendContent();
        Bitmap bitmap = inputView.getSendBitmap();
        if (TextUtils.isEmpty(content) && bitmap == null) {
            TipsUtils.getInstance().showTips(_context.getString(R.string.tips_reply_null));
        } else if (bitmap != null) {
            byte[] bt = BitmapUtil.BitmapToBytes(bitmap);
            MyOss myOss = new MyOss();
            myOss.upKey = "reply";
            // Setting uploadResult to this item sends the outcome to upLoadResponse() below.
            myOss.uploadResult = this;
            myOss.uploadType = 4;
            myOss.url = Constant.getOssUpLoadImageUrl();
            myOss.asyncUpLoad(bt);
        } else if (!TextUtils.isEmpty(content)) {
            sendMsg("");
        }
    }

    /**
     * Auid is the user being answered: the comment's author, or in reply mode the reply's author.
     * Commentid is always the top comment's id, so a reply to a reply is filed under the same
     * comment. The text is read again here, so it also travels with an uploaded picture; missing
     * text is sent as an empty string.
     */
    private void sendMsg(String picurl) {
        JSONObject param = new JSONObject();
        try {
            if (viewType == 0) {
                param.put("Auid", commentVo.Uid);
                param.put("Questionid", commentVo.Questionid);
                param.put("Commentid", commentVo.Id);
            } else {
                param.put("Auid", replyVo.Uid);
                param.put("Questionid", replyVo.Questionid);
                param.put("Commentid", replyVo.Commentid);
            }

            param.put("Picture", picurl);
            String str = inputView.getSendContent();
            if (!TextUtils.isEmpty(str)) {
                param.put("Content", str);
            } else {
                param.put("Content", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to questions/reply with the session token in the query. The string sendReplyReturn
        // names the public method below that handles the answer, so the two must be renamed
        // together.
        ConnectionManager.getInstance().send("v1", "questions/reply", "?token=" + Global.token, param, "POST",
                "sendReplyReturn", this);
    }

    /**
     * Only a success code changes anything. The draft under the key that onClick() used is
     * deleted, and the input is emptied and hidden. Any other code leaves the draft for another
     * try.
     */
    public void sendReplyReturn(Object response) {
        JSONObject object = (JSONObject) response;
        try {
            if (object.getInt("code") == Constant.MSG_CODE_SUCCESS) {
                String key;
                if (viewType == 0) {
                    key = "reply" + commentVo.Id;
                } else {
                    key = "reply" + replyVo.Commentid;
                }
                SharedPreferencesUtils.deleteValue(key);
                inputView.clear();
                inputView.setVisibility(View.GONE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes this comment by id, with the token and the question id as query parameters. The
     * answer goes to sendDelCommentReturn().
     */
    private void sendDelComment() {
        ConnectionManager.getInstance().send("v1", "questions/comment",
                commentVo.Id + "?token=" + Global.token + "&questionid=" + questionVo.QuestionInfo.Id, null, "DELETE",
                "sendDelCommentReturn", this);
    }

    /**
     * A reply is deleted through the same comment endpoint. Its own id goes in the path and its
     * parent comment's id goes in as an extra query parameter.
     */
    private void sendDelReply() {
        ConnectionManager.getInstance().send("v1", "questions/comment",
                replyVo.Id + "?token=" + Global.token + "&questionid=" + questionVo.QuestionInfo.Id + "&commentid="
                        + replyVo.Commentid,
                null, "DELETE", "sendDelReplyReturn", this);
    }

    /**
     * On success the view is removed, and the first comment with this id is dropped from the
     * question's shared CommentList. A later rebuild by SimpleCommentView then leaves it out.
     */
    public void sendDelCommentReturn(Object response) {
        JSONObject object = (JSONObject) response;
        try {
            if (object.getInt("code") == Constant.MSG_CODE_SUCCESS) {
                removeView();
                for (int i = 0; i < questionVo.CommentList.size(); i++) {
                    if (questionVo.CommentList.get(i).Id == commentVo.Id) {
                        questionVo.CommentList.remove(i);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the parent comment by Commentid and removes the first reply with this reply's id from
     * its replyList. Both loops stop at the first match.
     */
    public void sendDelReplyReturn(Object response) {
        JSONObject object = (JSONObject) response;
        try {
            if (object.getInt("code") == Constant.MSG_CODE_SUCCESS) {
                removeView();
                for (int i = 0; i < questionVo.CommentList.size(); i++) {
                    if (questionVo.CommentList.get(i).Id == replyVo.Commentid) {
                        List<ReplyInfoVo> list = questionVo.CommentList.get(i).replyList;
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).Id == replyVo.Id) {
                                list.remove(j);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The isFull check makes a second call do nothing, and setting it frees the item for reuse by
     * SimpleCommentView. layoutBox is hidden once it has no children left.
     */
    private void removeView() {
        if (view != null && !isFull) {
            isFull = true;
            layoutBox.removeView(view);
            if (layoutBox.getChildCount() == 0) {
                layoutBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void upLoadResponse(int result, int type, String name, String fileName) {
        if (result == 0) {
            Message msg=new Message();
            msg.what=1;
            msg.obj=fileName;
            handler.sendMessage(msg);
        }
    }
}
