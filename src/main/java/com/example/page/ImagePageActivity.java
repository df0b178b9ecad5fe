/*
 * Full-screen pager over a list of image addresses. onCreate reads the list, corrects the start
 * position, installs the adapter and a page listener, then jumps to the start page without
 * animation. showIndex writes the "n/total" label and hides it when there are zero or one images.
 * Each page is a new ImageView filled through BitmapUtil and removed again in destroyItem; tapping
 * any image calls back().
 */
package com.example.page;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;

import java.util.ArrayList;

/**
 * 全屏看图：extras "photo_album"(图片地址列表)、"position"(打开时的序号)。点击图片关闭。
 */
public class ImagePageActivity extends BaseActivity {

	private ViewPager viewPager;
	private CustomFontTextView txtIndex;
	private ArrayList<String> photoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_page);
		viewPager = (ViewPager) findViewById(R.id.image_viewpager);
		txtIndex = (CustomFontTextView) findViewById(R.id.txt_image_index);

		photoList = getIntent().getStringArrayListExtra("photo_album");
		// A missing extra becomes an empty list: the pager has no pages and the index label stays
		// hidden.
		if (photoList == null) {
			photoList = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra("position", 0);
		// A start position outside the list falls back to 0; for example, position 5 with 3 photos
		// opens the first photo.
		if (position < 0 || position >= photoList.size()) {
			position = 0;
		}

		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		viewPager.setCurrentItem(position, false);
		// Called directly so the label is right for the start page too, not only after a swipe.
		showIndex(position);
	}

	private void showIndex(int position) {
		if (photoList.size() > 1) {
			txtIndex.setVisibility(View.VISIBLE);
			// The label is shown 1-based: page 0 of 3 photos passes 1 and 3 to the format string.
			txtIndex.setText(getString(R.string.base_image_index, position + 1, photoList.size()));
		} else {
			txtIndex.setVisibility(View.GONE);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePageActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
			BitmapUtil.downloadImage(imageView, photoList.get(position));
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are not kept; a page removed here is built and downloaded again when it comes
			// back into range.
			container.removeView((View) object);
		}
	}
}
