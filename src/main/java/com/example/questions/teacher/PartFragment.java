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
 * 老师：参与过的问题（自己评论或评分过的），每页Constant.QUESTION_NUM条。
 */
public class PartFragment extends BaseFragment implements XListView.IXListViewListener
{
	private XListView			listview_part;
	private View				view;
	private Handler				loadHandler;
	private QuestionAdapater	questionAdapater;
	private int					curPage;
	private boolean				isLoadOver;

	private LinearLayout		textAdvert;
	private LinearLayout		layoutTextAdvert;
	private boolean				loadAdvert	= false;

	public PartFragment()
	{
		curFrament = Constant.FRAGMENT_PAGE_QUESTIONPART;
	}

	/**
	 * QuestionController: 1 a page arrived (arg1 1 = the last one), 2 close the loaders, 3 a
	 * pushed change.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case QuestionController.MSG_UPDATALISEVIEW:
					curPage++;
					isLoadOver = msg.arg1 == 1;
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
		QuestionController.getInstance().questionPartHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (view == null)
		{
			view = inflater.inflate(R.layout.fragment_part, null);
			listview_part = (XListView) view.findViewById(R.id.listview_part);
			View head = View.inflate(context, R.layout.layout_advert, null);
			listview_part.addHeaderView(head);
			textAdvert = (LinearLayout) head.findViewById(R.id.view_text_link);
			layoutTextAdvert = (LinearLayout) head.findViewById(R.id.layout_text_link);
			listview_part.setXListViewListener(this);
			listview_part.setOnScrollListener(onScrollListener);
			updataQuestion();
		}
		return view;
	}

	@Override
	public void init()
	{
		QuestionController.getInstance().questionPartHandler = handler;
		curPage = 0;
		isLoadOver = false;
		if (Global.isLogin)
		{
			QuestionController.getInstance().getPartQuestion(curPage);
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
		if (listview_part == null)
		{
			return;
		}
		if (questionAdapater == null)
		{
			questionAdapater = new QuestionAdapater(getActivity(), QuestionController.getInstance().partList);
			questionAdapater.curFrament = curFrament;
			questionAdapater.inputView = Global.mainActivityInputView;
			listview_part.setAdapter(questionAdapater);
		}
		else
		{
			questionAdapater.notifyDataSetChanged();
		}
	}

	private void closeLoader()
	{
		if (listview_part != null)
		{
			listview_part.stopRefresh();
			listview_part.stopLoadMore();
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
		loadHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (isLoadOver || !Global.isLogin)
				{
					closeLoader();
				}
				else
				{
					QuestionController.getInstance().getPartQuestion(curPage);
				}
			}
		}, 1000);
	}

	/**
	 * 文字链接（广告类7），只加一次
	 */
	public void setAdvertData()
	{
		if (layoutTextAdvert != null && !loadAdvert)
		{
			loadAdvert = true;
			addTextLink(layoutTextAdvert, textAdvert,
					DataManager.getInstance().advertObj.advertMap.get(Constant.TYPE_QUESTIONPART_TEXTLINK));
		}
	}
}
