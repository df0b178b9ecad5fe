/*
 * Sends HTTP requests on background threads and handles the login-related replies. initLogin
 * either reuses a saved token through GET v1/users or marks the user as a visitor.
 * getUserInfoReturn can fall back to POST v1/users/login with the saved username and password, and
 * loginReturn handles that reply. Both success paths store the user in DataManager, save the role,
 * open the WebSocket through ServiceManager.init, set Global.isLogin and call loginSuccess. Their
 * shared state is Global.token, Global.isLogin, DataManager.userInfoVo and the preference keys
 * token, username, password and role.
 */
package com.example.services.https;

import android.os.Message;
import android.text.TextUtils;

import com.example.artapp.MyApplication;
import com.example.artapp.R;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.netschool.NetSchoolController;
import com.example.services.socket.ServiceManager;
import com.example.utils.GsonUtil;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TipsUtils;
import com.example.utils.UIUtils;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器请求处理类
 * 
 */
public class ConnectionManager {

	/**
	 * Created on the first getInstance call and then reused, so every callback that passes this
	 * targets the same object.
	 */
	private static ConnectionManager instance;
	/**
	 * Holds only the thread from the most recent send or down call, because each call replaces it
	 * with a new, already started thread.
	 */
	private ConnectionServerThread connectionServerThread;
	
	private ConnectionManager() {

	}

	public static ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}
	
	/**
	 * Builds the URL through ServiceURL and starts a thread that gets only the URL and the JSON
	 * body, with no request type or callback.
	 */
	public void send(String version, String method, String param, JSONObject params){
		ServiceURL serviceURL = new ServiceURL(version, method, param);
		String url = serviceURL.getURL();
		
		connectionServerThread = new ConnectionServerThread(url, params);
		connectionServerThread.start();
	}

	/**
	 * request is the HTTP verb, such as GET or POST, callback is the name of the reply method, and
	 * obj is the object that owns it; the calls below pass this with getUserInfoReturn,
	 * loginReturn or deviceIdReturn.
	 */
	public void send(String version, String method, String param, JSONObject params,
			String request, String callback, Object obj) {
		ServiceURL serviceURL = new ServiceURL(version, method, param);
		String url = serviceURL.getURL();

		connectionServerThread = new ConnectionServerThread(request, url,
				params, callback, obj);
		connectionServerThread.start();
	}
	
	/**
	 * 下载
	 * */
	public void down(String url, String callback, Object obj){
		// Takes a complete URL instead of building one through ServiceURL.
		connectionServerThread = new ConnectionServerThread(url, callback, obj);
		connectionServerThread.start();
	}
	
	/**
	 * 服务器初始化
	 * */
	public void initLogin(){
		// A saved token skips the password login: token t1 gives GET v1/users/?token=t1, and the
		// reply goes to getUserInfoReturn.
		String token = SharedPreferencesUtils.getString("token");
		if(!TextUtils.isEmpty(token)){
			Global.token = token;
			ConnectionManager.getInstance().send("v1", "users", 
					"?token=" + token, null, "GET", "getUserInfoReturn", this);
		}else {
			// Without a token the user is a visitor, so the token is cleared and the push tag is
			// set to visitor.
			Global.token = "";
			List<String> list = new ArrayList<String>();
			list.add("visitor");
			MyApplication.setTags(list);
		}
	}
	
	/**
	 * 服务器初始化返回
	 * */
	public void getUserInfoReturn(Object response){
		JSONObject jsResponse = (JSONObject) response;
		JSONObject body;
		try {
			// The code picks one of three paths: 626 retries with the saved credentials, success
			// loads the user, and anything else falls back to visitor.
			int code = jsResponse.getInt("code");
			switch (code) {
			case Constant.MSG_CODE_626:
				//用用户名、密码重新登陆
				
				String username = SharedPreferencesUtils.getString("username");
				// Kept as the MD5 digest that the login sends
				String password = SharedPreferencesUtils.getString("password");
				
				// The retry runs only when both stored values are non-empty, and its reply goes to
				// loginReturn, which saves a new token.
				if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
					JSONObject param = new JSONObject();
					try {
						param.put("Phone", username);
						param.put("Password", password);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ConnectionManager.getInstance().send("v1", "users/login", "", param, 
							"POST", "loginReturn", this);
				}else {
					Global.isLogin = false;
					Global.token = "";
					List<String> list = new ArrayList<String>();
					list.add("visitor");
					MyApplication.setTags(list);
				}
				
				break;
				
			case Constant.MSG_CODE_SUCCESS:
				// body arrives as a JSON string inside the response and is parsed again; its
				// userinfo field is also a string, which Gson maps to UserInfoVo.
				body = new JSONObject(jsResponse.getString("body"));
				UserInfoVo userInfoVo = GsonUtil.json2Bean(body.getString("userinfo"), UserInfoVo.class);
				DataManager.getInstance().userInfoVo = userInfoVo;
				
				//自登陆到设备，准备接受推送
				SharedPreferencesUtils.putInt("role", userInfoVo.Role);
				// Opens the WebSocket under the user's Uid; ServiceManager.init does nothing if it
				// already sees a connection.
				ServiceManager.init(userInfoVo.Uid);
				// The old alias and tags are removed before the user tag and the Uid alias are
				// set, so the visitor tag does not remain.
				MyApplication.removeAlias();
				MyApplication.removeTags();
				List<String> list = new ArrayList<String>();
				list.add("user");
				MyApplication.setTags(list);
				MyApplication.setAlias(userInfoVo.Uid);
				Global.isLogin = true;
				loginSuccess();
				break;
				
			default:
				//以上情况不能登录最终用户，回退为游客
				Global.isLogin = false;
				Global.token = "";
				List<String> visitorTags = new ArrayList<String>();
				visitorTags.add("visitor");
				MyApplication.setTags(visitorTags);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 登录返回Token;
	 * */
	public void loginReturn(Object response){
		JSONObject jsResponse = (JSONObject) response;
		JSONObject body;
		try {
			int code = jsResponse.getInt("code");
			switch (code) {
			// Codes 620, 622, 627 and 626 only show their matching tip, and they leave the token
			// and the login state unchanged.
			case Constant.MSG_CODE_620:
				TipsUtils.getInstance().showTips(UIUtils.getContext().getString(R.string.tips_msg_620));
				break;
				
			case Constant.MSG_CODE_622:
				TipsUtils.getInstance().showTips(UIUtils.getContext().getString(R.string.tips_msg_622));
				break;
				
			case Constant.MSG_CODE_627:
				TipsUtils.getInstance().showTips(UIUtils.getContext().getString(R.string.tips_msg_627));
				break;
				
			case Constant.MSG_CODE_626:
				TipsUtils.getInstance().showTips(UIUtils.getContext().getString(R.string.tips_msg_626));
				break;
				
			case Constant.MSG_CODE_SUCCESS:
				body = new JSONObject(jsResponse.getString("body"));
				String token = body.getString("token");
				// The token is saved to preferences for the next initLogin and to Global.token for
				// requests made in this session.
				SharedPreferencesUtils.putString("token", token);
				Global.token = token;
				
				UserInfoVo userInfoVo = GsonUtil.json2Bean(body.getString("userinfo"), UserInfoVo.class);
				DataManager.getInstance().userInfoVo = userInfoVo;
				
				//自登陆到设备，准备接受推送
				SharedPreferencesUtils.putInt("role", userInfoVo.Role);
				ServiceManager.init(userInfoVo.Uid);
				Global.isLogin = true;
				loginSuccess();
			default:

				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录成功
	 * */
	private void loginSuccess(){
		Message msg = new Message();
		msg.what = Constant.MSG_LOGINSUCCESS;
		// Used without a null check, so Global.mainActivityHandler must exist before any login
		// succeeds; the class type request is made after the main activity has been notified.
		Global.mainActivityHandler.sendMessage(msg);
		// 获取个人中心上课类型
		NetSchoolController.getInstance().getClassTypeData();
	}
	
	/**
	 * 向服务器发送设备码
	 * */
	public void sendDeviceId(){
		JSONObject param = new JSONObject();
		try {
			String sid = PhoneInfoSystem.getInstance().getDeviceId();
			param.put("Deviceid", sid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request uses whatever Global.token holds at the time of the call as its token query.
		ConnectionManager.getInstance().send("v1", "users/deviceid", 
				"?token=" + Global.token, param, "POST", "deviceIdReturn", this);
	}
	
	/**
	 * 发送设备码返回；
	 * */
	public void deviceIdReturn(Object response){
		JSONObject object = (JSONObject) response;
		try {
			int code = object.getInt("code");
			if(code == Constant.MSG_CODE_SUCCESS){
				Date date = new Date();
				// getDate gives the day of the month and getMonth counts from zero, so the +1
				// stores a month from 1 to 12; success on day 5 of month index 2 stores 5 and 3.
				SharedPreferencesUtils.putInt("deviceiddate", date.getDate());
				SharedPreferencesUtils.putInt("deviceidmonth", date.getMonth() + 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
