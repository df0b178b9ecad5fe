package com.example.questions;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.base.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of QuestionFragment. QuestionFragment builds a new page list (and a new adapter) when the
 * role may have changed, so each page instance gets its own item id: the FragmentManager then
 * shows the new pages instead of reattaching the earlier ones stored under the same position.
 */
public class questionPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<BaseFragment> fragments;

	public questionPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return System.identityHashCode(fragments.get(position));
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
