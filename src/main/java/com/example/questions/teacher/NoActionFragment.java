/*
 * Shows a teacher's list of questions whose data lives in QuestionController. The fragment
 * registers its Handler with the controller, asks it to load, and redraws when the controller
 * posts messages back. The list object belongs to the controller and is only wrapped by one
 * QuestionAdapater per view, so later loads just call notifyDataSetChanged. Subclasses swap the
 * layout, list id, advert type and the setHandler, getList, load and onLoaded hooks to run the
 * same flow for another list, as PartFragment does.
 */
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
import com.example.model.question.BaseQuestionVo;
import com.example.questions.QuestionController;
import com.example.questions.adpaters.QuestionAdapater;
import com.example.view.XListView;

import java.util.List;

/**
 * 老师：待处理的问题（别人提的、自己还没有评论或评分的），一次最多载入Constant.maxNoActionNum条。
 * PartFragment shows the participated list the same way, through the hooks below.
 */
public class NoActionFragment extends BaseFragment implements XListView.IXListViewListener
{
	protected XListView			listView;
	/**
	 * Kept across onCreateView calls, so the header, listeners and adapter belong to one inflation
	 * for the fragment's whole life.
	 */
	private View				view;
	/**
	 * Used only to delay the end of a load-more; it is created in onCreate, so onLoadMore relies
	 * on onCreate having run.
	 */
	protected Handler			loadHandler;
	private QuestionAdapater	questionAdapater;

	private LinearLayout		textAdvert;
	private LinearLayout		layoutTextAdvert;
	/**
	 * Set once the text link has been added, so later setAdvertData calls add nothing.
	 */
	private boolean				loadAdvert	= false;
	/**
	 * Subclass constructors overwrite these three before onCreateView reads them, so the view
	 * comes from the subclass layout and its header uses the subclass advert type.
	 */
	protected int				layoutId	= R.layout.fragment_no_action;
	protected int				listId		= R.id.listview_noaction;
	protected int				advertType	= Constant.TYPE_QUESTIONNOACTION_TEXTLINK;

	public NoActionFragment()
	{
		// Page code handed to the adapter when updataQuestion first builds it; subclasses set
		// their own in their constructors.
		curFrament = Constant.FRAGMENT_PAGE_QUESTIONNOCOMMENT;
	}

	/**
	 * QuestionController: 1 the list was loaded (a page, for PartFragment), 2 close the loaders, 3 a
	 * pushed change.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The controller reaches this handler through setHandler; a plain Handler binds to the
			// looper of the thread that built the fragment.
			switch (msg.what)
			{
				case QuestionController.MSG_UPDATALISEVIEW:
					// onLoaded runs first so a subclass can update its paging state from msg
					// before the rows are redrawn and the indicators stop.
					onLoaded(msg);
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
			// Hides the main activity's shared input view as soon as the user starts dragging the
			// list; flings and idle states leave it as it is.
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
		// The controller keeps one handler slot per list, so the last fragment to register
		// receives the messages; init registers again before every load.
		setHandler(handler);
	}

	/** Where QuestionController sends this list's messages. */
	protected void setHandler(Handler handler)
	{
		QuestionController.getInstance().questionNoActionHandler = handler;
	}

	protected List<BaseQuestionVo> getList()
	{
		return QuestionController.getInstance().noActionList;
	}

	/** Sends the first request of the list. */
	protected void load()
	{
		QuestionController.getInstance().getNoActionQuestion();
	}

	protected void onLoaded(Message msg)
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflation and the header, listener and adapter setup happen only on the first call;
		// later calls return the same view.
		if (view == null)
		{
			view = inflater.inflate(layoutId, null);
			listView = (XListView) view.findViewById(listId);
			View head = View.inflate(context, R.layout.layout_advert, null);
			// The advert header is added before updataQuestion sets the adapter.
			listView.addHeaderView(head);
			textAdvert = (LinearLayout) head.findViewById(R.id.view_text_link);
			layoutTextAdvert = (LinearLayout) head.findViewById(R.id.layout_text_link);
			listView.setXListViewListener(this);
			listView.setOnScrollListener(onScrollListener);
			// Draws whatever the controller already holds, which may be empty until a load message
			// arrives.
			updataQuestion();
		}
		return view;
	}

	@Override
	public void init()
	{
		setHandler(handler);
		// Without a login nothing is requested, though the handler is still registered.
		if (Global.isLogin)
		{
			load();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (questionAdapater != null)
		{
			// Gives the adapter the current Global input view and redraws the rows, in case either
			// changed while the fragment was paused.
			questionAdapater.inputView = Global.mainActivityInputView;
			questionAdapater.notifyDataSetChanged();
		}
	}

	private void updataQuestion()
	{
		// Messages can arrive before onCreateView has created the list; the adapter is then built
		// on the first onCreateView.
		if (listView == null)
		{
			return;
		}
		if (questionAdapater == null)
		{
			// The adapter wraps the controller's list object itself, so controller changes show on
			// notifyDataSetChanged; getList must keep returning that same object.
			questionAdapater = new QuestionAdapater(getActivity(), getList());
			questionAdapater.curFrament = curFrament;
			questionAdapater.inputView = Global.mainActivityInputView;
			listView.setAdapter(questionAdapater);
		}
		else
		{
			questionAdapater.notifyDataSetChanged();
		}
	}

	protected void closeLoader()
	{
		if (listView != null)
		{
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	@Override
	public void onRefresh()
	{
		// Pull-to-refresh reloads from the start through the same path as the first display.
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
	 * 文字链接（广告类6，参与页为7），只加一次
	 */
	public void setAdvertData()
	{
		// Needs the header built in onCreateView; an earlier call does nothing and leaves
		// loadAdvert false, so a later call can still add the link.
		if (layoutTextAdvert != null && !loadAdvert)
		{
			loadAdvert = true;
			addTextLink(layoutTextAdvert, textAdvert,
					DataManager.getInstance().advertObj.advertMap.get(advertType));
		}
	}
}
