package com.example.questions.teacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.questions.QuestionController;
import com.example.questions.adpaters.QuestionAdapater;
import com.example.view.XListView;

/**
 * 老师：待处理的问题（别人提的、自己还没有评论或评分的），一次最多载入Constant.maxNoActionNum条。
 */
public class NoActionFragment extends BaseFragment implements XListView.IXListViewListener
{
	private XListView			listview_noaction;
	private View				view;
	private Handler				loadHandler;
	private QuestionAdapater	questionAdapater;

	private LinearLayout		textAdvert;
	private LinearLayout		layoutTextAdvert;
	private boolean				loadAdvert	= false;

	public NoActionFragment()
	{
		curFrament = Constant.FRAGMENT_PAGE_QUESTIONNOCOMMENT;
	}

	/**
	 * QuestionController: 1 the list was loaded, 2 close the loaders, 3 a pushed change.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case QuestionController.MSG_UPDATALISEVIEW:
					updataQuestion();
					closeLoader();
					break;
				case QuestionController.MSG_CLOSELOADER:
					closeLoader();
					break;
				case QuestionController.MSG_REFRESHLIST:
					updataQuestion();
					break;
				default:
					break;
			}
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					&& Global.mainActivityInputView != null)
			{
				Global.mainActivityInputView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadHandler = new Handler();
		QuestionController.getInstance().questionNoActionHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (view == null)
		{
			view = inflater.inflate(R.layout.fragment_no_action, null);
			listview_noaction = (XListView) view.findViewById(R.id.listview_noaction);
			View head = View.inflate(context, R.layout.layout_advert, null);
			listview_noaction.addHeaderView(head);
			textAdvert = (LinearLayout) head.findViewById(R.id.view_text_link);
			layoutTextAdvert = (LinearLayout) head.findViewById(R.id.layout_text_link);
			listview_noaction.setXListViewListener(this);
			listview_noaction.setOnScrollListener(onScrollListener);
			updataQuestion();
		}
		return view;
	}

	@Override
	public void init()
	{
		QuestionController.getInstance().questionNoActionHandler = handler;
		if (Global.isLogin)
		{
			QuestionController.getInstance().getNoActionQuestion();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (questionAdapater != null)
		{
			questionAdapater.inputView = Global.mainActivityInputView;
			questionAdapater.notifyDataSetChanged();
		}
	}

	private void updataQuestion()
	{
		if (listview_noaction == null)
		{
			return;
		}
		if (questionAdapater == null)
		{
			questionAdapater = new QuestionAdapater(getActivity(), QuestionController.getInstance().noActionList);
			questionAdapater.curFrament = curFrament;
			questionAdapater.inputView = Global.mainActivityInputView;
			listview_noaction.setAdapter(questionAdapater);
		}
		else
		{
			questionAdapater.notifyDataSetChanged();
		}
	}

	private void closeLoader()
	{
		if (listview_noaction != null)
		{
			listview_noaction.stopRefresh();
			listview_noaction.stopLoadMore();
		}
	}

	@Override
	public void onRefresh()
	{
		init();
	}

	@Override
	public void onLoadMore()
	{
		// The whole list comes in one request.
		loadHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				closeLoader();
			}
		}, 1000);
	}

	/**
	 * 文字链接（广告类6），只加一次
	 */
	public void setAdvertData()
	{
		if (layoutTextAdvert != null && !loadAdvert)
		{
			loadAdvert = true;
			addTextLink(layoutTextAdvert, textAdvert,
					DataManager.getInstance().advertObj.advertMap.get(Constant.TYPE_QUESTIONNOACTION_TEXTLINK));
		}
	}
}
