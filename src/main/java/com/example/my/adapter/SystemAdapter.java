/*
 * Shows system messages, one row per SystemVo with its text and its date as yyyy-MM-dd. Row views
 * are recycled through a ViewHolder stored in the view tag.
 */
package com.example.my.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.SystemVo;
import com.example.utils.CustomFontTextView;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;

import java.util.List;

/**
 * 系统消息
 */
public class SystemAdapter extends MyBaseAdapter<SystemVo> {

	public SystemAdapter(List<SystemVo> mList) {
		super(mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The message is read straight from mList at this position.
		SystemVo vo = mList.get(position);
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(), R.layout.system_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText(vo.getMessage());
		// The integer time goes to TimeUtils without conversion.
		holder.tv_time.setText(TimeUtils.getDate("yyyy-MM-dd", vo.getTime()));

		return convertView;
	}

	public class ViewHolder {
		public final View root;
		public final CustomFontTextView tv_title;
		public final CustomFontTextView tv_time;

		public ViewHolder(View view) {
			tv_title = (CustomFontTextView) view.findViewById(R.id.tv_title);
			tv_time = (CustomFontTextView) view.findViewById(R.id.tv_time);
			root = view;
		}
	}
}
