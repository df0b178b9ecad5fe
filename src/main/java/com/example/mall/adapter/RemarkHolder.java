/*
 * Caches the views of a row that has minus and plus buttons, a count, a stock figure and a name.
 */
package com.example.mall.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFontTextView;

class RemarkHolder {
    public ImageView img_reduce;
    public ImageView img_add;
    public CustomFontTextView txt_number;
    public CustomFontTextView txt_stock;
    public CustomFontTextView txt_name;
}
