/*
 * Binds a list of ActiviteVo entries to list rows, each showing a cover image, title, subtitle, a
 * start-to-end time range and a state badge. Rows are inflated once and then reused through the
 * holder stored in the view's tag, so each bind must reset every view from the current entry.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.ActiviteVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.TimeUtils;

import java.util.ArrayList;

public class ActiviteAadapter extends BaseAdapter {
    /**
     * The list is read on every call, so it must be non-null before the adapter is attached to a
     * list view.
     */
    private Context context;
    private ArrayList<ActiviteVo> activiteList;

    public ActiviteAadapter(Context context, ArrayList<ActiviteVo> activiteList) {
        this.context = context;
        this.activiteList = activiteList;
    }

    /**
     * Only swaps the reference; the list view shows the new entries after notifyDataSetChanged is
     * called.
     */
    public void setData(ArrayList<ActiviteVo> activiteList) {
        this.activiteList = activiteList;
    }

    @Override
    public int getCount() {
        return activiteList.size();
    }

    @Override
    public Object getItem(int position) {
        return activiteList.get(position);
    }

    @Override

    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ActiviteVo vo = activiteList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {

            // Inflating with a null parent drops the root layout params from the XML, and the row
            // falls back to the list view's defaults.
            convertView = LayoutInflater.from(context).inflate(R.layout.net_activite_lv_item, null);

            viewHolder = new ViewHolder();
            viewHolder.img_activite = (ImageView) convertView.findViewById(R.id.img_activite);
            viewHolder.txt_title = (CustomFontTextView) convertView.findViewById(R.id.txt_title);
            viewHolder.txt_content = (CustomFontTextView) convertView.findViewById(R.id.txt_content);
            viewHolder.txt_time = (CustomFontTextView) convertView.findViewById(R.id.txt_time);
            viewHolder.img_tip = (ImageView) convertView.findViewById(R.id.img_tip);
            // The tag keeps the holder, so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //活动状态 0通知 1进行中 2已结束
        if (vo.State == 0) {
            viewHolder.img_tip.setBackgroundResource(R.mipmap.icon_net_activite_notice);
        } else if (vo.State == 1) {
            viewHolder.img_tip.setBackgroundResource(R.mipmap.icon_net_activite_having);
        } else if (vo.State == 2) {
            viewHolder.img_tip.setBackgroundResource(R.mipmap.icon_net_activite_end);
        }
        BitmapUtil.downloadImage(viewHolder.img_activite, vo.Cover);
        viewHolder.txt_title.setText(vo.Title);
        viewHolder.txt_content.setText(vo.Subtitle);
        // Both ends are formatted by TimeUtils.getTime and joined with the separator, giving
        // "start 至 end".
        viewHolder.txt_time.setText(TimeUtils.getTime(vo.Starttime) + " 至 " + TimeUtils.getTime(vo.Endtime));

        return convertView;
    }


}
