/*
 * Shows one quiz question: its title, its text and its pictures, and tapping a picture opens a
 * full-screen pager over all of that question's images. init(index) picks the question from the
 * shared DataManager test list. Because init may run before or after onCreateView, both paths call
 * initData, which fills the views only when both the view and the question exist. The view is
 * inflated once and reused on later onCreateView calls.
 */
package com.example.netschool.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.model.DataManager;
import com.example.model.netschoolVo.TestVo;
import com.example.page.ImagePageActivity;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;

/**
 * 测验题详情
 */
public class TestFragment extends BaseFragment {

	private View view;
	private CustomFontTextView test_title, test_content;
	private LinearLayout layout_imgs;
	private TestVo currentVo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached, so later onCreateView calls return it without inflating it again or
		// losing its contents.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_test, null);
			initView();
			// init may come before the view when the test list arrives first
			initData();
		}
		return view;
	}

	private void initView() {
		test_title = (CustomFontTextView) view.findViewById(R.id.txt_title);
		test_content = (CustomFontTextView) view.findViewById(R.id.txt_content);
		layout_imgs = (LinearLayout) view.findViewById(R.id.layout_imgs);
	}

	@Override
	public void init(int type) {
		super.init(type);
		// type must be a valid index into testList.
		currentVo = DataManager.getInstance().testList.get(type);
		if (view != null)
			initData();
	}

	private void initData() {
		if (currentVo != null) {
			test_title.setText(currentVo.Title);
			test_content.setText(currentVo.Content);
			// The old images are removed, so calling init again does not stack pictures from
			// several questions.
			layout_imgs.removeAllViews();
			int lg = currentVo.urlList.size();
			for (int i = 0; i < lg; i++) {
				ImageView img = new ImageView(getContext());
				// Each picture is capped at 720 by 800 pixels and scaled to fit inside that box.
				img.setMaxWidth(720);
				img.setMaxHeight(800);
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				layout_imgs.addView(img);
				BitmapUtil.downloadImage(img, currentVo.urlList.get(i));
				// the view id holds the image index for the click handler
				img.setId(i);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openBigImage(view.getId());
					}
				});
			}

		}
	}

	/**
	 * Sends the whole urlList and the tapped index, so the viewer opens on that picture.
	 */
	private void openBigImage(int positoin) {
		Intent intent = new Intent(context, ImagePageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("photo_album", currentVo.urlList);
		bundle.putInt("position", positoin);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
