/*
 * Holds a list adapter's data in mList; subclasses build the rows from it.
 */
package com.example.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，数据在mList中；getView由子类实现
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected List<T> mList;

	public MyBaseAdapter(List<T> list) {
		this.mList = list;
	}

	/** 替换数据，由调用者通知刷新 */
	public void setList(List<T> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is not reached while there is no data.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move when the list changes.
		return position;
	}
}
