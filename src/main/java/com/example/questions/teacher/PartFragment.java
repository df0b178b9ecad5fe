/*
 * Reuses NoActionFragment's flow for the participated list and adds paging. load restarts at page
 * 0, each load message advances curPage, and load-more asks the controller for the next page until
 * a message marks the last one.
 */
package com.example.questions.teacher;

import android.os.Handler;
import android.os.Message;

import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.question.BaseQuestionVo;
import com.example.questions.QuestionController;

import java.util.List;

/**
 * 老师：参与过的问题（自己评论或评分过的），每页Constant.QUESTION_NUM条。
 */
public class PartFragment extends NoActionFragment
{
	private int					curPage;
	private boolean				isLoadOver;

	public PartFragment()
	{
		curFrament = Constant.FRAGMENT_PAGE_QUESTIONPART;
		layoutId = R.layout.fragment_part;
		listId = R.id.listview_part;
		advertType = Constant.TYPE_QUESTIONPART_TEXTLINK;
	}

	@Override
	protected void setHandler(Handler handler)
	{
		QuestionController.getInstance().questionPartHandler = handler;
	}

	@Override
	protected List<BaseQuestionVo> getList()
	{
		return QuestionController.getInstance().partList;
	}

	@Override
	protected void load()
	{
		// Resetting both before the request lets a pull-to-refresh page again even after the last
		// page was reached.
		curPage = 0;
		isLoadOver = false;
		QuestionController.getInstance().getPartQuestion(curPage);
	}

	/** arg1 1 = the last page */
	@Override
	protected void onLoaded(Message msg)
	{
		// Example: load requests page 0; its message sets curPage to 1, so the next load-more asks
		// for page 1.
		curPage++;
		isLoadOver = msg.arg1 == 1;
	}

	@Override
	public void onLoadMore()
	{
		loadHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// After the last page, or after logout, the indicator just stops; otherwise the
				// page request's message closes the loader through the base handler.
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
}
