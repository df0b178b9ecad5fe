/*
 * Shows an invite code derived from the signed-in user's phone number, on a screen that also holds
 * share and send icons and an input field. onCreate computes inviteCode before finding the views
 * and then writes it into tv_code.
 */
package com.example.my.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.DataManager;
import com.example.utils.CustomFontTextView;

public class InviteCodeActivity extends BaseTitleBarActivity {

    private ImageView iv_share, iv_send;
    private CustomFontTextView tv_code;
    private EditText et_code;
    /**
     * Stays 0 when the user has no phone number, so the screen then shows 0.
     */
    long inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.invite_code);
        initData();
        assignViews();
        setListener();
        setData();
    }

    private void setData() {
        tv_code.setText(String.valueOf(inviteCode));
    }

    private void initData() {
        String phone = DataManager.getInstance().userInfoVo.Phone;
        if (!TextUtils.isEmpty(phone)) {
            // The first character is dropped, and the rest must be all digits for Long.valueOf;
            // e.g. a phone of 15000000001 gives 5000000001, and adding 13145210 makes 5013145211.
            String code=phone.substring(1);
            long number = Long.valueOf(code);
            inviteCode = 13145210 + number;
        }
    }

    private void setListener() {
        iv_share.setOnClickListener(this);
        iv_send.setOnClickListener(this);
    }

    private void assignViews() {
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_send = (ImageView) findViewById(R.id.iv_send);
        tv_code = (CustomFontTextView) findViewById(R.id.tv_code);
        et_code = (EditText) findViewById(R.id.et_code);
    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public View getContentView() {
        return View.inflate(this, R.layout.invite_code_layout, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // No view id has its own case, so taps on the share and send icons end here after the base
        // class handling.
        switch (v.getId()) {
            default:
                return;
        }
    }
}
