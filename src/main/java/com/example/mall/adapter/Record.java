/*
 * Holds the views of one purchase-record row, so that RecordListViewAdapter looks them up once per
 * inflated row and reuses them through the row's tag.
 */
package com.example.mall.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.utils.CustomFontTextView;

class Record {
    public RelativeLayout layout_item;
    public CustomFontTextView txt_title;
    public CustomFontTextView txt_submit_order;
    public CustomFontTextView txt_time;
    public CustomFontTextView txt_price;
    public CustomFontTextView txt_normal_price;

    public ImageView img_status;
    public ImageView img_flag;
    public ImageView img_goodPic;

}
