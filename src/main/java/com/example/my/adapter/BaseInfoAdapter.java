/*
 * Lists labelled fields of one user's profile. Each label comes from mList, and positions 0 to 2
 * add the nickname, the sex and the formatted registration time from userInfoVo. When change is
 * true, a right arrow marks every row except the registration time. setUserInfoVo only replaces
 * the reference; rows show the new data when the list view next binds them.
 */
package com.example.my.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.UserInfoVo;
import com.example.utils.CustomFontTextView;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;

import java.util.List;

/**
 * 个人信息
 */
public class BaseInfoAdapter extends MyBaseAdapter<String> {

	private boolean change;// 是否能进行修改
	/**
	 * Source of the content column; it must be non-null whenever getView runs.
	 */
	UserInfoVo userInfoVo;

	public BaseInfoAdapter(List<String> mList, UserInfoVo userInfoVo, boolean change) {
		super(mList);
		this.userInfoVo = userInfoVo;
		this.change = change;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(), R.layout.base_info_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The label column always comes from mList, whatever the position.
		holder.tv_name.setText(mList.get(position));
		if (change) {// 是否能进行修改
			if (position == 2)// 注册时间无法修改
				holder.iv_arrow_right.setVisibility(View.GONE);
			else
				holder.iv_arrow_right.setVisibility(View.VISIBLE);
		} else {
			holder.iv_arrow_right.setVisibility(View.GONE);
		}
		if (position == 0) {// 昵称
			holder.tv_content.setText(userInfoVo.Nickname);
		} else if (position == 1) {// 性别
			holder.tv_content.setText(UserInfoUtils.getSex(userInfoVo.Sex));
		} else if (position == 2) {// 注册时间
			// Registertime passes through Integer.valueOf and is formatted as yyyy-MM-dd HH:mm:ss.
			holder.tv_content.setText(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss",
					Integer.valueOf(userInfoVo.Registertime)));
		}

		return convertView;
	}

	public class ViewHolder {
		public final CustomFontTextView tv_name;
		public final CustomFontTextView tv_content;
		public final ImageView iv_arrow_right;

		public ViewHolder(View view) {
			tv_name = (CustomFontTextView) view.findViewById(R.id.tv_name);
			tv_content = (CustomFontTextView) view.findViewById(R.id.tv_content);
			iv_arrow_right = (ImageView) view.findViewById(R.id.iv_arrow_right);
		}
	}

	public void setUserInfoVo(UserInfoVo userInfoVo) {
		this.userInfoVo = userInfoVo;
	}
}
