/*
 * Shows the user's own question list page by page, under a header that holds a text-link advert.
 * The controller is given this fragment's handler in onCreate and again in init, and init asks it
 * for page curPage. Replies arrive as messages: MSG_UPDATALISEVIEW advances the page and binds or
 * refreshes the adapter over DataManager's about list, and MSG_REFRESHLIST only redraws. Hiding
 * through setMenuVisibility(false) resets the page, clears the shared about list and map, detaches
 * the handler and drops the adapter, so the next init starts from page zero.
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

public class AboutMeFragment extends BaseFragment implements XListView.IXListViewListener
{
	private XListView			listview_aboutme;
	public static final int 	MSG_UPDATALISEVIEW = 1;
	public static final int 	MSG_CLOSELOADER = 2;

	/**
	 * Index of the next page to request. It advances only when a page result message arrives and
	 * is reset to 0 by onCreateView, init and hiding.
	 */
	private int 				curPage;

	private View 				view;
	private Handler 			loadHandler;
	private QuestionAdapater 	questionAdapater;
	
	private LinearLayout		textAdvert;
	private LinearLayout		layoutTextAdvert;
	/**
	 * Makes setAdvertData add the text link at most once per fragment instance.
	 */
	private boolean				loadAdvert = false;
	public AboutMeFragment()
	{
		curFrament = Constant.FRAGMENT_PAGE_QUESTIONABOUTME;
	}
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_UPDATALISEVIEW:
					// Incremented before the redraw so the next onLoadMore asks for the following
					// page; after page 0 arrives, curPage is 1.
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

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered here as well as in init so replies reach this fragment even before init runs.
		QuestionController.getInstance().questionAboutmeHandler = handler;
		loadHandler = new Handler();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Destroyed while shown, setMenuVisibility(false) never ran to drop this handler.
		if(QuestionController.getInstance().questionAboutmeHandler==handler)
		{
			QuestionController.getInstance().questionAboutmeHandler = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The root view is cached, so the header is inflated and added only the first time; later
		// calls reuse the same view and header.
		if (view == null)
		{
			view = inflater.inflate(R.layout.fragment_about_me, null);
			assignViews(view);
			
			addListHead();
		}
		curPage = 0;
		
		listview_aboutme.setXListViewListener(this);
		listview_aboutme.setOnScrollListener(onScrollListener);
		return view;
	}
	
	private void assignViews(View view)
	{
		listview_aboutme = (XListView) view.findViewById(R.id.listview_aboutme);
	}
	private void addListHead()
	{
		View head = View.inflate(context, R.layout.layout_advert, null);
		listview_aboutme.addHeaderView(head);
		textAdvert = (LinearLayout) head.findViewById(R.id.view_text_link);
		layoutTextAdvert = (LinearLayout) head.findViewById(R.id.layout_text_link);
	}
	@Override
	public void init()
	{
		// Re-registered because hiding sets the controller's handler to null.
		QuestionController.getInstance().questionAboutmeHandler = handler;
		curPage = 0;
		// Nothing is requested unless the user is logged in; the list then stays as it is.
		if(Global.isLogin)
		{
			if(!isMenuVisible())
			{
				setMenuVisibility(true);
			}
			QuestionController.getInstance().getQuestionAboutme(curPage);
			// Covers a root view that exists while the list view field is still unset, so the
			// listener can be attached.
			if(listview_aboutme==null && view!=null)
			{
				assignViews(view);
			}
			if(listview_aboutme!=null)
			{
				listview_aboutme.setXListViewListener(this);
			}
		}
	}

	private void updataQuestion()
	{
		// The adapter is built on the first result over DataManager's list object. Later results
		// only notify, since the adapter reads that same list.
		if (questionAdapater == null)
		{
			questionAdapater = new QuestionAdapater(getActivity(),
					DataManager.getInstance().getAboutList());
			// The input view is read once, when the adapter is built; a later change to the global
			// is not seen by this adapter.
			questionAdapater.inputView = Global.mainActivityInputView;
			listview_aboutme.setAdapter(questionAdapater);
		}
		else
		{
			questionAdapater.notifyDataSetChanged();
		}
	}
	
	private void closeLoader()
	{
		if(listview_aboutme!=null)
		{
			listview_aboutme.stopRefresh();
			listview_aboutme.stopLoadMore();
		}
	}
	@Override
	public void setMenuVisibility(boolean menuVisibility)
	{
		super.setMenuVisibility(menuVisibility);
		if (this.getView() != null)
		{
			this.getView().setVisibility(menuVisibility ? View.VISIBLE : View.GONE);
		}
		if (!menuVisibility)
		{
			closeLoader();
			if(Global.mainActivityInputView!=null)
			{
				Global.mainActivityInputView.setVisibility(View.GONE);
			}
			curPage = 0;
			// The shared about list and map are emptied together, so the next load starts from an
			// empty list.
			DataManager.getInstance().getAboutMap().clear();
			DataManager.getInstance().getAboutList().clear();
			QuestionController.getInstance().questionAboutmeHandler = null;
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
				// The load-over flag is read when the delayed task runs, 1000 ms after the pull,
				// not when the pull started.
				if(Global.isAboutmeLoadOver)
				{
					Message msg = new Message();
					msg.what = MSG_CLOSELOADER;
					handler.sendMessage(msg);
				}
				else
				{
					// Requests page curPage; the result comes back as MSG_UPDATALISEVIEW, which
					// advances curPage.
					QuestionController.getInstance().getQuestionAboutme(curPage);
				}
			}
		}, 1000);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if(super.isMenuVisible())
		{
			if(questionAdapater!=null)
			{
				questionAdapater.notifyDataSetChanged();
			}
			if(!Global.isLogin)
			{
				// When logged out, close-loader goes to the controller's questionHandler, not to
				// this fragment's own handler.
				Message msg = new Message();
				msg.what = MSG_CLOSELOADER;
				if(QuestionController.getInstance().questionHandler!=null)
				{
					QuestionController.getInstance().questionHandler.sendMessage(msg);
				}
			}
		}
	}
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState) {
			// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				// 正在滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// Dragging the list hides the shared input view; idle and fling leave it as it
					// is.
					if(Global.mainActivityInputView!=null)
					{
						Global.mainActivityInputView.setVisibility(View.GONE);
					}
					break;
				// 手指抛动时
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			
		}
	};
	public void setAdvertData()
	{
		// Needs the header to exist, so it has no effect before onCreateView; the loadAdvert flag
		// keeps a second call from adding the link twice.
		if(layoutTextAdvert!=null && !loadAdvert)
		{
			loadAdvert = true;
			addTextLink(layoutTextAdvert,textAdvert,DataManager.getInstance().advertObj.advertMap.get(Constant.TYPE_QUESTIONABOUTME_TEXTLINK));
		}
	}
}
