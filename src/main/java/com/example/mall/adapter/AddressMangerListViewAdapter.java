/*
 * Shows a user's shipping addresses as list rows, each with controls to make it the default, open
 * it for editing, or delete it after a confirm dialog. getView binds each row through an
 * AddressManger holder kept in the view's tag and attaches click listeners. The default and delete
 * listeners send PUT or DELETE requests through ConnectionManager, passing this adapter and a
 * method name so the reply reaches defaultAddress or deleteAddress. Those reply methods check the
 * result code and post a Message to the public handler: what 2 for a new default and what 1 for a
 * deletion, each with the address Id in arg1.
 */
package com.example.mall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.mall.pageView.MallAddNewAddressActivity;
import com.example.model.DataManager;
import com.example.model.mallVo.AddressVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.TipsUtils;
import com.example.constant.Constant;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 地址管理适配器
 * @FileName AddressMangerListViewAdapter.java
 * @Package com.example.mall.adapter
 */
public class AddressMangerListViewAdapter extends BaseAdapter {
	/**
	 * Both reply methods call sendMessage on this without a null check, so the owner must assign
	 * it before any reply can arrive.
	 */
	public Handler handler;
	private Context context;
	// 上下文对象
	private List<AddressVo> addressVoList;
	// 收货地址列表
	private int productId;

	// 商品Id
	private int defaultId;

	// 设为默认的地址Id，与删除的分开，两个请求的回复不会互相覆盖

	public AddressMangerListViewAdapter(Context context,
			List<AddressVo> addressVoList) {
		this.context = context;
		// The list is kept by reference, so the caller's later changes to the same list show up
		// the next time rows are bound.
		this.addressVoList = addressVoList;
	}

	/**
	 * 
	 * @Description 初始化方法
	 */
	public void setData(List<AddressVo> addressVoList) {
		// Only the reference is swapped; the list view redraws only after notifyDataSetChanged is
		// called on the adapter.
		this.addressVoList = addressVoList;
	}

	@Override
	public int getCount() {
		// The row count follows the list size, so an empty list shows no rows.
		return addressVoList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids shift whenever the list order or size
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Held as final so the listeners created below for this row all act on the address bound
		// here.
		final AddressVo vo = addressVoList.get(position);
		AddressManger addressManger;
		// A new row is inflated and its views are looked up once, then the holder is cached in the
		// tag for reuse.
		if (convertView == null) {
			addressManger = new AddressManger();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_mall_address_manger_lv_item, null);
			addressManger.txt_name = (CustomFontTextView) convertView
					.findViewById(R.id.txt_name);
			// 收货人
			addressManger.txt_tel = (CustomFontTextView) convertView
					.findViewById(R.id.txt_tel);
			// 电话
			addressManger.txt_address = (CustomFontTextView) convertView
					.findViewById(R.id.txt_address);
			// 地址
			addressManger.layout_set_default = (RelativeLayout) convertView
					.findViewById(R.id.layout_set_default);
			// 设为默认布局
			addressManger.layout_edit = (LinearLayout) convertView
					.findViewById(R.id.layout_edit);
			// 编辑布局
			addressManger.layout_delete = (LinearLayout) convertView
					.findViewById(R.id.layout_delete);
			// 删除布局
			addressManger.img_selected = (ImageView) convertView
					.findViewById(R.id.img_selected);
			// 是否选择图片
			convertView.setTag(addressManger);
		} else {
			// A recycled row can still show an earlier address, so every field below is set again.
			addressManger = (AddressManger) convertView.getTag();
		}
		addressManger.txt_tel.setText(vo.Phone);
		addressManger.txt_name.setText(vo.Name);
		addressManger.txt_address.setText(vo.Address);
		// Only 1 and 0 change the image; any other value leaves whatever background the reused
		// view last had.
		if (vo.Isdefault == 1) {
			addressManger.img_selected
					.setBackgroundResource(R.mipmap.mall_selected);
		} else if (vo.Isdefault == 0) {
			addressManger.img_selected
					.setBackgroundResource(R.mipmap.mall_unselected);
		}

		// 设置为默认地址
		addressManger.layout_set_default.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the current default sends nothing. defaultId records which address the
				// reply belongs to, because the reply callbacks take only the response data.
				if (vo.Isdefault != 1) {
					defaultId = vo.Id;
					// The body carries Isdefault 1 and the signed-in user's Uid from DataManager.
					JSONObject defaultAddressJsonObject = new JSONObject();
					try {
						defaultAddressJsonObject.put("Isdefault", 1);
						defaultAddressJsonObject.put("Uid",
								DataManager.getInstance().userInfoVo.Uid);
						// The address Id forms the path segment, and the reply goes to
						// defaultAddress on this adapter.
						ConnectionManager.getInstance().send("v1",
								"products", vo.Id + "", defaultAddressJsonObject,
								"PUT", "defaultAddress",
								AddressMangerListViewAdapter.this);
					} catch (JSONException e) {
						// On a JSONException the stack trace is printed and no request is sent.
						e.printStackTrace();
					}
				}
			}
		});

		// 编辑地址
		addressManger.layout_edit.setId(position);
		// The row position is stored as the button's view id, so the click handler looks the item
		// up through v.getId().
		addressManger.layout_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the add/edit screen in edit mode, with flag 1, the address object and its
				// default state.
				Intent intent = new Intent(context,
						MallAddNewAddressActivity.class);
				// 实现方法跳到编辑地址信息
				Bundle bundle = new Bundle();
				// v.getId() returns the row position stored on the button while binding, so the
				// list lookup gets this row's address.
				bundle.putSerializable("addressVo",
						addressVoList.get(v.getId()));
				intent.putExtras(bundle);
				intent.putExtra("flag", 1);
				// Despite its key, the "position" extra carries the address Id, not the row index.
				intent.putExtra("position", vo.Id);
				intent.putExtra("isDefault", vo.Isdefault);
				context.startActivity(intent);
			}
		});

		// 删除地址
		addressManger.layout_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a confirm dialog from a custom layout; nothing is sent unless its submit
				// view is tapped.
				final AlertDialog.Builder dialogSignOut = new AlertDialog.Builder(context);
				final View convertViewSignOut = LayoutInflater.from(context)
						.inflate(R.layout.mall_address_delte_dialog, null);
				dialogSignOut.setView(convertViewSignOut);
				final AlertDialog dialog_signOut = dialogSignOut.create();
				dialog_signOut.show();
				CustomFontTextView txt_tip = (CustomFontTextView) convertViewSignOut
						.findViewById(R.id.txt_tip);
				// 提示语
				CustomFontTextView txt_cancel = (CustomFontTextView) convertViewSignOut
						.findViewById(R.id.txt_cancel);
				// 取消按钮
				CustomFontTextView txt_submit = (CustomFontTextView) convertViewSignOut
						.findViewById(R.id.txt_submit);
				// 确定按钮

				txt_tip.setText("你确定要删除此地址吗？");
				// 确定按钮
				txt_submit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saved here because deleteAddress receives only the reply and reads the
						// Id from productId.
						productId = vo.Id;
						// Sends DELETE with an empty JSON body for this address Id, and the reply
						// is routed to deleteAddress.
						ConnectionManager.getInstance().send("v1",
								"products", vo.Id + "", new JSONObject(),
								"DELETE", "deleteAddress",
								AddressMangerListViewAdapter.this);
						// The dialog closes as soon as the request is sent, without waiting for
						// the reply.
						dialog_signOut.dismiss();
					}
				});
				// 取消按钮
				txt_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_signOut.dismiss();
					}
				});
			}
		});
		return convertView;
	}

	/**
	 * 
	 * @Description 设置为默认地址
	 */
	public void defaultAddress(Object data) {
		// Only an accepted reply posts; arg1 takes the Id saved in defaultId at click time.
		if (((JSONObject) data).optInt("code") != Constant.MSG_CODE_SUCCESS) {
			// A failed reply only shows the change_failed tip, and the handler gets no message.
			TipsUtils.getInstance().showTips(context.getResources().getString(R.string.change_failed));
			return;
		}
		// For example, tapping address 12 stores 12 in defaultId, so an accepted reply posts what
		// 2 with arg1 12.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = defaultId;
		handler.sendMessage(msg);
	}

	/**
	 * 
	 * @Description 删除地址
	 */
	public void deleteAddress(Object data) {
		// An accepted reply shows the delete tip first, then posts what 1 with the saved address Id.
		if (((JSONObject) data).optInt("code") != Constant.MSG_CODE_SUCCESS) {
			TipsUtils.getInstance().showTips(context.getResources().getString(R.string.change_failed));
			return;
		}
		TipsUtils.getInstance().showTips(
				context.getResources()
						.getString(R.string.mall_address_delete_tip));
		// For example, confirming deletion of address 7 posts what 1 with arg1 7, after the tip is
		// shown.
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = productId;
		handler.sendMessage(msg);
	}
}
