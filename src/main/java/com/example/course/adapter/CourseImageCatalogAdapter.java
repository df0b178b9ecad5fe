/*
 * Supplies rows for a list of ImageVo catalogue entries, each showing an image, a title, a total
 * count and a view count. A row is inflated once, its four widgets are cached in an ImageHolder
 * kept as the row's tag, and recycled rows skip the lookups. Unlike CourseImageAdapter, the image
 * is requested on every bind, without checking what the view already shows.
 */
package com.example.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.course.task.ImageVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;

import java.util.ArrayList;

/**
 * 课程图库列表Adapter
 */
public class CourseImageCatalogAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ImageVo> imgList;

	public CourseImageCatalogAdapter(Context context,
			ArrayList<ImageVo> imgList) {
		super();
		this.context = context;
		this.imgList = imgList;
	}

	/**
	 * Swaps the backing list without notifying, so notifyDataSetChanged must follow. The list must
	 * not be null, because getCount reads its size.
	 */
	public void setdata(ArrayList<ImageVo> imgList) {
		this.imgList = imgList;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageVo vo = imgList.get(position);
		if (convertView == null) {
			// With a null parent, the inflater does not apply the layout parameters declared on
			// the item's root element.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.course_image_catalog_lv_item, null);
			ImageHolder holder = new ImageHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.txt_total = (CustomFontTextView) convertView
					.findViewById(R.id.txt_total);
			holder.txt_view = (CustomFontTextView) convertView
					.findViewById(R.id.txt_view);
			holder.txt_title = (CustomFontTextView) convertView
					.findViewById(R.id.txt_title);
			convertView.setTag(holder);
		}
		ImageHolder holder = (ImageHolder) convertView.getTag();
		// Runs on every bind, including when a recycled row is bound again to the same entry.
		BitmapUtil.downloadImage(holder.img, vo.Image);
		holder.txt_title.setText(vo.Title);
		// Concatenating with an empty string turns each count into text before setText.
		holder.txt_total.setText(vo.Total + "");
		holder.txt_view.setText(vo.View + "");
		return convertView;
	}
}
