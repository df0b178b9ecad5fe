/*
 * Shows a popup list of image folders and reports a tapped folder to the listener set through
 * setOnImageDirSelected. Each row shows the folder's first image, its name and its image count.
 * The caller supplies an inflated content view that holds the list. The popup and its row adapter
 * read the same folder list instance, so rows show whatever that list holds when they are drawn.
 */
package com.example.my;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;

import java.util.List;

/**
 * 图片文件夹列表弹窗（内容为R.layout.list_dir），选中一个文件夹时通知OnImageDirSelected
 */
public class ListImageDirPopupWindow extends PopupWindow {

	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}

	private List<ImageFloder> mDatas;
	private OnImageDirSelected mImageDirSelected;

	public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View contentView) {
		// The last argument makes the popup focusable, so it takes focus while it is shown.
		super(contentView, width, height, true);
		mDatas = datas;
		// A background drawable is set along with outside touchability so that a tap outside the
		// popup can dismiss it. A transparent one keeps the content view's own look.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setTouchable(true);
		setOutsideTouchable(true);

		ListView listDir = (ListView) contentView.findViewById(R.id.lv_dir);
		listDir.setAdapter(new DirAdapter());
		listDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, a tap does nothing. The position indexes the same list the
				// adapter draws from.
				if (mImageDirSelected != null) {
					mImageDirSelected.selected(mDatas.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
		mImageDirSelected = imageDirSelected;
	}

	private class DirAdapter extends BaseAdapter {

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
				convertView = View.inflate(parent.getContext(), R.layout.list_dir_item, null);
			}
			ImageFloder floder = mDatas.get(position);
			ImageView imgFirst = (ImageView) convertView.findViewById(R.id.img_dir_first);
			CustomFontTextView txtName = (CustomFontTextView) convertView.findViewById(R.id.txt_dir_name);
			CustomFontTextView txtCount = (CustomFontTextView) convertView.findViewById(R.id.txt_dir_count);
			BitmapUtil.downloadImage(imgFirst, "file://" + floder.getFirstImagePath(), Constant.IMAGE_TYPE_1);
			txtName.setText(floder.getName());
			// For example, a count of 12 shows as 12张.
			txtCount.setText(floder.getCount() + "张");
			return convertView;
		}
	}
}
