/*
 * Lists recharge options from an int array of yuan amounts, with 10 美钻 per yuan, and shows the
 * same number as a bonus label. The public cur_position marks the selected row; it starts at -1,
 * so no row is selected at first. Rows reuse a Charge holder kept in the view tag. The caller sets
 * cur_position and then needs notifyDataSetChanged to move the selected dot.
 */
package com.example.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.utils.CustomFontTextView;

/**
 * 
 * @Description 充值适配器
 * @FileName RechargeListViewAdapter.java
 * @Package com.example.mall.adapter
 */
public class RechargeListViewAdapter extends BaseAdapter {
	private Context context;
	// 上下文对象
	private int[] rmb;
	// 充值的人民币金额
	public int cur_position = -1;
	// 当前选中按钮位置

	public RechargeListViewAdapter(Context context, int[] rmb) {
		this.context = context;
		// The array is kept by reference, so the caller's changes to its values appear on the next
		// bind.
		this.rmb = rmb;
	}

	@Override
	public int getCount() {
		// One row for each amount in the array.
		return rmb.length;
	}

	@Override
	public Object getItem(int position) {
		// The int amount is returned boxed as an Integer.
		return rmb[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Charge rechargeHolder;
		if (convertView == null) {
			rechargeHolder = new Charge();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_mall_lv_charge_item, null);
			rechargeHolder.txt_recharge = (CustomFontTextView) convertView
					.findViewById(R.id.txt_recharge);
			// 充值
			rechargeHolder.txt_towards = (CustomFontTextView) convertView
					.findViewById(R.id.txt_towards);
			// 赠送标签
			rechargeHolder.img_rechage_select = (ImageView) convertView
					.findViewById(R.id.img_rechage_select);
			// 圆点标签
			convertView.setTag(rechargeHolder);
		} else {
			rechargeHolder = (Charge) convertView.getTag();
		}

		// 设置钻石信息
		rechargeHolder.txt_recharge.setText("充" + rmb[position] + "元获得"
				+ rmb[position] * 10 + "美钻");
		// For example, an amount of 50 gives "充50元获得500美钻" and "送500美钻 ".
		rechargeHolder.txt_towards.setText("送" + rmb[position] * 10 + "美钻 ");
		// 根据选中位置改变圆点选中图片
		if (cur_position == position) {
			// Only the row equal to cur_position gets the selected dot; every other row, including
			// reused ones, is set back to unselected.
			rechargeHolder.img_rechage_select
					.setBackgroundResource(R.mipmap.mall_selected);
		} else {
			rechargeHolder.img_rechage_select
					.setBackgroundResource(R.mipmap.mall_unselected);
		}
		return convertView;
	}
}
