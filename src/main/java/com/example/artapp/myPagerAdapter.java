package com.example.artapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.base.BaseFragment;

import java.util.List;

/**
 * 主页面各标签页的适配器
 */
public class myPagerAdapter extends FragmentPagerAdapter {
	private List<BaseFragment> fragments;

	public myPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * The fragment manager finds a page by this id: MainActivity's re-init (message 7) sets a new
	 * adapter with new fragments, which must not be mistaken for the old ones.
	 */
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(fragments.get(position));
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
