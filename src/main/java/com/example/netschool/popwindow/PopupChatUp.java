/*
 * Drives a two-tab panel inside a lesson popup: a chat tab that pages through, posts and replies
 * to class comments, and a note tab that lists, adds, edits and deletes the current user's notes
 * for the class. setChatData must run first, because it builds the tabs and opens chat, and later
 * public calls such as setPopupHeight and setInputLose rely on the views it found. Each request
 * goes through ConnectionManager together with the name of one of this class's public response
 * methods, which update mList or noteList and refresh the matching adapter. Fields such as index,
 * isrReply, content, modifyNoteId, modNoteVo and delNoteId record which message or note a pending
 * request is about, so a response is applied to whatever they hold when it arrives. A send from
 * the input view reaches the handler field, which chooses between a new comment and a reply.
 */
package com.example.netschool.popwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.customView.MyListView;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.netschoolVo.LessonVo;
import com.example.model.netschoolVo.MessageVo;
import com.example.model.netschoolVo.NoteVo;
import com.example.model.netschoolVo.ReplyMessageVo;
import com.example.model.netschoolVo.TeacherVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.MessageAdapter;
import com.example.netschool.adapter.NoteAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.GsonUtil;
import com.example.utils.RequestURLUtil;
import com.example.utils.TimeUtils;
import com.example.utils.TipsUtils;
import com.example.view.XListView;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own tabs, buttons and message bar, and as the
 * pull-to-refresh and load-more listener for the chat list.
 */
public class PopupChatUp implements View.OnClickListener , XListView.IXListViewListener{
	private ConnectionManager manager;
	private NetSchoolController controller;
	private UserInfoVo infoVo;
	private Context context;
	private View mMenuView;
	/**
	 * Filter map sent with each comment query; it stays null until the chat tab is first built,
	 * and setChatData checks this to run setup only once.
	 */
	private Map<String, String> query;
	private LessonVo videoVo;
	/**
	 * Owner's handler; only setPopupTop sends to it.
	 */
	private Handler myHandler;
	/**
	 * Text of the latest send, read by the handler; addMessageData and addReplyData copy it into
	 * the local entry when the server confirms, so it must still hold the sent text at that point.
	 */
	private String content;
	private InputView inputView;
	private List<TeacherVo> teacherList;
	/**
	 * Height for layout_list, applied once the chat view is built and again on every
	 * setPopupHeight call.
	 */
	private int height;
	
	private LinearLayout layout_list,layout_chat,layout_note;
	private XListView xListView;
	private RelativeLayout layoutMessage;
	private MessageAdapter adapter;
	
	private CustomFontTextView txt_chat,txt_note;
	private View view_chat,view_note,view_add_note;
	private MyListView lv_note;
	private ImageView img_add_note;
	private EditText editText;
	private CustomFontTextView txt_cancel,txt_finish;
	private View view,line_chat,line_note;
	
	/**
	 * Tab ids matching the cases in changeMenu: 0 shows chat, 1 shows notes.
	 */
	private final int TYPE_CHAT = 0,TYPE_NOTE =1;
	private List<NoteVo> noteList = new ArrayList<NoteVo>();
	private NoteAdapter noteAdapter;
	
	private String noteContent;
	/**
	 * modifyNoteId is a mode flag for the note editor, 0 to add a new note and 1 to edit
	 * modNoteVo; index is the position in mList of the message being replied to.
	 */
	private int modifyNoteId = 0,index;
	private NoteVo modNoteVo;
	/**
	 * Id of the note whose DELETE is pending; deleteNoteCallback removes this id, so a second
	 * delete before the first answer would overwrite it.
	 */
	private int delNoteId;
	
	/**
	 * True when the next send is a reply to mList[index] rather than a new comment; set by item
	 * clicks and cleared by the message bar or a confirmed send.
	 */
	private boolean isrReply= false;
	private List<MessageVo> mList= new ArrayList<MessageVo>();
	/**
	 * Chat paging: each request asks for limit rows starting at offset, e.g. the third page uses
	 * offset 40.
	 */
	private int limit = 20,offset = 0;
	
	//构造函数
	public PopupChatUp(View mMenuView,Context context,LessonVo videoVo,Handler myHandler, int height,InputView inputView) {
		this.context = context;
		this.videoVo = videoVo;
		this.myHandler = myHandler;
		this.height = height;
		this.inputView = inputView;
		this.view = mMenuView;
	}
	
	
	/**
	 * Runs setup only on the first call; initPopup opens the chat tab, whose first build fills
	 * query, so later calls do nothing.
	 */
	public void setChatData(){
		if(query == null){
			initData();
			initView(view);
			initPopup();
		}
	}

	/**
	 * When the user starts dragging the chat list, the input closes and the message bar returns in
	 * its place.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				inputView.loseFocus();
				layoutMessage.setVisibility(View.VISIBLE);
				inputView.setVisibility(View.GONE);
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {

		}
	};
	
	private void initView(View mMenuView) {
		layout_list = (LinearLayout) mMenuView.findViewById(R.id.layout_pop_list);
		layout_chat = (LinearLayout) mMenuView.findViewById(R.id.layout_chat);
		layout_note = (LinearLayout) mMenuView.findViewById(R.id.layout_note);
		txt_chat = (CustomFontTextView) mMenuView.findViewById(R.id.txt_chat);
		txt_note = (CustomFontTextView) mMenuView.findViewById(R.id.txt_note);
		line_chat = mMenuView.findViewById(R.id.line_chat);
		line_note = mMenuView.findViewById(R.id.line_note);
		initListener();
	}
	
	/**
	 * Resizes the list container, and a height of 0 also detaches the current tab view until the
	 * next changeMenu re-adds it. Needs setChatData to have run, since layout_list is found there.
	 */
	public void setPopupHeight(int height){
		this.height = height;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_list.getLayoutParams();
		params.height = height;
		layout_list.setLayoutParams(params);
		if(height == 0){
			layout_list.removeAllViews();
		}
	}
	
	private void initPopup() {
		changeMenu(TYPE_CHAT);
	}
	
	/**
	 * Hides the input and shows the message bar; layoutMessage comes from the chat view, so the
	 * chat tab must have been built.
	 */
	public void setInputLose() {
		inputView.loseFocus();
		inputView.setVisibility(View.GONE);
		layoutMessage.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		infoVo = DataManager.getInstance().userInfoVo;
	}
	
	
	/**
	 * 初始化监听
	 */
	private void initListener() {
		layout_chat.setOnClickListener(this);
		layout_note.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Cancelling the note editor returns to the note tab, which also refetches the notes.
		case R.id.txt_cancel:
			changeMenu(TYPE_NOTE);
			break;
		// Tapping the message bar opens the input for a new comment, not a reply.
		case R.id.layout_message:
			setPopupTop();
			inputView.getFocus();
			isrReply = false;
			layoutMessage.setVisibility(View.GONE);
			inputView.setVisibility(View.VISIBLE);
			break;
		case R.id.img_add_note:
			// 0 puts the editor into add mode; see sendAddNote.
			modifyNoteId = 0;
			setAddNoteView();
			break;
		case R.id.layout_chat:
			changeMenu(TYPE_CHAT);
			break;
		case R.id.txt_finish:
			sendAddNote();
			
			break;
		case R.id.layout_note:
			// The chat input is closed before leaving chat for notes.
			setInputLose();
			changeMenu(TYPE_NOTE);
			break;
		}
	}

	/**
	 * Empties the container, gives the chosen tab's label the highlight colour and shows its
	 * underline, then attaches that tab's view; the note tab also refetches the notes each time.
	 */
	private void changeMenu(int currentIndex){
		switch(currentIndex){
		case 0:
			layout_list.removeAllViews();
			txt_chat.setTextColor(Color.rgb(85, 192, 255));
			txt_note.setTextColor(Color.rgb(30, 42, 52));
			line_chat.setVisibility(View.VISIBLE);
			line_note.setVisibility(View.INVISIBLE);
			initChatView();
			break;
		case 1:
			layout_list.removeAllViews();
			txt_chat.setTextColor(Color.rgb(30, 42, 52));
			txt_note.setTextColor(Color.rgb(85, 192, 255));
			line_chat.setVisibility(View.INVISIBLE);
			line_note.setVisibility(View.VISIBLE);
			initNoteView();
			getClassNoteData();
			break;
		}
		
	}
	
	//CHAT界面
	/**
	 * 初始化CHAT界面
	 */
	private void initChatView() {
		// The chat view and its first-time data are made once and reused; later switches only
		// re-add the view.
		if(view_chat == null){
			view_chat = LayoutInflater.from(context).inflate(R.layout.layout_chat_chat, null);
			initChatData();
			assignViews(view_chat);
		}
		layout_list.addView(view_chat);
		// An empty list triggers a page request; otherwise the cached messages are shown again
		// without a request.
		if(mList.size() == 0){
			getData("classes/comment", RequestURLUtil.getRequestURL(null, query, null, "Id", "desc", limit, offset), null, "GET", "callback");
		}else{
			adapter.setList(mList);
			adapter.notifyDataSetChanged();
		}
		// The input view sends its send event to handler below, as MSG_SENDQUESTIONCOMMNET.
		inputView.sendHandler = handler;
		inputView.setFilters(100);
		// Listeners and settings below are set again on every switch to chat, replacing the
		// previous ones.
		xListView.setPullRefreshEnable(true);
    	xListView.setAutoLoadEnable(true);
    	xListView.setXListViewListener(this);
    	xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
    	xListView.setOnScrollListener(onScrollListener);
    	xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position is shifted down by one, so position 0 selects no message; e.g. position
				// 3 makes mList.get(2) the reply target.
				index = position - 1;
				if(index>=0){
					setPopupTop();
					inputView.getFocus();
					isrReply = true;
					layoutMessage.setVisibility(View.GONE);
					inputView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initChatData() {
		inputView.setBtnImageVisible(View.GONE);
		manager =  ConnectionManager.getInstance();
		controller =  NetSchoolController.getInstance();
		query = new HashMap<String, String>();
		// Every comment query is filtered by this lesson's class id.
		query.put("Classid", String.valueOf(videoVo.Classid));
		DataManager.getInstance();
		// Teacher list for the class, handed to each MessageAdapter created later.
		teacherList = DataManager.teacherMap.get(videoVo.Classid);
	}
	
	private void assignViews(View mView) {
		xListView = (XListView) mView.findViewById(R.id.xlistview);
		layoutMessage = (RelativeLayout) mView.findViewById(R.id.layout_message);
		layoutMessage.setOnClickListener(this);
		// Applies the stored height now that layout_list and the chat view both exist.
		setPopupHeight(height);
	}
	
	/**
	 * 获取服务器返回的消息数据
	 * 
	 * @param method
	 *            具体请求方法
	 * @param param
	 *            请求参数
	 * @param obj
	 *            请求体
	 * @param request
	 *            请求方式 GET POST PUT DELETE
	 * @param callback
	 *            回调方法
	 */
	public void getData(String method, String param,JSONObject obj, String request ,String callback) {
		// callback is the name of one of this class's public response methods, such as callback or
		// replyCallback, and this object is passed along with it.
		manager.send("v1", method, param, obj, request, callback, this);
	}
	
	@Override
	public void onRefresh() {
		// After a 2 s delay, reloads from the first page: offset returns to 0 and the cached
		// messages are dropped so the response rebuilds the list.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				offset = 0;
				mList.clear();
				getData("classes/comment",
						RequestURLUtil.getRequestURL(null, query, null, "Id",
								"desc", limit, offset), null, "GET", "callback");
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() {
		// After a 2 s delay, requests the next page by moving offset forward by limit, e.g. from 0
		// to 20.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				offset = offset + limit;
				getData("classes/comment",
						RequestURLUtil.getRequestURL(null, query, null, "Id",
								"desc", limit, offset), null, "GET", "callback");
			}
		}, 2000);
	}
	
	/**
	 * 获取与服务器的聊天消息列表
	 * 
	 * @param object
	 *            callback回调与服务器沟通过的列表数据
	 */
	public void callback(Object object) {
		// The controller parses the response into mList and returns a status code; the adapter is
		// made on the first success and refreshed after that.
		int flag = controller.parseMessageList(object, mList);
		if (flag == Constant.MSG_CODE_SUCCESS) {
			if (adapter == null) {
				adapter = new MessageAdapter(mList, teacherList);
				xListView.setAdapter(adapter);
			} else {
				adapter.setList(mList);
				adapter.notifyDataSetChanged();
			}
		}
		// Both refresh and load-more indicators stop whatever the status, so a failed request does
		// not leave the list spinning.
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	
	private void replyMessage(String content,int classId,int id){
		try {
			JSONObject obj = new JSONObject();
			// The reply body names the user, the class and the comment id it answers.
			obj.put("Content", content);
			obj.put("Uid", infoVo.Uid);
			obj.put("Classid", classId);
			obj.put("Commentid", id);
			getData("classes/reply", null, obj, "POST", "replyCallback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void replyCallback(Object object) throws JSONException{
		// Unlike the note responses, chat responses carry code at the top level of the response
		// object.
		int code = ((JSONObject)object).getInt("code");
		if(code == Constant.MSG_CODE_SUCCESS){
			inputView.clear();
			// On success the reply is added locally to mList[index] instead of reloading the page;
			// the input loses focus in either case.
			addReplyData();
			adapter.setList(mList);
			adapter.notifyDataSetChanged();
			isrReply = false;
		}
		inputView.loseFocus();
	}

	private void addReplyData() {
		ReplyMessageVo vo = new ReplyMessageVo();
		vo.setTime(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
		vo.setNickname(infoVo.Nickname);
		vo.setRole(infoVo.Role);
		vo.setClassId(infoVo.Id);
		vo.setVipLevel(infoVo.Userlevel);
		vo.setContent(content);
		vo.setAvatar(infoVo.Avatar);
		vo.setUid(infoVo.Uid);
		// Creates the reply list on the first reply, so later replies append to the same list held
		// by the message.
		List<ReplyMessageVo> list = mList.get(index).getReplyList();
		if(list == null){
			list = new ArrayList<ReplyMessageVo>();
			mList.get(index).setReplyList(list);
		}
		list.add(vo);
	}

	public void addMessage(String content,int id){
		try {
			JSONObject obj = new JSONObject();
			obj.put("Content", content);
			obj.put("Uid", infoVo.Uid);
			obj.put("Classid", id);
			getData("classes/comment", null, obj, "POST", "commentCallback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void commentCallback(Object object) throws JSONException {
		int code = ((JSONObject)object).getInt("code");
		if(code == Constant.MSG_CODE_SUCCESS){
			inputView.clear();
			addMessageData();
			// The new comment sits at position 0, so its Id is taken from the Id field of the JSON
			// string in body.
			mList.get(0).setId(new JSONObject(((JSONObject) object).getString("body")).getInt("Id"));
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
	}

	private void addMessageData() {
		MessageVo vo = new MessageVo();
		vo.setTime(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
		vo.setNickname(infoVo.Nickname);
		vo.setRole(infoVo.Role);
		vo.setClassId(videoVo.Classid);
		vo.setVipLevel(infoVo.Userlevel);
		vo.setContent(content);
		vo.setAvatar(infoVo.Avatar);
		vo.setUid(infoVo.Uid);
		// Inserted at the front to match the newest-first order of the Id-desc query.
		mList.add(0, vo);
	}
	
	//NOTE界面
	/**
	 * 初始化note界面
	 */
	private void initNoteView(){
		// The note view is inflated once, and its add button is wired here.
		if(view_note == null){
			view_note = LayoutInflater.from(context).inflate(R.layout.layout_chat_note, null);
			lv_note = (MyListView) view_note.findViewById(R.id.lv_note);
			img_add_note = (ImageView) view_note.findViewById(R.id.img_add_note);
			img_add_note.setOnClickListener(this);
		}
		layout_list.addView(view_note);
	}
	
	/**
	 * 编辑界面
	 */
	private void setAddNoteView(){
		layout_list.removeAllViews();
		if(view_add_note == null){
			view_add_note = LayoutInflater.from(context).inflate(R.layout.layout_pop_add_note, null);
			editText = (EditText) view_add_note.findViewById(R.id.edit_add_note);
			txt_cancel = (CustomFontTextView) view_add_note.findViewById(R.id.txt_cancel);
			txt_finish = (CustomFontTextView) view_add_note.findViewById(R.id.txt_finish);
			txt_cancel.setOnClickListener(this);
			txt_finish.setOnClickListener(this);
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean b) {
					if(b){
						setPopupTop();
					}else{
						closeInputMethod();
					}
					
				}
			});
			editText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clickedView) {
					setPopupTop();
				}
			});
		}
		// Clears the editor on each open; an edit fills it again afterwards through
		// initNoteModify, so that call must come after this one.
		editText.setText(null);
		layout_list.addView(view_add_note);
	}
	
	public  void closeInputMethod() {
		if(txt_cancel != null){
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
			// Uses the cancel label's window token, so it does nothing until the note editor has
			// been inflated.
			imm.hideSoftInputFromWindow(txt_cancel.getWindowToken(), 0); 
		}
	}
	
	/**
	 * 获取笔记数据
	 */
	private void getClassNoteData(){
		// Fetches all of this user's notes for the class, newest id first; the query is
		// URL-encoded as Uid:<uid>,Classid:<id>, with limit=-1.
		ConnectionManager.getInstance().send("v1", "classes", "note?query=Uid%3A"+infoVo.Uid+"%2CClassid%3A"+videoVo.Classid+"&sortby=Id&order=desc&limit=-1", new JSONObject(), "GET", "getNoteListCallback", this);
	}
	
	/**
	 * 获取笔记data
	 * @param data
	 */
	public void getNoteListCallback(Object data){
		JSONObject ob;
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			ob = new JSONObject(jsonStr);
			// A Notes value of the text null means there are no notes: a tip is shown and noteList
			// and the adapter are left as they were.
			if(ob.getString("Notes").equals("null")) {
				TipsUtils.getInstance().showTips(context.getString(R.string.data_null_tip));
				return;
			}
			// The list is rebuilt from scratch, with Gson mapping each array element to a NoteVo.
			noteList.clear();
			JSONArray array = new JSONArray(ob.getString("Notes"));
			int lg = array.length();
			NoteVo vo;
			for(int i=0;i<lg;i++){
				vo = GsonUtil.json2Bean(array.get(i).toString(), NoteVo.class);
				noteList.add(vo);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Also reached after a JSONException, so the adapter is refreshed with whatever noteList
		// holds.
		setNoteLvData();
	}
	
	private void setNoteLvData(){
		if(noteAdapter == null){
			noteAdapter = new NoteAdapter(context, noteList);
			lv_note.setAdapter(noteAdapter);
		}else{
			noteAdapter.setData(noteList);
			noteAdapter.notifyDataSetChanged();
		}
		// Click and long-click handlers are attached again on each refresh.
		getNoteDeleteListener();
		getModifyNoteListener();
	}
	
	/**
	 * noteEdit
	 */
	private void sendAddNote(){
		noteContent = editText.getText().toString();
		// Blank or whitespace-only text is rejected with a tip; a modifyNoteId other than 0 or 1
		// sends nothing.
		if(noteContent.equals("") || noteContent.trim().isEmpty()){
			TipsUtils.getInstance().showTips(context.getString(R.string.note_edit_null));
		}else{
			if(modifyNoteId == 0){
				addNewNote();
			}else if(modifyNoteId == 1){
				modifyNote();
			}
			
		}
	}
	
	private void addNewNote() {
		JSONObject object = new JSONObject();
		try {
			object.put("Classid", videoVo.Classid);
			object.put("Content", noteContent);
			object.put("Uid", infoVo.Uid);
			ConnectionManager.getInstance().send("v1", "classes", "note", object, "POST", "addNoteCallback", this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void modifyNote(){
		JSONObject object = new JSONObject();
		try {
			object.put("Classid", modNoteVo.Classid);
			object.put("Content", noteContent);
			object.put("Uid", infoVo.Uid);
			// The note id goes in the path parameter, e.g. 12 for note 12, and the body carries
			// the original note's class id.
			ConnectionManager.getInstance().send("v1", "classes/note", ""+modNoteVo.Id, object, "PUT", "modifyNoteCallback", this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addNoteCallback(Object data){
		JSONObject ob;
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			ob = new JSONObject(jsonStr);
			// code and id are read from the JSON inside body; if id is absent, the JSONException
			// is caught and nothing is shown or updated.
			int code = ob.getInt("code");
			int id = ob.getInt("id");
			if(code==Constant.MSG_CODE_SUCCESS){
				TipsUtils.getInstance().showTips(context.getString(R.string.note_edit_success));
				// changeMenu reopens the note tab and starts a refetch while the new note is
				// appended locally; when that fetch answers, it clears and rebuilds noteList.
				changeMenu(TYPE_NOTE);
				updateAddNewNote(id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void modifyNoteCallback(Object data){
		JSONObject ob;
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			ob = new JSONObject(jsonStr);
			int code = ob.getInt("code");
			if(code==Constant.MSG_CODE_SUCCESS){
				TipsUtils.getInstance().showTips(context.getString(R.string.note_modify_success));
				changeMenu(TYPE_NOTE);
				updateModifyNote();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void updateAddNewNote(int id){
		NoteVo vo = new NoteVo();
		// Local copy built from the text just sent and the id the server returned.
		vo.Time = TimeUtils.getCurrentTime();
		vo.Content = noteContent;
		vo.Id = id;
		noteList.add(vo);
		setNoteLvData();
	}
	
	private void updateModifyNote(){
		int lg = noteList.size();
		for(int i=0;i<lg;i++){
			// Matched by reference, so only the same NoteVo object chosen for editing is updated;
			// a list rebuilt by a fetch holds new objects, and none of them would match.
			if(modNoteVo == noteList.get(i)){
				NoteVo vo = noteList.get(i);
				vo.Time = TimeUtils.getCurrentTime();
				vo.Content = noteContent;
				vo.Id = modNoteVo.Id;
				break;
			}
		}
		updateNoteList(noteList);
	}
	
	private void updateNoteList(List<NoteVo> list){
		noteAdapter.setData(list);
		noteAdapter.notifyDataSetChanged();
	}
	
	private void getModifyNoteListener(){
		lv_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int i,
					long itemId) {
				// Switches the editor to modify mode for the tapped note.
				modifyNoteId = 1;
				modNoteVo = noteList.get(i);
				setAddNoteView();
				initNoteModify(modNoteVo);
			}
		});
	}
	
	private void initNoteModify(NoteVo vo){
		if(vo != null){
			editText.setText(vo.Content);
		}
	}
	
	private void getNoteDeleteListener(){
		lv_note.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View itemView,final int i, long l) {

            	// Long press asks for confirmation in a dialog; returning true consumes the long
            	// press, so no item click follows.
            	AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(context);
                View  viewSignOut = LayoutInflater.from(context).inflate(R.layout.mall_address_delte_dialog, null);
                buildeSignOut.setView(viewSignOut);
                final AlertDialog dialogSignOut = buildeSignOut.create();
                dialogSignOut.show();
                CustomFontTextView txt_tip = (CustomFontTextView) viewSignOut.findViewById(R.id.txt_tip);
                CustomFontTextView txt_cancel = (CustomFontTextView) viewSignOut.findViewById(R.id.txt_cancel);
                CustomFontTextView txt_submit = (CustomFontTextView) viewSignOut.findViewById(R.id.txt_submit);
                txt_tip.setText("你确定要删除此笔记吗？");
                txt_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read at confirm time from position i and stored for
                        // deleteNoteCallback.
                        delNoteId = noteList.get(i).Id;
                        deleteNote(delNoteId);
                        dialogSignOut.dismiss();
                    }
                });
                txt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSignOut.dismiss();
                    }
                });
                return true;
            }
        });
	}
	
	private void deleteNote(int id) {
		ConnectionManager.getInstance().send("v1", "classes/note", ""+id, new JSONObject(), "DELETE", "deleteNoteCallback", this);
	}

	public void deleteNoteCallback(Object data){
		JSONObject ob;
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			ob = new JSONObject(jsonStr);
			int code = ob.getInt("code");
			if(code==Constant.MSG_CODE_SUCCESS){
				TipsUtils.getInstance().showTips(context.getString(R.string.note_delete_success));
				removeNoteById(delNoteId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void removeNoteById(int id){
		int lg = noteList.size();
		for(int i=0;i<lg;i++){
			// Stops at the first match, so later notes with the same id stay in the list.
			if(id == noteList.get(i).Id){
				noteList.remove(i);
				break;
			}
		}
		updateNoteList(noteList);
	}
	
	private void setPopupTop(){
		Message m = new Message();
		// The owner's handler receives what = 1 each time the chat input or note editor is about
		// to take focus.
		m.what = 1;
		myHandler.sendMessage(m);
	}
	
	/**
	 * Receives the input view's send event, and empty text is ignored.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case Constant.MSG_SENDQUESTIONCOMMNET:
				content = inputView.getSendContent();
				if(!TextUtils.isEmpty(content)){
					// isrReply chooses a reply to the message at index, using its class id and
					// comment id, over a new comment on this lesson's class.
					if(isrReply){
						MessageVo vo = mList.get(index);
						replyMessage(content, vo.getClassId(), vo.getId());
					}else{
						addMessage(content,videoVo.Classid);
					}
				}
				break;
			}
		}
		
	};
}
