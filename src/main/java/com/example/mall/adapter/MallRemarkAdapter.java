/*
 * Shows add-on items with a name, stock and chosen quantity, plus minus and plus buttons that keep
 * vo.productNumber between 0 and Stock. Each tap first posts what 1 with the item to the owner's
 * handler. If the change is allowed, it then posts what 3 for a decrease or what 2 for an increase
 * before changing the count and updating the number shown. Rows reuse a RemarkHolder kept in the
 * view tag. The handler must be assigned before any tap, since every path calls sendMessage on it.
 */
package com.example.mall.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.mallVo.OtherInfoVo;
import com.example.utils.CustomFontTextView;
import com.example.utils.TipsUtils;

import java.util.List;

/**
 * 
 * @Description 订单备注列表
 * @FileName MallRemarkAdapter.java
 * @Package com.example.mall.adapter
 */
public class MallRemarkAdapter extends BaseAdapter {
	/**
	 * Receives what 1 on every tap, what 2 on an allowed increase and what 3 on an allowed
	 * decrease, each with the OtherInfoVo in obj.
	 */
	public Handler handler;
	// 消息传递接口
	private Context context;
	// 上下文对象
	private List<OtherInfoVo> otherList;
	// 附加商品列表

	public MallRemarkAdapter(Context context, List<OtherInfoVo> otherList) {
		this.context = context;
		this.otherList = otherList;
	}

	@Override
	public int getCount() {
		// The row count follows the list size.
		return otherList.size();
	}

	@Override
	public Object getItem(int position) {
		return otherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OtherInfoVo vo = otherList.get(position);
		RemarkHolder remarkHolder;
		if (convertView == null) {
			remarkHolder = new RemarkHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_mall_remark_item, null);
			remarkHolder.img_reduce = (ImageView) convertView
					.findViewById(R.id.img_reduce);
			// 减少
			remarkHolder.img_add = (ImageView) convertView
					.findViewById(R.id.img_add);
			// 增加
			remarkHolder.txt_name = (CustomFontTextView) convertView
					.findViewById(R.id.txt_name);
			// 名称
			remarkHolder.txt_number = (CustomFontTextView) convertView
					.findViewById(R.id.txt_number);
			// 数量
			remarkHolder.txt_stock = (CustomFontTextView) convertView
					.findViewById(R.id.txt_stock);
			// 库存量
			convertView.setTag(remarkHolder);
		} else {
			remarkHolder = (RemarkHolder) convertView.getTag();
		}

		// A final copy is made so the anonymous listeners can update this row's number view.
		final RemarkHolder remarkHolder2 = remarkHolder;
		remarkHolder.txt_name.setText(vo.Maintitle);
		remarkHolder.txt_stock.setText("库存量:" + vo.Stock);
		remarkHolder.txt_number.setText(vo.productNumber + "");
		
		// Each button carries its row's item in its tag, so the listener reads the item from the
		// view it was tapped on.
		remarkHolder.img_reduce.setTag(vo);
		remarkHolder.img_add.setTag(vo);

		remarkHolder.img_reduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OtherInfoVo vo = (OtherInfoVo) v.getTag();
				updateProductInfo(vo);
				// For example, a count of 1 posts what 3 and drops to 0; another tap at 0 only
				// shows the tip and posts no what 3.
				if (vo.productNumber > 0) {
					reduceProductInfo(vo);
					// The count is changed on the same object that was just posted to the handler.
					vo.productNumber--;
					remarkHolder2.txt_number.setText(vo.productNumber + "");
				} else {
					TipsUtils.getInstance().showTips("数量不能小于0");
				}
			}
		});

		remarkHolder.img_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OtherInfoVo vo = (OtherInfoVo) v.getTag();
				updateProductInfo(vo);
				// For example, with Stock 5, counts 0 through 4 can increase; at 5 only the tip is
				// shown.
				if (vo.productNumber < vo.Stock) {
					addProductInfo(vo);
					vo.productNumber++;
					remarkHolder2.txt_number.setText(vo.productNumber + "");
				} else {
					TipsUtils.getInstance().showTips("大于库存量");
				}
			}
		});
		return convertView;
	}

	/**
	 * 
	 * @Description 更新INFOVO信息
	 */
	private void updateProductInfo(OtherInfoVo otherInfoVo) {
		// Posted on every tap before the bounds check, whether or not the count then changes.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = otherInfoVo;
		handler.sendMessage(msg);
	}

	/**
	 * 
	 * @Description 减少INFOVO信息
	 */
	private void reduceProductInfo(OtherInfoVo otherInfoVo) {
		// what 3 is posted only after the count is known to be above 0.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = otherInfoVo;
		handler.sendMessage(msg);
	}

	/**
	 * 
	 * @Description 增加INFOVO信息
	 */
	private void addProductInfo(OtherInfoVo otherInfoVo) {
		// what 2 is posted only after the count is known to be below Stock.
		Message msg = new Message();
		msg.what = 2;
		msg.obj = otherInfoVo;
		handler.sendMessage(msg);
	}
}
