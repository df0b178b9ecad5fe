/*
 * Lists saved addresses so one can be picked, showing a check image only on the row whose position
 * equals Global.mallAddressPosition. Rows reuse an AddressSelected holder kept in the view tag,
 * and each row's edit area opens the add/edit screen for that address. The adapter reads the
 * chosen position but never changes it. After the owner updates Global.mallAddressPosition,
 * notifyDataSetChanged is needed so the marks are redrawn.
 */
package com.example.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.mall.pageView.MallAddNewAddressActivity;
import com.example.model.mallVo.AddressVo;
import com.example.utils.CustomFontTextView;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @Description 地址选择器
 * @FileName AddressSelectedListViewAdapter.java
 * @Package com.example.mall.adapter
 */
public class AddressSelectedListViewAdapter extends BaseAdapter {
	private Context context;
	// 上下文对象
	private List<AddressVo> addressVoList;
	// 收货地址列表

	public AddressSelectedListViewAdapter(Context context,
			List<AddressVo> addressVoList) {
		this.context = context;
		// The list is kept by reference, so the caller's later changes to it appear on the next
		// bind.
		this.addressVoList = addressVoList;
	}

	/**
	 * 
	 * @Description 初始化设置接口
	 */
	public void setData(List<AddressVo> addressVoList) {
		// Only the reference is replaced; the view redraws after notifyDataSetChanged.
		this.addressVoList = addressVoList;
	}

	@Override
	public int getCount() {
		return addressVoList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final AddressVo vo = addressVoList.get(position);
		AddressSelected addressSelected;
		if (convertView == null) {
			addressSelected = new AddressSelected();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_mall_address_selested_lv_item, null);
			addressSelected.txt_name = (CustomFontTextView) convertView
					.findViewById(R.id.txt_name);
			// 收货人
			addressSelected.txt_tel = (CustomFontTextView) convertView
					.findViewById(R.id.txt_tel);
			// 电话
			addressSelected.txt_address = (CustomFontTextView) convertView
					.findViewById(R.id.txt_address);
			// 地址
			addressSelected.img_selected = (ImageView) convertView
					.findViewById(R.id.img_selected);
			// 图片(是否选中)

			addressSelected.layout_edit = (RelativeLayout) convertView
					.findViewById(R.id.layout_edit);
			// 编辑
			convertView.setTag(addressSelected);
		} else {
			addressSelected = (AddressSelected) convertView.getTag();
		}

		// The comparison uses the row position, not the address Id; for example, a value of 2
		// marks the third row only.
		if (position == Global.mallAddressPosition) {
			addressSelected.img_selected.setVisibility(View.VISIBLE);
		} else {
			// GONE also removes the space the image takes, so unselected rows have no gap where
			// the mark would be.
			addressSelected.img_selected.setVisibility(View.GONE);
		}

		addressSelected.txt_name.setText(vo.Name);
		addressSelected.txt_tel.setText(vo.Phone);
		addressSelected.txt_address.setText(vo.Address);

		// 编辑地址
		addressSelected.layout_edit.setId(position);
		// v.getId() returns the position that was set on this view just above, so the lookup gets
		// this row's address.
		addressSelected.layout_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MallAddNewAddressActivity.class);
				// 实现方法跳到编辑地址信息
				Bundle bundle = new Bundle();
				bundle.putSerializable("addressVo",
						addressVoList.get(v.getId()));
				intent.putExtras(bundle);
				intent.putExtra("flag", 1);

				// The "position" extra carries the address Id, and flag 1 opens the screen in edit
				// mode.
				intent.putExtra("position", vo.Id);
				intent.putExtra("isDefault", vo.Isdefault);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
