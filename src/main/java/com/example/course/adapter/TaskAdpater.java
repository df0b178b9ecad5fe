/*
 * Shows TaskVo tasks with their title, progress, reward and a claim button, and sends a claim
 * request when the button is tapped. Rows of task type 1 and type 2 each get a section header:
 * rows marked isTitle show it, and so does the first row of that type bound while the matching
 * flag is still false. A tap queues the task id in requestId and posts a request whose reply
 * arrives through sendGetAwardReturn. The handler then either marks the oldest queued task as
 * claimed and credits its reward to the user, or drops that id. Replies are therefore matched to
 * requests in first-in, first-out order.
 */
package com.example.course.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.course.task.TaskVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAdpater extends BaseAdapter implements View.OnClickListener{

	private List<TaskVo> list;
	private Context context;
	/**
	 * Set once a type 1 header has been placed and never cleared in this code, so later type 1
	 * rows get a header only if they are already marked isTitle.
	 */
	private boolean showEveryDayTitle;
	private boolean showUeualTitle;
	/**
	 * Task ids of claim requests still waiting for a reply, oldest first; the handler always
	 * consumes index 0.
	 */
	private List<Integer> requestId = new ArrayList<Integer>();
	
	
	public TaskAdpater(Context _context, List<TaskVo> _list ){
		context = _context;
		list = _list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TaskVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		taskItem itemView;
		TaskVo taskVo = getItem(position);
		
		if ( convertView == null ){
			convertView = View.inflate(context, R.layout.layout_task_item, null);
			itemView = new taskItem();
			itemView.layoutTitle =(RelativeLayout) convertView.findViewById(R.id.layout_title);
			itemView.txtTaskTitle =(CustomFontTextView) convertView.findViewById(R.id.txt_taskTitle);
			itemView.txtTask =(CustomFontTextView) convertView.findViewById(R.id.txt_task);
			itemView.imgViptask =(ImageView) convertView.findViewById(R.id.img_viptask);
			itemView.layoutNoFinish =(RelativeLayout) convertView.findViewById(R.id.layout_noFinish);
			itemView.txtAward =(CustomFontTextView) convertView.findViewById(R.id.txt_award);
			itemView.txtReceived =(CustomFontTextView) convertView.findViewById(R.id.txt_received);
			itemView.btnGetAward =(CustomFontTextView) convertView.findViewById(R.id.btn_getAward);
			
			convertView.setTag(itemView);
		}else {
			itemView = (taskItem)convertView.getTag();
		}
		
		// The tag carries the task id so the single shared onClick can tell which task was tapped;
		// it is set again on every bind because rows are recycled.
		itemView.btnGetAward.setTag(taskVo.taskItemVo.Id);
		itemView.btnGetAward.setOnClickListener(this);
		
		// With Money 5, the three texts read +5, 已领取5 and 点击领取5, each followed by the same unit.
		itemView.txtAward.setText("+" + taskVo.taskItemVo.Money + "美钻" );
		itemView.txtReceived.setText( "已领取" + taskVo.taskItemVo.Money +"美钻" );
		itemView.btnGetAward.setText("点击领取" + taskVo.taskItemVo.Money +"美钻" );
		
		// A row already marked isTitle shows its header again and sets the flag, so no other row of
		// the same type also gets a header.
		if (taskVo.isTitle && taskVo.taskItemVo.Type == 1) {
			showEveryDayTitle = true;
			itemView.layoutTitle.setVisibility(View.VISIBLE);
			itemView.txtTaskTitle.setText( context.getString( R.string.task_everyday ) );
		}
		if (taskVo.isTitle && taskVo.taskItemVo.Type  == 2) {
			showUeualTitle = true;
			itemView.layoutTitle.setVisibility(View.VISIBLE);
			itemView.txtTaskTitle.setText( context.getString( R.string.task_usual ) );
		}
		// A type 1 row not yet marked isTitle becomes the header row when no type 1 header has
		// been placed yet. It is marked isTitle so that later binds of the same entry keep showing
		// the header.
		if (!showEveryDayTitle &&!taskVo.isTitle && taskVo.taskItemVo != null && taskVo.taskItemVo.Type  == 1) {
			showEveryDayTitle = true;
			taskVo.isTitle = true;
			itemView.layoutTitle.setVisibility(View.VISIBLE);
			itemView.txtTaskTitle.setText( context.getString( R.string.task_everyday ) );
		} else if (!showUeualTitle && !taskVo.isTitle && taskVo.taskItemVo != null && taskVo.taskItemVo.Type  == 2) {
			showUeualTitle = true;
			taskVo.isTitle = true;
			itemView.layoutTitle.setVisibility(View.VISIBLE);
			itemView.txtTaskTitle.setText( context.getString( R.string.task_usual ) );
			itemView.txtTask.setText(taskVo.taskItemVo.Title);
		} else if (!taskVo.isTitle) {
			itemView.layoutTitle.setVisibility(View.GONE);
		}
		
		// Only type 1 gets a progress suffix. A record with Times 2 and an item with Times 5 give
		// "Title · 2/5"; with no record the result is "Title · 0/5".
		String title = taskVo.taskItemVo.Title;
		if ( taskVo.taskItemVo != null && taskVo.taskItemVo.Type == 1 ){
			if ( taskVo.taskRecordVo != null ){
				title += " · " + taskVo.taskRecordVo.Times + "/" + taskVo.taskItemVo.Times;
			}else {
				title += " · 0/" + taskVo.taskItemVo.Times;
			}
		}
		itemView.txtTask.setText(title );
		
		// A task is finished when the record's Times reaches the item's Times. Hasdraw above 0
		// then shows the received label, otherwise the claim button; unfinished tasks hide both
		// and show layoutNoFinish.
		if ( taskVo.taskRecordVo != null && taskVo.taskRecordVo.Times >= taskVo.taskItemVo.Times ){
			itemView.imgViptask.setVisibility(View.VISIBLE);
			itemView.layoutNoFinish.setVisibility(View.GONE);
			if ( taskVo.taskRecordVo.Hasdraw > 0 ){
				itemView.btnGetAward.setVisibility(View.GONE);
				itemView.txtReceived.setVisibility(View.VISIBLE);
			}else {
				itemView.btnGetAward.setVisibility(View.VISIBLE);
				itemView.txtReceived.setVisibility(View.GONE);
			}
		}else {
			itemView.layoutNoFinish.setVisibility(View.VISIBLE);
			itemView.imgViptask.setVisibility(View.GONE);
			itemView.btnGetAward.setVisibility(View.GONE);
			itemView.txtReceived.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	/**
	 * Widgets of one task row, looked up once and kept as the row's tag.
	 */
	class taskItem{
		private RelativeLayout layoutTitle;
		private CustomFontTextView txtTaskTitle;
		private CustomFontTextView txtTask;
		private ImageView imgViptask;
		private RelativeLayout layoutNoFinish;
		private CustomFontTextView txtAward;
		private CustomFontTextView btnGetAward;
		private CustomFontTextView txtReceived;
		private ImageView imgIconDiamond;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getAward:
			int taskId = (Integer) v.getTag();
			sendGetAward( taskId );
			break;
		}
	}
	
	/**
	 * The id is queued before sending so the reply can be matched to it. The token and task id
	 * travel in the query string with an empty JSON body, and the method name sendGetAwardReturn
	 * is passed together with this adapter.
	 */
	private void sendGetAward(int taskId){
		requestId.add( taskId );
		ConnectionManager.getInstance().send("v1", "users/taskaward","?token=" + Global.token + "&taskid=" + taskId, new JSONObject(), "POST", "sendGetAwardReturn",TaskAdpater.this);
	}
	
	/**
	 * Only code 200 updates the list; any other code drops its queued id unused, so the next
	 * reply is matched to the next request. A reply without "code" is logged and drops its id too.
	 */
	public void sendGetAwardReturn( Object content ){
		JSONObject object = (JSONObject) content;
		try {
			if (object.getInt("code") == Constant.MSG_CODE_SUCCESS){
				// The outcome is handed to the handler as a message, so the list update and the
				// redraw run on the handler's thread.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage( msg );
			}else {
				handler.sendEmptyMessage( 2 );
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage( 2 );
		}
		
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the adapter. Message 1 applies a successful claim, and message 2 drops the oldest pending
	 * id.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				updataAdpater();
				break;
			case 2:
				if ( requestId.size() > 0 ){
					requestId.remove( 0 );
				}
				break;
			}
		}
	};
	/**
	 * Takes the oldest queued id and finds the first task with that id. It sets Hasdraw to 1 and,
	 * when cached user info exists, adds the task's Money to the user's Money. With a queue of [7,
	 * 9] and a successful reply, task 7 is marked claimed and 9 waits for the next reply. The
	 * redraw runs even when the queue is empty.
	 */
	private void updataAdpater(){
		if ( requestId.size() > 0 ){
			int taskId = requestId.get( 0 );
			requestId.remove( 0 );
			int lg = list.size();
			for (int i = 0; i < lg; i++) {
				TaskVo taskVo = list.get( i );
				if ( taskVo.taskItemVo.Id == taskId ){
					// The claim button is visible only when taskRecordVo is non-null, so a task
					// claimed through it has a record here.
					taskVo.taskRecordVo.Hasdraw = 1;
					UserInfoVo infoVo = DataManager.getInstance().userInfoVo;
					if ( infoVo != null ){
						infoVo.Money += taskVo.taskItemVo.Money;
					}
					break;
				}	
			}
		}
		notifyDataSetChanged();
	}
}
