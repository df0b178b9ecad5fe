/*
 * Web page with a share button in the title bar. getContentView inflates the layout, sets up
 * webView and the footer, and onCreate uses webView after super.onCreate. onCreate then calls
 * initData to fill the four fields, sets the title when one is given and loads shareUrl. Without a
 * title extra, the page's own title is shown once it is received. The left button walks back
 * through the web history before it closes the page.
 */
package com.example.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.utils.SharesdkUtil;

/**
 * 网页页面，标题栏右按钮分享。
 * extras: "shareUrl"(网页地址，也是分享地址)、"title"、"content"(分享描述)、"picurl"(分享图片)。
 * 子类可重写initData()设置这些字段，用addFooterView()在网页下方加视图。
 */
public class ShareWebViewActivity extends BaseTitleBarActivity {

	protected String shareUrl;
	protected String title;
	protected String content;
	protected String picurl;

	private WebView webView;
	private LinearLayout layoutFooter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnRight.setText(R.string.base_share);
		// Runs before the title and page load, so a subclass that overrides it changes what is
		// loaded.
		initData();
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		// With no address nothing is loaded, and the page stays blank.
		if (!TextUtils.isEmpty(shareUrl)) {
			webView.loadUrl(shareUrl);
		}
	}

	/** 读取页面数据 */
	protected void initData() {
		shareUrl = getIntent().getStringExtra("shareUrl");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		picurl = getIntent().getStringExtra("picurl");
	}

	@Override
	public View getContentView() {
		View contentView = View.inflate(this, R.layout.activity_share_webview, null);
		webView = (WebView) contentView.findViewById(R.id.webview_share);
		layoutFooter = (LinearLayout) contentView.findViewById(R.id.layout_footer);
		WebSettings settings = webView.getSettings();
		// Scripts and DOM storage are turned on for the loaded pages.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the address keeps every followed link inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// A title passed in the extras always wins over the page's own title.
				if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
					setTitle(pageTitle);
				}
			}
		});
		return contentView;
	}

	/** 在网页下方加视图 */
	public void addFooterView(View footer) {
		// Footers take the full width at their own height and stack below the page in the order
		// they are added.
		layoutFooter.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClickLeftButton() {
		// Back steps through pages visited inside the WebView and finishes only when there is no
		// history.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClickRightButton() {
		// A missing picture address is sent as an empty string; the other fields are passed as
		// they are.
		SharesdkUtil.shareSDK(this, title, content, picurl == null ? "" : picurl, shareUrl);
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy; the null check covers a page whose content view was
		// never built.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
