/*
 * Lists notes as rows showing each note's Content and Time. The chat note layout is inflated only
 * when no recycled view is passed in, and its text views are cached in a NoteHolder tag. getCount
 * and getView both read noteList, so a list given to setData is what later binds use.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.artapp.R;
import com.example.model.netschoolVo.NoteVo;
import com.example.utils.CustomFontTextView;

import java.util.List;

public class NoteAdapter extends BaseAdapter {

	private Context context;
	private List<NoteVo> noteList;

	public NoteAdapter(Context context, List<NoteVo> noteList) {
		this.context = context;
		this.noteList = noteList;
	}
	
	/**
	 * Only the reference is replaced and nothing here redraws the list, so a caller must refresh
	 * the adapter before the new notes appear.
	 */
	public void setData(List<NoteVo> noteList) {
		this.noteList = noteList;
	}

	@Override
	public int getCount() {
		return noteList.size();
	}

	@Override
	public Object getItem(int position) {
		return noteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		NoteHolder holder = null;
		NoteVo noteVo = noteList.get(position);
		if (view == null) {
			holder = new NoteHolder();
			view = LayoutInflater.from(context).inflate(R.layout.layout_chat_note_lv_item, null);
			holder.txt_title = (CustomFontTextView) view.findViewById(R.id.txt_title);
			holder.txt_time = (CustomFontTextView) view.findViewById(R.id.txt_time);
			view.setTag(holder);
		} else {
			holder = (NoteHolder) view.getTag();
		}
		holder.txt_title.setText(noteVo.Content);
		holder.txt_time.setText(noteVo.Time);
		return view;
	}
}
