/*
 * Shows the essence question list page by page, under a header that holds a text-link advert. The
 * controller holds this fragment's handler and loads pages through refreshEssence(curPage).
 * MSG_UPDATALISEVIEW advances the page and binds or refreshes the adapter over DataManager's
 * essence list, and MSG_REFRESHLIST only redraws. init loads with no login check. Hiding resets
 * the page and Global.isEssenceLoadOver, clears the shared essence list and map, detaches the
 * handler and drops the adapter.
 */
package com.example.questions.student;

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
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.questions.QuestionController;
import com.example.questions.adpaters.QuestionAdapater;
import com.example.view.XListView;
import com.example.constant.Constant;

public class EssenceFragment extends BaseFragment implements XListView.IXListViewListener
{
	private XListView			listview_essence;
	public static final int		MSG_UPDATALISEVIEW	= 1;
	public static final int		MSG_CLOSELOADER		= 2;

	private int					curPage;

	private View				view;
	private Handler				loadHandler;
	private QuestionAdapater	questionAdapater;
	private LinearLayout		textAdvert;
	private LinearLayout		layoutTextAdvert;
	private boolean				loadAdvert	= false;

	public EssenceFragment()
	{
		curFrament = Constant.FRAGMENT_PAGE_QUESTIONESSENCE;
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_UPDATALISEVIEW:
					// Incremented before the redraw; after page 0 arrives, the next load-more asks
					// for page 1.
					curPage++;
					updataQuestion();
					closeLoader();
					break;

				case MSG_CLOSELOADER:
					closeLoader();
					break;
				case QuestionController.MSG_REFRESHLIST: // a pushed change: redraw only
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
			switch (scrollState)
			{
				// 正在滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (Global.mainActivityInputView != null)
					{
						Global.mainActivityInputView.setVisibility(View.GONE);
					}
					break;

				default:
					break;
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
		// Registered at creation so replies reach this fragment even before init runs.
		QuestionController.getInstance().questionEssenceHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (view == null)
		{
			view = inflater.inflate(R.layout.fragment_essence, null);
			assignViews(view);

			addListHead();
		}
		curPage = 0;
		listview_essence.setXListViewListener(this);
		listview_essence.setOnScrollListener(onScrollListener);
		// Hiding may have set the cached root to GONE; re-attaching it shows it again.
		if (view.getVisibility() == View.GONE)
		{
			view.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private void assignViews(View view)
	{
		listview_essence = (XListView) view.findViewById(R.id.listview_essence);
	}

	private void addListHead()
	{
		View head = View.inflate(context, R.layout.layout_advert, null);
		listview_essence.addHeaderView(head);
		textAdvert = (LinearLayout) head.findViewById(R.id.view_text_link);
		layoutTextAdvert = (LinearLayout) head.findViewById(R.id.layout_text_link);
	}

	@Override
	public void init()
	{
		// Showing the fragment first means setMenuVisibility(true) runs before loading, and the
		// clearing branch runs only on hide.
		if (!isMenuVisible())
		{
			setMenuVisibility(true);
		}
		curPage = 0;
		// Re-registered because hiding sets the controller's handler to null.
		QuestionController.getInstance().questionEssenceHandler = handler;
		QuestionController.getInstance().refreshEssence(curPage);
	}

	private void updataQuestion()
	{
		if (questionAdapater == null)
		{
			questionAdapater = new QuestionAdapater(getActivity(),
					DataManager.getInstance().getEssenceList());
			questionAdapater.inputView = Global.mainActivityInputView;
			if (listview_essence != null)
			{
				listview_essence.setAdapter(questionAdapater);
			}
		}
		else
		{
			// The adapter reads DataManager's essence list directly, so a notify is enough to show
			// newly added pages.
			questionAdapater.notifyDataSetChanged();
		}
	}

	private void closeLoader()
	{
		if (listview_essence != null)
		{
			listview_essence.stopLoadMore();
			listview_essence.stopRefresh();
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisibility)
	{
		super.setMenuVisibility(menuVisibility);
		if (this.getView() != null)
		{
			this.getView().setVisibility(
					menuVisibility ? View.VISIBLE : View.GONE);
		}
		if (!menuVisibility)
		{
			closeLoader();
			// Reset so that after the next show, load-more asks for pages again instead of just
			// closing the loader.
			Global.isEssenceLoadOver = false;
			QuestionController.getInstance().questionEssenceHandler = null;
			curPage = 0;
			// The shared essence list and map are emptied together, so the next init starts from
			// an empty list.
			DataManager.getInstance().getEssenceMap().clear();
			DataManager.getInstance().getEssenceList().clear();
			// The list view still holds the old adapter: it learns that the list is empty.
			if (questionAdapater != null)
			{
				questionAdapater.notifyDataSetChanged();
			}
			questionAdapater = null;
		}
	}

	@Override
	public void onRefresh()
	{
		// Pull-to-refresh requests no data here; it only closes the loader after 1000 ms.
		loadHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				msg.what = MSG_CLOSELOADER;
				handler.sendMessage(msg);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore()
	{
		loadHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Read when the delayed task runs, 1000 ms after the pull-up.
				if (Global.isEssenceLoadOver)
				{
					Message msg = new Message();
					msg.what = MSG_CLOSELOADER;
					handler.sendMessage(msg);
				}
				else
				{
					QuestionController.getInstance().refreshEssence(curPage);
				}
			}
		}, 1000);
	}

	public void setAdvertData()
	{
		// Has no effect until addListHead has run; the loadAdvert flag keeps the link from being
		// added twice.
		if (layoutTextAdvert != null && !loadAdvert)
		{
			loadAdvert = true;
			addTextLink(layoutTextAdvert, textAdvert,DataManager.getInstance().advertObj.advertMap.get(Constant.TYPE_QUESTIONESSENCE_TEXTLINK));
		}
	}
}
