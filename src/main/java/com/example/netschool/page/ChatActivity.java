/*
 * Shows the comment thread of one class, taken from the intent's ClassTypeVo, as a newest-first
 * XListView paged 20 rows at a time, and lets the user post a new comment or reply to a tapped
 * one. Page requests, new comments and replies all go through getData, and each response comes
 * back to callback, commentCallback or replyCallback, whose names are passed as the last argument.
 * Successful posts are shown by changing mList in place rather than by fetching again. So offset,
 * which is shared by refresh, load-more, the failure rollback and local inserts, must keep
 * following the rows the server already holds.
 */
package com.example.netschool.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.MessageVo;
import com.example.model.netschoolVo.ReplyMessageVo;
import com.example.model.netschoolVo.TeacherVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.MessageAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.RequestURLUtil;
import com.example.utils.TimeUtils;
import com.example.view.XListView;
import com.example.constant.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同学交流
 */
public class ChatActivity extends BaseTitleBarActivity implements XListView.IXListViewListener {

    /**
     * 空中课堂 详情
     */
    private ClassTypeVo classTypeVo;

    /**
     * 老师集合
     */
    private List<TeacherVo> teacherList;

    private XListView xListView;

    private InputView inputView;
    /**
     * Created on the first successful page or posted comment, whichever comes first; until then
     * the list has no adapter.
     */
    private MessageAdapter adapter;
    /**
     * A bar that stands in for the input view: tapping it opens input for a new comment, and a
     * touch scroll brings it back and hides the input.
     */
    private RelativeLayout layoutMessage;

    /**
     * 回复内容
     */
    private String content;

    /**
     * 列表下标
     */
    private int index;
    /**
     * 是否点击了回复
     */
    private boolean isrReply = false;

    /**
     * 消息列表
     */
    private List<MessageVo> mList = new ArrayList<MessageVo>();

    /**
     * 限制数量
     */
    private int limit = 20;

    /**
     * 偏移量,从几开始获取。（分页）
     */
    private int offset = 0;

    /**
     * 是否正在刷新或加载
     */
    private boolean refreshOrloading = false;

    private UserInfoVo userInfoVo;

    /**
     * Holds only Classid, so every page request is filtered to the current class.
     */
    private Map<String, String> query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before the first request, because it builds query and reads the class
        // Id that request uses.
        MobclickAgent.onEvent(this, "chat");
        setTitle(R.string.chat);
        initData();
        assignViews();
        setListener();

        // First page: limit 20 at offset 0, sorted by Id descending so the newest comments come
        // first.
        getData("classes/comment", RequestURLUtil.getRequestURL(null, query, null, "Id", "desc", limit, offset), null, "GET", "callback");
        showLoading();

        // The input view posts to this handler, and MSG_SENDQUESTIONCOMMNET is treated as a send.
        inputView.sendHandler = handler;
        inputView.setFilters(100);
        inputView.setBtnImageVisible(View.GONE);

        xListView.setPullRefreshEnable(true);
        xListView.setAutoLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
        xListView.setOnScrollListener(onScrollListener);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a message row, so list positions run one ahead of mList. A
                // negative index, or the footer row past the last message, is ignored.
                index = position - 1;
                if (index >= 0 && index < mList.size()) {
                    inputView.getFocus();
                    isrReply = true;
                    layoutMessage.setVisibility(View.GONE);
                    inputView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClickLeftButton() {
        inputView.loseFocus();
        finish();
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public View getContentView() {
        return View.inflate(this, R.layout.chat_layout, null);
    }

    /**
     * 加载数据
     */
    @Override
    public void onRefresh() {
        // Refresh and load-more share one busy flag, so a gesture made while a request is pending
        // only stops its own indicator and sends nothing.
        if (!refreshOrloading) {
            refreshOrloading = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mList != null) {
                        // Offset goes back to 0 and the rows are cleared before fetching, so the
                        // list shows empty until the new first page arrives.
                        offset = 0;
                        mList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        getData("classes/comment", RequestURLUtil.getRequestURL(null, query, null, "Id", "desc", limit, offset), null, "GET", "callback");
                    }
                }
            }, 2000);
        } else {
            xListView.stopRefresh();
        }
    }

    /**
     * 分页加载
     */
    @Override
    public void onLoadMore() {
        if (!refreshOrloading) {
            refreshOrloading = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Offset is advanced only when the delayed task runs; for example 0 becomes 20
                    // and the request asks for rows 20 to 39. callback takes it back if that page
                    // fails.
                    offset += limit;
                    getData("classes/comment", RequestURLUtil.getRequestURL(null, query, null, "Id", "desc", limit, offset), null, "GET", "callback");
                }
            }, 2000);
        } else {
            xListView.stopLoadMore();
        }
    }

    /**
     * Also runs the 2-second delayed refresh and load-more tasks, so both the input view's sends
     * and paging are handled on this handler's thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_SENDQUESTIONCOMMNET:
                    content = inputView.getSendContent();

                    // Empty text is ignored without showing the loading view.
                    if (!TextUtils.isEmpty(content)) {
                        showLoading();
                        // index comes from the last row tap and picks the comment to reply to;
                        // otherwise the text is posted as a new comment on the class.
                        if (isrReply) {

                            MessageVo vo = mList.get(index);
                            replyMessage(content, vo.getClassId(), vo.getId());
                        } else {
                            addMessage(content, classTypeVo.Id);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * listview 滚动监听
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // Only a drag started by touch closes the input; flings and settling leave it as
                // it is.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    inputView.loseFocus();
                    layoutMessage.setVisibility(View.VISIBLE);
                    inputView.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private void initData() {
        // teacherList is looked up by the class Id and handed to every MessageAdapter this screen
        // creates.
        classTypeVo = (ClassTypeVo) getIntent().getSerializableExtra("ClassTypeVo");
        query = new HashMap<String, String>();
        userInfoVo = DataManager.getInstance().userInfoVo;
        query.put("Classid", String.valueOf(classTypeVo.Id));
        teacherList = DataManager.getInstance().teacherMap.get(classTypeVo.Id);
    }

    private void assignViews() {
        xListView = (XListView) findViewById(R.id.xlistview);
        inputView = (InputView) findViewById(R.id.layout_inputView);
        layoutMessage = (RelativeLayout) findViewById(R.id.layout_message);
    }

    private void setListener() {
        layoutMessage.setOnClickListener(this);
    }

    /**
     * GET page requests pass their parameters as the query string and no body; the POSTs pass null
     * as the query and send the JSON object.
     */
    public void getData(String url, String query, JSONObject object, String method, String callback) {
        ConnectionManager.getInstance().send("v1", url, query, object, method, callback, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opening input from the bar always means a new comment, even if a row was tapped
            // earlier.
            case R.id.layout_message:
                inputView.getFocus();
                isrReply = false;
                layoutMessage.setVisibility(View.GONE);
                inputView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 接收评论反馈
     */
    public void callback(Object object) {
        // Only code 200 changes the adapter. A failed page hides the loading shown in onCreate and
        // takes back the offset a load-more advanced. The stop calls and the flag reset below run
        // on every response, so a failed page still allows the next refresh.
        if (NetSchoolController.getInstance().parseMessageList(object, mList) == Constant.MSG_CODE_SUCCESS) {
            // hideLoading is only needed on this first-adapter branch and on failure, because the
            // loading view from onCreate stays up until the first page answers.
            if (adapter == null) {
                adapter = new MessageAdapter(mList, teacherList);
                xListView.setAdapter(adapter);
                hideLoading();
            } else {
                adapter.setList(mList);
                adapter.notifyDataSetChanged();
            }
        } else {
            hideLoading();
            // A failed first page leaves offset at 0. After a load-more it goes back one page, for
            // example 40 to 20, or 21 to 1 if a local comment had added one.
            if (offset >= limit) {
                offset -= limit;
            }
        }
        xListView.stopRefresh();
        xListView.stopLoadMore();
        refreshOrloading = false;
    }

    /**
     * 回复评论
     *
     * @param content
     * @param classId
     * @param commentId
     */
    private void replyMessage(String content, int classId, int commentId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Content", content);
            // The reply carries the comment's own Classid and Id as Commentid, taken from the
            // tapped row in mList.
            object.put("Uid", userInfoVo.Uid);
            object.put("Classid", classId);
            object.put("Commentid", commentId);
            getData("classes/reply", null, object, "POST", "replyCallback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回复评论 反馈
     */
    public void replyCallback(Object object) throws JSONException {
        // A non-200 code leaves the input text in place so it can be sent again, but focus and
        // loading are still released.
        if (((JSONObject) object).getInt("code") == Constant.MSG_CODE_SUCCESS) {
            inputView.clear();
            addReplyData();
            adapter.setList(mList);
            adapter.notifyDataSetChanged();
            // Cleared so that the next send is a new comment unless a row is tapped again.
            isrReply = false;
        }
        inputView.loseFocus();
        hideLoading();
    }

    /**
     * 添加本地评论回复
     */
    private void addReplyData() {
        ReplyMessageVo vo = new ReplyMessageVo();
        // Time, author fields and text come from the device clock, the logged-in user and the last
        // sent content, so the row matches what was posted without a re-fetch.
        vo.setTime(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        vo.setNickname(userInfoVo.Nickname);
        vo.setRole(userInfoVo.Role);
        vo.setClassId(classTypeVo.Id);
        vo.setVipLevel(userInfoVo.Userlevel);
        vo.setContent(content);
        vo.setAvatar(userInfoVo.Avatar);
        vo.setUid(userInfoVo.Uid);
        // Creates the reply list on first use so the tapped comment holds the new reply.
        List<ReplyMessageVo> list = mList.get(index).getReplyList();
        if (list == null) {
            list = new ArrayList<ReplyMessageVo>();
            mList.get(index).setReplyList(list);
        }
        list.add(vo);
    }

    public void addMessage(String content, int id) {
        try {
            JSONObject object = new JSONObject();
            object.put("Content", content);
            object.put("Uid", userInfoVo.Uid);
            object.put("Classid", id);
            // New comments POST to the same path that pages are read from.
            getData("classes/comment", null, object, "POST", "commentCallback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交评论反馈
     */
    public void commentCallback(Object object) throws JSONException {
        if (((JSONObject) object).getInt("code") == Constant.MSG_CODE_SUCCESS) {
            inputView.clear();
            addMessageData();
            // body is itself a JSON string, for example {"Id":57}, so it is parsed again. The new
            // top row then carries the server Id, which a later reply sends as Commentid.
            mList.get(0).setId(new JSONObject(((JSONObject) object).getString("body")).getInt("Id"));
            // The adapter can still be null here if no page had succeeded yet, so the first
            // comment creates it.
            if (adapter == null) {
                adapter = new MessageAdapter(mList, teacherList);
                xListView.setAdapter(adapter);
            } else {
                adapter.setList(mList);
                adapter.notifyDataSetChanged();
            }
            isrReply = false;
        }
        inputView.loseFocus();
        hideLoading();
    }

    /**
     * 添加本地评论
     */
    private void addMessageData() {
        MessageVo vo = new MessageVo();
        vo.setTime(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        vo.setNickname(userInfoVo.Nickname);
        vo.setRole(userInfoVo.Role);
        vo.setClassId(classTypeVo.Id);
        vo.setVipLevel(userInfoVo.Userlevel);
        vo.setContent(content);
        vo.setAvatar(userInfoVo.Avatar);
        vo.setUid(userInfoVo.Uid);
        // The new comment is inserted at the top to match the newest-first order of the server
        // list. It moves the server's pages on by one, and the offset with them.
        mList.add(0, vo);
        offset++;
    }

    /**
     * 释放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
