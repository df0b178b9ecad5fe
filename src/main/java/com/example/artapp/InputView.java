/*
 * Builds a message input bar from layout_input with a text box, at most one image and a send
 * button. Sending posts a bare message to sendHandler, whose owner reads the text and bitmap
 * through getSendContent and getSendBitmap; the album button asks Global.mainActivityHandler to
 * open photos, and the chosen image comes back through resultPhotos. While the input type is
 * comment or reply, every edit saves the text in SharedPreferences under keyString, and clear and
 * clearEdit delete that draft. Hiding the view with GONE closes the input method and runs clear.
 */
package com.example.artapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.constant.Global;
import com.example.utils.CustomFontTextView;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TipsUtils;
import com.example.utils.WordTool;
import com.example.constant.Constant;

import java.lang.reflect.Method;

/**
 * Description: 输入框包括图片，编辑框和发送按钮
 */
public class InputView extends RelativeLayout implements View.OnClickListener {

    private Context _context;
    private LinearLayout layoutBox;// 包括图片、编辑框、发送按钮
    private CustomFontTextView btnUploadImg;// 上传图片
    private RelativeLayout layoutInputCenter;

    private EditText txtEditMsg;// 输入框
    private CustomFontTextView btnSend;// 发送按钮
    private RelativeLayout layoutImages;// 图片容纳框
    private CustomFontTextView btnPhoto;// 调用相册
    private RelativeLayout layoutImgBox;// 图片框

    private ImageView imgShow;// 显示图片
    private ImageView imgDelete;// 删除图片
    public Handler sendHandler;// 回调接口
    

    /**
     * Draft key in SharedPreferences; when it is null or empty, no draft is saved or deleted.
     */
    public String keyString;
    /**
     * Time in ms of the last accepted send; starting at 0 lets the first tap through.
     */
    private long oldClick;

    private Bitmap bitmap;
    private Method methodCallPhoto;
    private Method methodCallSend;
    private Object callPhotoObject;
    private Object callSendObject;
    
    

    public InputView(Context context) {
        super(context);
        this._context = context;
        init();
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._context = context;
        init();
    }

    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this._context = context;
        init();
    }

    /**
     * 注册调用相册的回调方法
     * 
     * @param target
     *            :回调方法所在的对象
     * @param methodName
     *            ：回调方法名，参数为一个Object
     */
    public void registerPhotoMethod(Object target, String methodName) {
        // getMethod finds only a public method, inherited ones included, that takes exactly one
        // Object; if none exists, the trace is printed and the earlier registration stays.
        try {
            methodCallPhoto = target.getClass().getMethod(methodName,
                    new Class[] { Object.class });
            callPhotoObject = target;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册发送留言的回调方法
     * 
     * @param target
     *            ：回调方法所在的对象
     * @param methodName
     *            ：回调方法名，参数为一个Object
     */
    public void registerSendMethod(Object target, String methodName) {
        // Same lookup as registerPhotoMethod: a public method with one Object parameter, and the
        // earlier registration is kept on failure.
        try {
            methodCallSend = target.getClass().getMethod(methodName,
                    new Class[] { Object.class });
            callSendObject = target;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from every constructor; txtWatcher is already set here because field initializers run
     * before the constructor body that calls init.
     */
    private void init() {
        View view = View.inflate(_context, R.layout.layout_input, null);
        layoutBox = (LinearLayout) view.findViewById(R.id.layout_box);
        btnUploadImg = (CustomFontTextView) view.findViewById(R.id.btn_uploadImg);
        layoutInputCenter = (RelativeLayout) view
                .findViewById(R.id.layout_input_center);
        txtEditMsg = (EditText) view.findViewById(R.id.txt_editMsg);
        btnSend = (CustomFontTextView) view.findViewById(R.id.btn_send);
        layoutImages = (RelativeLayout) view.findViewById(R.id.layout_images);
        btnPhoto = (CustomFontTextView) view.findViewById(R.id.btn_photo);
        layoutImgBox = (RelativeLayout) view.findViewById(R.id.layout_imgBox);
        imgShow = (ImageView) view.findViewById(R.id.img_show);
        imgDelete = (ImageView) view.findViewById(R.id.img_delete);

        addView(view);
        layoutBox.setOnClickListener(this);
        // 默认
        layoutImages.setVisibility(View.GONE);
        // With the line above, both image panels start hidden until btn_uploadImg opens them.
        layoutImgBox.setVisibility(View.GONE);
        layoutImages.setOnClickListener(this);
        btnUploadImg.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        // 监听编辑框
        txtEditMsg.addTextChangedListener(txtWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_photo:// 调用相册
            this.openPhoto();
            break;
        case R.id.btn_send:// 发送留言
            // Taps less than 2000 ms after the last accepted send are ignored without updating
            // oldClick: sends at 10000 and 12000 pass, and one at 11500 is dropped.
            if (System.currentTimeMillis() - oldClick >= 2000) {
                oldClick = System.currentTimeMillis();
                sendMsg();
            }
            break;
        case R.id.btn_uploadImg:// 打开图片框
            // Closing the panel also discards any chosen image; opening it shows the panel with
            // the image box hidden.
            if (layoutImages.getVisibility() == View.VISIBLE) {
                layoutImages.setVisibility(View.GONE);
                clearBitmap();
            } else {
                layoutImages.setVisibility(View.VISIBLE);
                layoutImgBox.setVisibility(View.GONE);
            }
            break;
        case R.id.img_delete:// 删除图片
            clearBitmap();
            break;
        default:
            break;
        }
    }

    // 设置按钮的可见性
    public void setBtnImageVisible(int state) {
        btnUploadImg.setVisibility(state);
    }

    /**
     * 相册回调
     */
    public void resultPhotos(Bitmap snap) {
        // Keeps one image at a time: the album button stays hidden until img_delete or closing the
        // panel calls clearBitmap, which shows it again.
        bitmap = snap;
        imgShow.setImageBitmap(snap);
        layoutImgBox.setVisibility(View.VISIBLE);
        btnPhoto.setVisibility(View.GONE);
    }

    /**
     * 调用相册
     */
    private void openPhoto() {
        // MSG_OPENPHOTO asks the main activity to open the album. With no handler registered, nothing
        // happens.
        if (Global.mainActivityHandler != null) {
            Message msg = new Message();
            msg.what = Constant.MSG_OPENPHOTO;
            Global.mainActivityHandler.sendMessage(msg);
        }

    }

    /**
     * 设置发送内容
     * 
     * @param obj
     */
    public void setSendContent(String obj) {
        txtEditMsg.setText(obj);
    }

    /**
     * 获取发送内容
     * 
     * @return
     */
    public String getSendContent() {
        return txtEditMsg.getText().toString();
    }

    /**
     * 设置编辑框默认文字提示
     * 
     * @param hint
     */
    public void setHintContent(String hint) {
        txtEditMsg.setHint(hint);
    }

    /**
     * 获取发送的图片内容
     * 
     * @return
     */
    public Bitmap getSendBitmap() {
        return bitmap;
    }

    /**
     * 获取焦点
     */
    public void getFocus() {
        // Focusable is set in both modes before requestFocus, which does nothing on a view that
        // cannot take focus.
        txtEditMsg.setFocusable(true);
        txtEditMsg.setFocusableInTouchMode(true);
        txtEditMsg.requestFocus();
        PhoneInfoSystem.getInstance().setInputMethState(true, txtEditMsg);
    }

    /**
     * 取消焦点
     */
    public void loseFocus() {
        PhoneInfoSystem.getInstance().setInputMethState(false, txtEditMsg);
    }

    /**
     * 设置字符数限制
     * 
     * @param length
     */
    public void setFilters(int length) {
        // Replaces any filters already on the box with a single cap of length characters.
        txtEditMsg.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                length) });
    }

    /**
     * 发送信件
     */
    private void sendMsg() {
        // An image alone is enough to send; only when there is no image does empty text, or text
        // that WordTool.isNullString rejects, show the tip instead.
        if (getSendBitmap() == null
                && (TextUtils.isEmpty(getSendContent()) || WordTool
                        .isNullString(getSendContent()))) {
            TipsUtils.getInstance().showTips(
                    getResources().getString(R.string.tips_comment_null));
        } else {

            // MSG_SENDQUESTIONCOMMNET carries no payload. The receiver reads getSendContent and
            // getSendBitmap itself. With no sendHandler, the send is silently dropped.
            Message msg = new Message();
            msg.what = Constant.MSG_SENDQUESTIONCOMMNET;
            if (sendHandler != null) {
                sendHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void setVisibility(int arg0) {
        // Only GONE clears; INVISIBLE keeps the text, image and draft. Clearing runs before super,
        // so the content is gone by the time the view hides.
        if (arg0 == View.GONE) {
            PhoneInfoSystem.getInstance().setInputMethState(false, txtEditMsg);
            clear();
        }
        super.setVisibility(arg0);
    }

    /**
     * 清除图片
     */
    private void clearBitmap() {
        bitmap = null;
        imgShow.setImageResource(-1);
        layoutImgBox.setVisibility(View.GONE);
        btnPhoto.setVisibility(View.VISIBLE);
    }

    /**
     * 清除所有缓存和数据
     */
    public void clear() {
        // Deleting the draft before setText causes no problem, because afterTextChanged never
        // stores empty text.
        if (!TextUtils.isEmpty(keyString)) {
            SharedPreferencesUtils.deleteValue(keyString);
        }

        txtEditMsg.setText("");
        clearBitmap();
    }

    /**
     * 清除编辑内容
     */
    public void clearEdit() {
        // Unlike clear, this keeps any chosen image and resets only the text and its draft.
        txtEditMsg.setText("");
        if (!TextUtils.isEmpty(keyString)) {
            SharedPreferencesUtils.deleteValue(keyString);
        }
    }

    /**
     * Saves after every change, writing the whole text each time under keyString.
     */
    private TextWatcher txtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int arg1, int arg2,
                int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence text, int arg1, int arg2,
                int arg3) {
        }

        @Override
        public void afterTextChanged(Editable edit) {
            // Only a comment (1) or reply (2) input with its draft key keeps a draft.
            if ((Global.curInputType == Constant.INPUT_TYPE_COMMENT || Global.curInputType == Constant.INPUT_TYPE_REPLY) && !TextUtils.isEmpty(keyString)
                    && getSendContent().length() > 0) {
                // Deleting down to empty writes nothing, so the stored value stays at the last
                // non-empty text until clear or clearEdit removes it.
                SharedPreferencesUtils.putString(keyString, getSendContent());
            }
        }
    };


    /**
     * Drops the targets and Method handles from the register methods, so the view no longer holds
     * references to those objects.
     */
    public void Dispose(){
    	callPhotoObject=null;
    	callSendObject=null;
    	methodCallPhoto=null;
    	methodCallSend=null;
    }

}
