/*
 * Lists AdvertVo entries as cards with a picture, a title, a subtitle and a read count, reusing
 * one ViewHolder for each inflated card. It extends MyBaseAdapter and fetches each entry through
 * getItem, casting the result back to AdvertVo.
 */
package com.example.course.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.AdvertVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.UIUtils;

import java.util.List;

/**
 * 名师说
 */
public class TeacherAdapter extends MyBaseAdapter<AdvertVo> {
	public TeacherAdapter(List<AdvertVo> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AdvertVo vo = (AdvertVo) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(),
					R.layout.layout_teacher_item, null);

			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Requested on every bind, so a recycled card starts loading the new entry's picture at
		// once.
		BitmapUtil.downloadImage(holder.ivcover, vo.getPicture());
		holder.title.setText(vo.getTitle());
		holder.subtitle.setText(vo.getSubTitle());
		// String.valueOf turns the read count into text before display.
		holder.count.setText(String.valueOf(vo.getReadNumber()));
		return convertView;
	}

	/**
	 * Finds the four widgets once; the final fields keep the holder bound to its root.
	 */
	public class ViewHolder {
		public final View root;
		public final ImageView ivcover;
		public final CustomFontTextView title;
		public final CustomFontTextView subtitle;
		public final CustomFontTextView count;

		public ViewHolder(View root) {
			ivcover = (ImageView) root.findViewById(R.id.iv_cover);
			count = (CustomFontTextView) root.findViewById(R.id.count);
			title = (CustomFontTextView) root.findViewById(R.id.title);
			subtitle = (CustomFontTextView) root.findViewById(R.id.subtitle);
			this.root = root;
		}
	}
}
