/*
 * Builds a page from a shared title-bar layout, puts the subclass's content view into its frame,
 * and sends clicks on the left and right buttons to two abstract handlers.
 */
package com.example.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.artapp.R;
import com.example.utils.CustomFontTextView;

/**
 * 带标题栏（左按钮、标题、右按钮）的页面基类。
 * onCreate里先装好标题栏和getContentView()返回的内容，子类在super.onCreate之后即可findViewById。
 */
public abstract class BaseTitleBarActivity extends BaseActivity implements View.OnClickListener {

	protected CustomFontTextView btnLeft;
	protected CustomFontTextView txtTitle;
	protected CustomFontTextView btnRight;
	private FrameLayout layoutContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_titlebar_activity);
		btnLeft = (CustomFontTextView) findViewById(R.id.titlebar_left);
		txtTitle = (CustomFontTextView) findViewById(R.id.titlebar_title);
		btnRight = (CustomFontTextView) findViewById(R.id.titlebar_right);
		layoutContent = (FrameLayout) findViewById(R.id.titlebar_content);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		// Called after the title views are found, so a subclass can call setTitle or
		// setRightButtonVisibility from within getContentView. Subclass fields set there exist
		// before the subclass's own onCreate body runs.
		View content = getContentView();
		if (content != null) {
			layoutContent.addView(content, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** 标题栏左按钮 */
	public abstract void onClickLeftButton();

	/** 标题栏右按钮 */
	public abstract void onClickRightButton();

	/** 页面内容 */
	public abstract View getContentView();

	/**
	 * Subclasses that override this call super.onClick first, so title-bar buttons keep working
	 * next to their own ids.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			onClickLeftButton();
			break;
		case R.id.titlebar_right:
			onClickRightButton();
			break;
		default:
			break;
		}
	}

	/**
	 * Also sets the activity title. The null check covers calls made before onCreate has found the
	 * title view.
	 */
	public void setTitle(String title) {
		super.setTitle(title);
		if (txtTitle != null) {
			txtTitle.setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getString(titleId));
	}

	/**
	 * Valid only after onCreate has found btnRight.
	 */
	public void setRightButtonVisibility(int visibility) {
		btnRight.setVisibility(visibility);
	}
}
