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
		this.addressVoList = addressVoList;
	}

	/**
	 * 
	 * @Description 初始化设置接口
	 */
	public void setData(List<AddressVo> addressVoList) {
		// Replaces the list reference only; the owner has to call notifyDataSetChanged.
		this.addressVoList = addressVoList;
	}

	@Override
	public int getCount() {
		return addressVoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return addressVoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup paramViewGroup) {
		final AddressVo vo = addressVoList.get(position);
		AddressSelected AddressSelected;
		// A holder is built only for a newly inflated row. A recycled row reuses the one in its
		// tag, so each view below must be reset for this item.
		if (convertView == null) {
			AddressSelected = new AddressSelected();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_mall_address_selested_lv_item, null);
			AddressSelected.txt_name = (CustomFontTextView) convertView
					.findViewById(R.id.txt_name);
			// 收货人
			AddressSelected.txt_tel = (CustomFontTextView) convertView
					.findViewById(R.id.txt_tel);
			// 电话
			AddressSelected.txt_address = (CustomFontTextView) convertView
					.findViewById(R.id.txt_address);
			// 地址
			AddressSelected.img_selected = (ImageView) convertView
					.findViewById(R.id.img_selected);
			// 图片(是否选中)

			AddressSelected.layout_edit = (RelativeLayout) convertView
					.findViewById(R.id.layout_edit);
			// 编辑
			convertView.setTag(AddressSelected);
		} else {
			AddressSelected = (AddressSelected) convertView.getTag();
		}

		// Only the row at Global.mallAddressPosition shows the check mark. The else branch clears
		// the mark a recycled row may still carry.
		if (position == Global.mallAddressPosition) {
			AddressSelected.img_selected.setVisibility(View.VISIBLE);
		} else {
			AddressSelected.img_selected.setVisibility(View.GONE);
		}

		AddressSelected.txt_name.setText(vo.Name);
		AddressSelected.txt_tel.setText(vo.Phone);
		AddressSelected.txt_address.setText(vo.Address);

		// 编辑地址
		AddressSelected.layout_edit.setId(position);
		// The position reaches the click handler through the view id. The extra named position
		// carries the address Id, as in the address manager list.
		AddressSelected.layout_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent(context,
						MallAddNewAddressActivity.class);
				// 实现方法跳到编辑地址信息
				new AddressVo();
				Bundle bundle = new Bundle();
				bundle.putSerializable("addressVo",
						(Serializable) addressVoList.get(arg0.getId()));
				intent1.putExtras(bundle);
				intent1.putExtra("flag", 1);

				intent1.putExtra("position", vo.Id);
				intent1.putExtra("isDefault", vo.Isdefault);
				context.startActivity(intent1);
			}
		});
		return convertView;
	}
}
