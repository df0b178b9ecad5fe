/*
 * Feeds a ListView with recharge records, one row per entry of the list given to the constructor.
 * getView inflates the row layout only when no view is handed in for reuse, keeps its three text
 * views in a RecharageRecord holder stored as the view's tag, and on reuse takes that holder back
 * from the tag. It then writes the order time, price and diamond amount of the record at that
 * position.
 */
package com.example.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.artapp.R;
import com.example.model.mallVo.RechargeRecordVo;
import com.example.utils.CustomFontTextView;

import java.util.List;

public class RechargeRecordListViewAdapter extends BaseAdapter {

    /**
     * The constructor stores this reference as given, and getCount and getView read it on every
     * call, so after changing it the caller must call notifyDataSetChanged.
     */
    private List<RechargeRecordVo> recordVoList;

    private Context context;

    public RechargeRecordListViewAdapter(Context context, List<RechargeRecordVo> recordVoList){
        this.context = context;
        this.recordVoList = recordVoList;
    }
    @Override
    public int getCount() {
        return recordVoList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeRecordVo vo = recordVoList.get(position);
       RecharageRecord holder = null;
        if (convertView == null) {
            holder = new RecharageRecord();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_mall_recharge_record_lv_item, null);
            holder.txt_time = (CustomFontTextView) convertView.findViewById(R.id.txt_time);
            holder.txt_rmb = (CustomFontTextView) convertView.findViewById(R.id.txt_rmb);
            holder.txt_diamonds = (CustomFontTextView) convertView.findViewById(R.id.txt_diamonds);
            convertView.setTag(holder);
        } else {
            holder = (RecharageRecord) convertView.getTag();
        }

        holder.txt_time.setText(vo.Orderdt);
        holder.txt_rmb.setText(vo.Price+"");
        holder.txt_diamonds.setText(vo.Money+"");
        return convertView;
    }
}
