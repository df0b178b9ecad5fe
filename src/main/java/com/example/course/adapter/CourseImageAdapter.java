/*
 * Binds a list of ImgInfoVo entries to grid cells, each showing an image and its view count.
 * getView inflates the cell layout only when no recycled view is supplied, caches the two widgets
 * in an ImageviewHolder stored as the view's tag, and later binds reuse that holder. The image
 * view's own tag records which image address it currently shows, so binding a cell to the image it
 * already shows skips a new download.
 */
package com.example.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.course.task.ImgInfoVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;

import java.util.List;

public class CourseImageAdapter extends BaseAdapter {

	private List<ImgInfoVo> galleryVoList;
	private Context context;
	private int FLAG = 1;

	public CourseImageAdapter(Context context, List<ImgInfoVo> galleryVoList) {
		this.context = context;
		this.galleryVoList = galleryVoList;
	}

	/**
	 * Replaces only the list reference and does not notify; the caller has to call
	 * notifyDataSetChanged for the grid to redraw.
	 */
	public void setData(List<ImgInfoVo> galleryVoList) {
		this.galleryVoList = galleryVoList;
	}

	@Override
	public int getCount() {
		return galleryVoList.size();
	}

	@Override
	public Object getItem(int position) {
		return galleryVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImgInfoVo vo = galleryVoList.get(position);
		if (convertView == null) {
			// Inflated only when convertView is null; a recycled cell already carries its holder
			// tag, read back below.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.course_gallery_gv_item, null);
			ImageviewHolder holder = new ImageviewHolder();
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			holder.txt_views = (CustomFontTextView) convertView
					.findViewById(R.id.txt_views);
			convertView.setTag(holder);
		}
		ImageviewHolder holder = (ImageviewHolder) convertView.getTag();
		// Concatenating with an empty string turns the count into text before display.
		holder.txt_views.setText(vo.View + "");
		// only reload when the view is bound to a different image
		if (holder.img_head.getTag() == null || !(holder.img_head.getTag().equals(vo.Image))) {
			// The tag is set before the download starts, so the next bind with the same address
			// sees a match and skips the reload.
			holder.img_head.setTag(vo.Image);
			BitmapUtil.downloadImage(holder.img_head, vo.Image, 3);
		}
		return convertView;
	}
}
