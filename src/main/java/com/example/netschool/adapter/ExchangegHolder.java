/*
 * Holds the views of one exchange row, so ExchangeAdapter looks them up only once per inflated
 * row.
 */
package com.example.netschool.adapter;

import android.widget.RelativeLayout;

import com.example.utils.CustomFontTextView;

class ExchangegHolder {
    public CustomFontTextView txt_score;
    public CustomFontTextView txt_diamond_having;
    public CustomFontTextView txt_diamond_had;
    public CustomFontTextView txt_diamond_non;
    public RelativeLayout layout_diamond_non;
}
