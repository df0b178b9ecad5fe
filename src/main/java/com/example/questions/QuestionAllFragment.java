/*
 * First tab of the question feed: a pull-to-refresh list over QuestionController.questionList with
 * an advert header. The fragment registers its handler with QuestionController on create and again
 * when it builds its view; the controller posts messages to redraw the adapter and close the
 * loaders. The view is built once and returned again on later onCreateView calls, so the first
 * build is also where the feed is reset and loaded. Adverts are added at most once by
 * setAdvertData, either during that first build or on a later call once DataManager holds them.
 */
package com.example.questions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.example.questions.adpaters.QuestionAdapater;
import com.example.view.XListView;

/**
 * 全部问题：首页第一个标签。QuestionFragment does not call init() on it, so it loads by itself
 * when its view is first made. Pull down loads newer questions, load-more older ones.
 */
public class QuestionAllFragment extends BaseFragment implements XListView.IXListViewListener
{
	private XListView			listview_question;
	private View				view;
	private QuestionAdapater	questionAdapater;

	private LinearLayout		layoutCarousel;
	private LinearLayout		layoutDot;
	private LinearLayout		textAdvert;
	private LinearLayout		layoutTextAdvert;
	/**
	 * Set once the adverts are added, so a repeat call of setAdvertData does not add them twice.
	 */
	private boolean				loadAdvert	= false;

	public QuestionAllFragment()
	{
		// Set in the constructor so it is ready before the adapter copies it.
		curFrament = Constant.FRAGMENT_PAGE_QUESTIONALL;
	}

	/**
	 * QuestionController: 1 a page arrived, 2 close the loaders, 3 a pushed change.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// A page arrived: redraw and stop both loaders. A pushed change only redraws and
				// leaves the loaders alone.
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
			// Starting a finger scroll hides the main activity's shared input view.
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
		// Registered early so messages sent before the view exists still reach this handler;
		// updataQuestion and closeLoader check for null in that case.
		QuestionController.getInstance().questionAllHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Built only once; later calls return the cached view without resetting or reloading the
		// feed.
		if (view == null)
		{
			view = inflater.inflate(R.layout.fragment_question_all, null);
			listview_question = (XListView) view.findViewById(R.id.listview_question);

			View head = View.inflate(context, R.layout.layout_question_all_head, null);
			listview_question.addHeaderView(head);
			layoutCarousel = (LinearLayout) head.findViewById(R.id.layout_carousel);
			layoutDot = (LinearLayout) head.findViewById(R.id.layout_dot);
			textAdvert = (LinearLayout) head.findViewById(R.id.view_text_link);
			layoutTextAdvert = (LinearLayout) head.findViewById(R.id.layout_text_link);

			listview_question.setXListViewListener(this);
			listview_question.setOnScrollListener(onScrollListener);

			// The adapter wraps the controller's shared list itself; the controller changes the
			// list and then signals through the handler.
			questionAdapater = new QuestionAdapater(getActivity(), QuestionController.getInstance().questionList);
			questionAdapater.curFrament = curFrament;
			questionAdapater.isUpdataAdvert = true;
			questionAdapater.inputView = Global.mainActivityInputView;
			listview_question.setAdapter(questionAdapater);

			// The adverts may have arrived before this view existed.
			setAdvertData();

			QuestionController.getInstance().questionAllHandler = handler;
			// resetQuestion runs before refreshQuestion, so the first load starts from the
			// controller's reset state.
			QuestionController.getInstance().resetQuestion();
			QuestionController.getInstance().refreshQuestion();
			// A teacher's pending questions give the number on the second tab. The token is known
			// before the start-up login answers.
			if (!TextUtils.isEmpty(Global.token) && Global.Role != Constant.IDENLITY_STUDENT)
			{
				// Requested only with a token and a role other than student.
				QuestionController.getInstance().getNoActionQuestion();
			}
		}
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (questionAdapater != null)
		{
			// Taken again on resume, because Global.mainActivityInputView may have changed while
			// the fragment was away.
			questionAdapater.inputView = Global.mainActivityInputView;
			questionAdapater.notifyDataSetChanged();
		}
	}

	private void updataQuestion()
	{
		if (questionAdapater != null)
		{
			questionAdapater.notifyDataSetChanged();
		}
	}

	private void closeLoader()
	{
		if (listview_question != null)
		{
			// Both loaders are stopped, because the same message ends a pull-down and a load-more.
			listview_question.stopRefresh();
			listview_question.stopLoadMore();
		}
	}

	@Override
	public void onRefresh()
	{
		// Pull-down asks for questions newer than those shown; the list is redrawn when the
		// handler gets the reply.
		QuestionController.getInstance().refreshQuestion();
	}

	@Override
	public void onLoadMore()
	{
		// Load-more asks for older questions; the loader closes on the controller's message.
		QuestionController.getInstance().getOldQuestion();
	}

	/**
	 * 轮播图（广告类1）和文字链接（广告类2），只加一次
	 */
	public void setAdvertData()
	{
		// layoutTextAdvert is set only once the view is built; while advertMap is empty nothing
		// happens and loadAdvert stays false, so a later call can still add the adverts.
		if (layoutTextAdvert != null && !loadAdvert
				&& DataManager.getInstance().advertObj.advertMap.size() > 0)
		{
			loadAdvert = true;
			addRollView(layoutCarousel, layoutDot,
					DataManager.getInstance().advertObj.advertMap.get(Constant.TYPE_QUESTIONALL_CAROUSEL));
			addTextLink(layoutTextAdvert, textAdvert,
					DataManager.getInstance().advertObj.advertMap.get(Constant.TYPE_QUESTIONALL_TEXTLINK));
			if (questionAdapater != null)
			{
				// In-feed adverts (class 20) are now known.
				questionAdapater.notifyDataSetChanged();
			}
		}
	}
}
