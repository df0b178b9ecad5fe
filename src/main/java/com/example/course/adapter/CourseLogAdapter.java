/*
 * Feeds a history list of CourseItemVo entries. Entries flagged as top use a three-field layout
 * that includes a formatted time, and all other entries use a two-field layout without it.
 * getItemViewType chooses the layout for each entry, and getViewTypeCount declares two kinds, so
 * the list recycles views only within the same kind. getView first obtains a holder of the
 * matching kind, inflating a fresh view when there is no recycled view or the recycled view
 * carries the other holder. A second switch then fills the fields.
 */
package com.example.course.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.artapp.R;
import com.example.model.course.task.CourseItemVo;
import com.example.utils.CustomFontTextView;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;

import java.util.List;

public class CourseLogAdapter extends BaseAdapter {

	private List<CourseItemVo> list;// 课程集合
	final int TYPE_1 = 0;// 课程条目中的第一条
	final int TYPE_2 = 1;// 课程条目中剩余的条目

	public CourseLogAdapter(List<CourseItemVo> myList) {
		list = myList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * An entry is TYPE_1 only when it is non-null and getIsTop returns true; everything else,
	 * including a null entry, is TYPE_2. Both values lie in the range 0 to getViewTypeCount()
	 * minus 1, as ListView requires.
	 */
	@Override
	public int getItemViewType(int position) {
		CourseItemVo itemVo = list.get(position);
		if (itemVo != null && itemVo.getIsTop()) {
			return TYPE_1;
		} else {
			return TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Has to equal the number of distinct values getItemViewType can return, because the list
		// keeps a separate recycle pool for each type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		CourseItemVo itemVo = list.get(position);
		// Computed for every row, though only TYPE_1 rows display it.
		String time = TimeUtils.getDate("MM月dd日", itemVo.getTime());
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				// UIUtils.getContext() supplies the inflation context, not the parent's.
				convertView = View.inflate(UIUtils.getContext(),
						R.layout.layout_history_item1, null);
				holder1 = new ViewHolder1();
				holder1.time = (CustomFontTextView) convertView
						.findViewById(R.id.time);
				holder1.title = (CustomFontTextView) convertView
						.findViewById(R.id.title);
				holder1.subtitle = (CustomFontTextView) convertView
						.findViewById(R.id.subtitle);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				convertView = View.inflate(UIUtils.getContext(),
						R.layout.layout_history_item2, null);
				holder2 = new ViewHolder2();
				holder2.title = (CustomFontTextView) convertView
						.findViewById(R.id.title);
				holder2.subtitle = (CustomFontTextView) convertView
						.findViewById(R.id.subtitle);
				convertView.setTag(holder2);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				// The instanceof check handles a recycled view that carries the other holder kind;
				// a fresh layout is inflated so the casts and field writes below stay valid.
				if (convertView.getTag() instanceof ViewHolder1) {
					holder1 = (ViewHolder1) convertView.getTag();
				} else {
					convertView = View.inflate(UIUtils.getContext(),
							R.layout.layout_history_item1, null);
					holder1 = new ViewHolder1();
					holder1.time = (CustomFontTextView) convertView
							.findViewById(R.id.time);
					holder1.title = (CustomFontTextView) convertView
							.findViewById(R.id.title);
					holder1.subtitle = (CustomFontTextView) convertView
							.findViewById(R.id.subtitle);
					convertView.setTag(holder1);
				}
				break;
			case TYPE_2:
				if (convertView.getTag() instanceof ViewHolder2) {
					holder2 = (ViewHolder2) convertView.getTag();
				} else {
					convertView = View.inflate(UIUtils.getContext(),
							R.layout.layout_history_item2, null);
					holder2 = new ViewHolder2();
					holder2.title = (CustomFontTextView) convertView
							.findViewById(R.id.title);
					holder2.subtitle = (CustomFontTextView) convertView
							.findViewById(R.id.subtitle);
					convertView.setTag(holder2);
				}
				break;
			default:
				break;
			}
		}

		// Each case relies on the holder prepared above for that type. The default branches would
		// leave both holders null, but getItemViewType only returns these two constants.
		switch (type) {
		case TYPE_1:
			holder1.time.setText(time);
			holder1.title.setText(itemVo.getTitle());
			holder1.subtitle.setText(itemVo.getDescription());
			break;
		case TYPE_2:
			holder2.title.setText(itemVo.getTitle());
			holder2.subtitle.setText(itemVo.getDescription());
			break;
		}
		return convertView;
	}

	/**
	 * Replaces the list without notifying; notifyDataSetChanged must follow.
	 */
	public void setList(List<CourseItemVo> list) {
		this.list = list;
	}

	/**
	 * Holder for TYPE_1 rows; it adds the time field that ViewHolder2 lacks.
	 */
	public class ViewHolder1 {
		CustomFontTextView time;
		CustomFontTextView title;
		CustomFontTextView subtitle;
	}

	public class ViewHolder2 {
		CustomFontTextView title;
		CustomFontTextView subtitle;
	}

}
