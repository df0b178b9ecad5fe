/*
 * Lists results, with each row showing a name, a time and a score, while MyBaseAdapter holds the
 * list and serves getItem. getView inflates result_item with the context from UIUtils only when no
 * recycled view is passed in. It then keeps the child lookups in a ViewHolder tag.
 */
package com.example.netschool.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.netschoolVo.ResultVo;
import com.example.utils.CustomFontTextView;
import com.example.utils.UIUtils;

import java.util.List;

public class ResultAdapter extends MyBaseAdapter<ResultVo> {

    public ResultAdapter(List<ResultVo> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ResultVo resultVo = (ResultVo) getItem(position);
        if(convertView == null){
            convertView = View.inflate(UIUtils.getContext(), R.layout.result_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvtitle.setText(resultVo.getName());
        viewHolder.tvtime.setText(resultVo.getTime());
        // The score is turned into a String first, so setText shows it as text; a score of 95
        // displays as 95.
        viewHolder.tvscore.setText(String.valueOf(resultVo.getScore()));
        return convertView;
    }

    /**
     * Looks up the row's three text views once, when the row is inflated, and keeps the row itself
     * in root.
     */
    public class ViewHolder {
        public final View root;
        public final CustomFontTextView tvtime;
        public final CustomFontTextView tvtitle;
        public final CustomFontTextView tvscore;

        public ViewHolder(View view) {
           tvtime = (CustomFontTextView) view.findViewById(R.id.tv_time);
           tvtitle = (CustomFontTextView) view.findViewById(R.id.tv_title);
           tvscore = (CustomFontTextView) view.findViewById(R.id.tv_score);
           root = view;
        }
    }
}
