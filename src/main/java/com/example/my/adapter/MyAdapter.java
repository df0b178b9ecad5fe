/*
 * Backs a grid of the images in one folder, turning each file name into a full path and toggling
 * that path's selection on tap. Selection lives in mSelectedImage, keyed by full path, and is
 * reapplied on every getView, so a recycled cell is redrawn correctly. txt_num, if set, is updated
 * after each change.
 */
package com.example.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择作品图片的网格：一个文件夹中的图片，点击选中/取消，最多选Constant.OPUS_MAXUOLOADNUM张
 */
public class MyAdapter extends BaseAdapter {

	/** 选中图片的完整路径 */
	public List<String> mSelectedImage = new ArrayList<String>();
	/** 显示选中数量，可为null */
	public CustomFontTextView txt_num;

	private Context context;
	private List<String> mDatas;
	private int itemLayoutId;
	private String mDirPath;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath) {
		this.context = context;
		this.mDatas = mDatas;
		this.itemLayoutId = itemLayoutId;
		this.mDirPath = dirPath;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
		}
		final ImageView imgItem = (ImageView) convertView.findViewById(R.id.img_item);
		final ImageView imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
		// For example, dir photos and name a.jpg give photos/a.jpg. That path is the key for both
		// the view tag and the selection list.
		final String path = mDirPath + "/" + mDatas.get(position);

		// The tag records which path a recycled cell already shows, so binding the same image
		// again does not start a second load.
		if (!path.equals(imgItem.getTag())) {
			imgItem.setTag(path);
			BitmapUtil.downloadImage(imgItem, "file://" + path, Constant.IMAGE_TYPE_1);
		}
		// Selection is reapplied on every bind, because a recycled cell may still carry another
		// image's overlay.
		showSelected(imgItem, imgSelect, mSelectedImage.contains(path));

		// The listener is replaced on each bind, so it always acts on this position's path.
		imgItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectedImage.contains(path)) {
					mSelectedImage.remove(path);
					showSelected(imgItem, imgSelect, false);
				} else if (mSelectedImage.size() >= Constant.OPUS_MAXUOLOADNUM) {
					Toast.makeText(context, context.getString(R.string.opus_select_max, Constant.OPUS_MAXUOLOADNUM),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					mSelectedImage.add(path);
					showSelected(imgItem, imgSelect, true);
				}
				showNum();
			}
		});
		return convertView;
	}

	private void showSelected(ImageView imgItem, ImageView imgSelect, boolean selected) {
		imgSelect.setImageResource(selected ? R.drawable.opus_selected : R.drawable.opus_unselected);
		// A selected image gets a semi-transparent black filter that darkens it; a zero color
		// clears the filter.
		imgItem.setColorFilter(selected ? 0x77000000 : 0x00000000);
	}

	private void showNum() {
		if (txt_num == null) {
			return;
		}
		if (mSelectedImage.size() == 0) {
			// INVISIBLE rather than GONE keeps the counter's space in the layout. For example,
			// three picks show 3张.
			txt_num.setVisibility(View.INVISIBLE);
		} else {
			txt_num.setVisibility(View.VISIBLE);
			txt_num.setText(mSelectedImage.size() + "张");
		}
	}
}
