/*
 * Keeps a row's title, head image and subscribe label, each looked up once from the view given to
 * the constructor.
 */
package com.example.my.adapter;

import android.view.View;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.utils.CustomFontTextView;

class ViewColleges {
    public CustomFontTextView txt_title ;
    public ImageView img_head ;
    public CustomFontTextView txt_subscribe ;

    public ViewColleges(View convertView) {

        txt_title = (CustomFontTextView)convertView.findViewById(R.id.txt_title);
        img_head = (ImageView)convertView.findViewById(R.id.img_head);
        txt_subscribe = (CustomFontTextView)convertView.findViewById(R.id.txt_subscribe);

    }
}
