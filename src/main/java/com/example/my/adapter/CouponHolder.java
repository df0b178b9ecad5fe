/*
 * Holds the five views of one coupon row, which CouponAdapter looks up once and keeps in the view
 * tag.
 */
package com.example.my.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFontTextView;

class CouponHolder {
    public ImageView img_coupon_selected;
    public CustomFontTextView txt_title;
    public CustomFontTextView txt_price;
    public CustomFontTextView txt_sub_title;
    public CustomFontTextView txt_time;
}
