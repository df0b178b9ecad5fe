/*
 * Lists CourseItemVo entries as cards with a cover image, a type icon, a title, a description and
 * a count. It extends MyBaseAdapter and reads the entry for each position straight from its mList
 * field. Each card is inflated once and its widgets are found by the ViewHolder constructor. Every
 * bind then requests the cover, picks the icon from the entry's type and fills in the texts.
 */
package com.example.course.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.course.task.CourseItemVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.UIUtils;

import java.util.List;

/**
 * 画室
 *
 */
public class CourseStudioAdapter extends MyBaseAdapter<CourseItemVo> {
	public CourseStudioAdapter(List<CourseItemVo> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CourseItemVo vo = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(),
					R.layout.course_studio_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BitmapUtil.downloadImage(holder.ivcover, vo.getCover());
		setTypeIcon(holder.ivicon, vo.getType());
		holder.tvtitle.setText(vo.getTitle());
		holder.tvsubtitle.setText(vo.getDescription());
		// String.valueOf turns the count into text before display.
		holder.tvcount.setText(String.valueOf(vo.getCount()));
		return convertView;
	}

	/**
	 * Finds all five widgets once, in the constructor; the final fields keep each holder tied to
	 * the root it was built from.
	 */
	public class ViewHolder {
		public final View root;
		public final ImageView ivcover;
		public final ImageView ivicon;
		public final CustomFontTextView tvtitle;
		public final CustomFontTextView tvsubtitle;
		public final CustomFontTextView tvcount;

		public ViewHolder(View root) {
			ivcover = (ImageView) root.findViewById(R.id.iv_cover);
			ivicon = (ImageView) root.findViewById(R.id.iv_icon);
			tvtitle = (CustomFontTextView) root.findViewById(R.id.tv_title);
			tvsubtitle = (CustomFontTextView) root
					.findViewById(R.id.tv_subtitle);
			tvcount = (CustomFontTextView) root.findViewById(R.id.tv_count);
			this.root = root;
		}
	}

	// 设置图标
	private void setTypeIcon(ImageView iv_icon, int type) {
		if (type == 1) {
			iv_icon.setBackgroundResource(R.mipmap.course_video_icon);
		} else if (type == 2) {
			iv_icon.setBackgroundResource(R.mipmap.course_article_icon);
		} else if (type == 3) {
			iv_icon.setBackgroundResource(R.mipmap.course_photo_icon);
		}
	}
}
