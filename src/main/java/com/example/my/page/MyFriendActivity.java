/*
 * Screen titled with the my_friend string whose whole content is a single text view built in code
 * showing hello..., and whose left title button closes it.
 */
package com.example.my.page;

import android.os.Bundle;
import android.view.View;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.utils.CustomFontTextView;

public class MyFriendActivity extends BaseTitleBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_friend);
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
        CustomFontTextView tv = new CustomFontTextView(this);
        tv.setText("hello...");
        return tv;
    }
}
