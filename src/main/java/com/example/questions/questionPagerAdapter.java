package com.example.questions;

import android.support.v4.app.FragmentManager;

import com.example.artapp.myPagerAdapter;
import com.example.base.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of QuestionFragment. QuestionFragment builds a new page list (and a new adapter) when the
 * role may have changed; like the main pages, each page instance gets its own item id.
 */
public class questionPagerAdapter extends myPagerAdapter {

	public questionPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
		super(fm, fragments);
	}
}
