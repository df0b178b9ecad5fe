/*
 * Keeps one static WebSocket connection for the logged-in user and turns its text messages into
 * question updates or a forced logout. init connects only when NET_STATUS is false and the socket
 * is not connected. onOpen and onClose keep NET_STATUS in step, and closeSocket clears it before
 * disconnecting so a later init can reconnect. Each message is JSON with an integer Type and a
 * string Content: Type 0 with Content kick logs the user out through the static handler, Type 1
 * pushes a new question, and Types 2 to 5 push an action only for questions already held in
 * DataManager.
 */
package com.example.services.socket;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.GetQuestVo;
import com.example.questions.QuestionController;
import com.example.services.MyRunnable;
import com.example.utils.TipsUtils;
import com.example.artapp.MainActivity;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * WebSocket客户端类
 * 
 */
public class ServiceManager {

	/**
	 * Created once and reused for every later connect.
	 */
	private static WebSocketConnection webSocket;
	/**
	 * True from onOpen until onClose or closeSocket; because it is public and static, code outside
	 * this class can read or change it.
	 */
	public static boolean NET_STATUS = false;
	/**
	 * Question ids that are waiting for a delayed push in pushQuestAction; an id stays here until
	 * its delayed run removes it, which blocks duplicates in the meantime.
	 */
	private static Map<Integer, GetQuestVo> getQuestMap = new HashMap<Integer, GetQuestVo>();
	
	/**
	 * Type values of incoming messages; Type 0, the kick notice, has no constant.
	 */
	private static final int TYPE_QUESTION = 1;
	private static final int TYPE_COMMENT = 2;
	private static final int TYPE_REPLY = 3;
	private static final int TYPE_POINT = 4;
	private static final int TYPE_GOOD = 5;
	
	//被顶号，跳回登陆页面。
	private static Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Does nothing if no main context is set; CLEAR_TOP removes any activities above an
			// existing LoginActivity.
			if(Global.mainContext != null){
				TipsUtils.getInstance().showTips(Global.mainContext.getString(R.string.tips_kick));
				Intent intent = new Intent(Global.mainContext, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Global.mainContext.startActivity(intent);
			}
		}
	};
	
	/**
	 * 建立连接
	 * */
	public static void init(String uid){
		
		if(!NET_STATUS){

			// The uid is used only when a new connection is made, so a call with a different uid
			// while connected does not reconnect.
			if(webSocket == null){
				webSocket = new WebSocketConnection();
			}

			if(!webSocket.isConnected()){
				try {
					String hostPort = Constant.getHostPort();
					String url = (hostPort != null ? "ws://" + hostPort : "ws://app.server.example:20100") + "/ws/join?uid=" + uid;
					webSocket.connect(url, new WebSocketConnectionHandler() {
						
						@Override
						public void onOpen() {
							NET_STATUS = true;
							Message msg = new Message();
							msg.what = MainActivity.MSG_HIDENETTIPS;
							// If the main activity handler does not exist yet, the hide-tips
							// message is dropped.
							if(Global.mainActivityHandler != null){
								Global.mainActivityHandler.sendMessage(msg);
							}
						}
						
						@Override
						public void onClose(int code, String reason) {
							NET_STATUS = false;
						}
						
						@Override
						public void onTextMessage(String message) {
							// Empty frames are ignored, and a frame without an integer Type throws
							// JSONException, which is caught and printed.
							if(!TextUtils.isEmpty(message)){
								try {
									JSONObject json = new JSONObject(message);
									int Type = json.getInt("Type");
									switch (Type) {
									case 0:
										reLogin(json);
										break;
									case TYPE_QUESTION:
										pushQuestion(Constant.QUESTION_TYPE_PUSH, json);
										break;
									case TYPE_COMMENT:
									case TYPE_REPLY:
									case TYPE_POINT:
									case TYPE_GOOD:
										pushQuestion(Constant.QUESTION_TYPE_ACTION, json);
										break;

									default:
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
						}
						
						@Override
						public void onRawTextMessage(byte[] payload) {
							Log.i("RawText", String.valueOf(payload.length));
						}
						
						@Override
						public void onBinaryMessage(byte[] payload) {
							Log.i("binary", String.valueOf(payload.length));
						}
					});
				} catch (WebSocketException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * 主动断开连接
	 * */
	public static void closeSocket(){
		NET_STATUS = false;
		if(webSocket != null && webSocket.isConnected()){
			webSocket.disconnect();
		}
	}
	
	/**
	 * 被动登出
	 * */
	private static void reLogin(JSONObject jsonObject){
		try {
			String content = jsonObject.getString("Content");
			// Only the exact Content kick clears DataManager and the login flag; any other Type 0
			// content is ignored.
			if(!TextUtils.isEmpty(content) && content.equals("kick")){
				DataManager.getInstance().destroy();
				Global.isLogin = false;
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 推送消息
	 * */
	private static void pushQuestion(int type, JSONObject jsonObject){
		try {
			// Content carries the question id as a string.
			int qid = Integer.valueOf(jsonObject.getString("Content"));
			if(type == Constant.QUESTION_TYPE_PUSH){

				QuestionController.getInstance().pushQuestion(type, qid);
			}else if(type == Constant.QUESTION_TYPE_ACTION){
				// Action pushes are forwarded only for questions already loaded, so the qid must
				// be in questionMap or in the about, essence or other map.
				if(		   DataManager.getInstance().questionMap.containsKey(qid) || DataManager.getInstance().getAboutMap().containsKey(qid)
						|| DataManager.getInstance().getEssenceMap().containsKey(qid) || DataManager.getInstance().getOtherMap().containsKey(qid)){
					QuestionController.getInstance().pushQuestion(type, qid);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 推送消息，延迟推送
	 * */
	private static void pushQuestAction(int type, JSONObject jsonObject){
		try {
			final int qid = Integer.valueOf(jsonObject.getString("Content"));
			if(type == Constant.QUESTION_TYPE_ACTION){
				if((		   DataManager.getInstance().questionMap.containsKey(qid) || DataManager.getInstance().getAboutMap().containsKey(qid)
						|| DataManager.getInstance().getEssenceMap().containsKey(qid) || DataManager.getInstance().getOtherMap().containsKey(qid))
						&& !getQuestMap.containsKey(qid)){
					final GetQuestVo questVo = new GetQuestVo();
					questVo.qid = qid;
					questVo.type = type;
					getQuestMap.put(qid, questVo);
					// Runs after questVo.time milliseconds on the calling thread's Looper; run
					// casts getValue() to GetQuestVo, frees the qid and then pushes.
					new Handler().postDelayed(new MyRunnable(questVo) {
								
								@Override
								public void run() {
									GetQuestVo questVo = (GetQuestVo) getValue();
									getQuestMap.remove(questVo.qid);
									QuestionController.getInstance().pushQuestion(questVo.type, questVo.qid);
								}
					}, questVo.time);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
