/*
 * Supplies one row per lesson in the list. A row's layout is inflated only when no recycled view
 * is passed in, and its child views are then kept in a NetCourseHolder stored as the view's tag.
 * Each bind sets the title and hides the play marker when videoPlay is set. It shows the playing
 * label only on the row whose position equals cur_position, and loads the cover through
 * BitmapUtil. A change to cur_position shows only after the rows are bound again.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.netschoolVo.LessonVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;

import java.util.List;

public class NetCourseAdapter extends BaseAdapter {

	private Context context;
	private List<LessonVo> lessonList;

	/**
	 * -1 matches no position, so no row shows the playing label until a caller sets a real index.
	 */
	public int cur_position = -1;

	public NetCourseAdapter(Context context, List<LessonVo> lessonList) {
		this.context = context;
		this.lessonList = lessonList;
	}

	@Override
	public int getCount() {
		return lessonList.size();
	}

	@Override
	public Object getItem(int position) {
		return lessonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LessonVo lessonVo = lessonList.get(position);
		NetCourseHolder holder = null;
		if (view == null) {
			holder = new NetCourseHolder();
			view = LayoutInflater.from(context).inflate(R.layout.layout_net_video_course_item, null);
			holder.txt_course = (CustomFontTextView) view.findViewById(R.id.txt_course);
			holder.img_course = (ImageView) view.findViewById(R.id.img_course);
			holder.img_play_not = (ImageView) view.findViewById(R.id.img_play_not);
			holder.txt_playing = (CustomFontTextView) view.findViewById(R.id.txt_playing);
			view.setTag(holder);
		} else {
			holder = (NetCourseHolder) view.getTag();
		}
		if (lessonVo.videoPlay) {
			holder.img_play_not.setVisibility(View.GONE);
		} else {
			holder.img_play_not.setVisibility(View.VISIBLE);
		}
		// 当前点
		if (cur_position == position) {
			holder.txt_playing.setVisibility(View.VISIBLE);
		} else {
			holder.txt_playing.setVisibility(View.GONE);
		}
		holder.txt_course.setText(lessonVo.Title);
		// only reload the cover when the view does not already show it
		if (holder.img_course.getTag() != null && holder.img_course.getTag().equals(lessonVo.Cover)) {

		} else {
			// The cover URL is stored as the image's tag. A recycled row that already shows the
			// same cover skips the download, while a row reused for another lesson gets a new tag
			// and a fresh load.
			holder.img_course.setTag(lessonVo.Cover);
			BitmapUtil.downloadImage(holder.img_course, lessonVo.Cover);
		}
		return view;
	}

}
