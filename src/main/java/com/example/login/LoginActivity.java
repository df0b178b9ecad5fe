/*
 * Shows the phone-and-password sign-in screen, checks the input locally, and posts the phone
 * number with an MD5 digest of the password to the users/login endpoint. onCreate wires the views,
 * refills the last saved phone number and strips spaces from the password field. onClick either
 * validates and calls login, or hands off to the reset or register screen. The server's reply
 * arrives in loginReturn, which on success stores the session in shared preferences, Global and
 * DataManager and closes the screen. Global.loginState ends as 1 when the user backs out and 2
 * after a successful sign-in, and onPause records this screen's class name in Global.
 */
package com.example.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.services.socket.ServiceManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.GsonUtil;
import com.example.utils.MD5;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TipsUtils;
import com.example.utils.WordTool;
import com.example.constant.Constant;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText txtUsername;
	private EditText txtInputPw;
	private CustomFontTextView btnLogin;
	private CustomFontTextView txtRegister;
	private CustomFontTextView txtForgetPw;
	/**
	 * Read from the inputs when the login button is pressed and reused by loginReturn, so what is
	 * saved is what was sent, not whatever the fields hold by then.
	 */
	private String username;
	private String password;
	/**
	 * Class name of the task's top activity, captured at the end of onCreate and copied to Global
	 * on each pause.
	 */
	private String curClassName;

	/** 动态监听键盘空格 */
	private InputFilter filter = new InputFilter.LengthFilter(16) {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			return source.equals(" ") ? "" : null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_login);
		// assignViews must run before init, which attaches listeners to the views it finds.
		assignViews();
		init();
		// Only the password field is filtered; the phone field keeps whatever the layout sets.
		LoginActivity.inputFilterSpace(txtInputPw);
		getCurrentClassName();
	}

	/**
	 * 过滤输入框空格
	 */
	public static void inputFilterSpace(EditText edit) {
		// Filters run in array order: the 16-character cap is applied first, then spaces are
		// stripped from what it let through.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16), new InputFilter() {
			@Override
			public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
				// Deletions arrive as an empty source; returning null accepts them unchanged.
				if (src.length() < 1) {
					return null;
				}
				char[] temp = src.toString().toCharArray();
				char[] result = new char[temp.length];
				int j = 0;
				for (int i = 0; i < temp.length; i++) {
					if (temp[i] != ' ') {
						result[j++] = temp[i];
					}
				}
				return String.valueOf(result).trim();
			}
		} });

	}

	/**
	 * 获取当前activity名称
	 */
	private void getCurrentClassName() {
		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one running task and takes the class name of its top activity.
		ActivityManager.RunningTaskInfo cinfo = manager.getRunningTasks(1).get(0);
		ComponentName component = cinfo.topActivity;
		curClassName = component.getClassName();
	}

	private void assignViews() {
		txtUsername = (EditText) findViewById(R.id.txt_username);
		txtInputPw = (EditText) findViewById(R.id.txt_inputPw);
		btnLogin = (CustomFontTextView) findViewById(R.id.btn_login);
		txtRegister = (CustomFontTextView) findViewById(R.id.txt_register);
		txtForgetPw = (CustomFontTextView) findViewById(R.id.txt_forgetPw);
	}

	private void init() {
		btnLogin.setOnClickListener(this);
		txtRegister.setOnClickListener(this);
		txtForgetPw.setOnClickListener(this);
		// A phone number saved by an earlier successful login or reset is put back, so the user
		// only has to type the password.
		String _username = SharedPreferencesUtils.getString("username");
		if (!TextUtils.isEmpty(_username)) {
			txtUsername.setText(_username);
		}
		// The password is kept only as its digest, so it is typed again.
	}

	@Override
	protected void onPause() {
		super.onPause();
		Global.fromAcitivtyClassName = curClassName;
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:// 登陆
			username = txtUsername.getText().toString();
			password = txtInputPw.getText().toString();
			// The phone must be non-empty and pass WordTool.isMobileNo; the first failed check
			// shows its tip and returns, so login is reached only with both fields valid.
			if (TextUtils.isEmpty(username) || !WordTool.isMobileNo(username)) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_nophonenumber));
				return;
			}
			if (TextUtils.isEmpty(password)) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_nopassword));
				return;
			} else if (!WordTool.isPassword(password)) {
				// A local format failure shows the same tip as server code 627.
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_627));
				return;
			}
			login();
			break;
		case R.id.txt_forgetPw:// 忘记密码
			Intent forgetIntent = new Intent(this, PasswordForgetActivity.class);
			startActivity(forgetIntent);
			// Finishing after startActivity takes this screen off the back stack.
			this.finish();
			break;
		case R.id.txt_register:// 注册
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			startActivity(registerIntent);
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 按系统返回按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Marks the back-out before super handles the key, which for back closes the screen; a
			// successful login sets 2 instead.
			Global.loginState = 1;
		}
		return super.onKeyDown(keyCode, evt);
	}

	private void login() {
		JSONObject param = new JSONObject();
		try {
			param.put("Phone", username);
			// Only the MD5 digest of the password is sent; if hashing fails the exception is
			// printed and the request still goes out without a Password field.
			String md5Pw = MD5.getMD5(password);
			param.put("Password", md5Pw);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// The string argument names this activity's public loginReturn as the receiver of the
		// reply; keep the string and the method name in step.
		ConnectionManager.getInstance().send("v1", "users/login", "", param, "POST", "loginReturn",
				this);
	}

	public void loginReturn(Object response) {
		JSONObject jsResponse = (JSONObject) response;
		try {
			// Codes 620, 622, 626 and 627 only show a tip and leave the screen open; any other
			// non-success code does nothing visible.
			int code = jsResponse.getInt("code");
			if (code == Constant.MSG_CODE_620) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_620));
			} else if (code == Constant.MSG_CODE_622) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_622));
			} else if (code == Constant.MSG_CODE_627) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_627));
			} else if (code == Constant.MSG_CODE_626) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_626));
			} else if (code == Constant.MSG_CODE_SUCCESS) {
				// DataManager is cleared before the new user's info is stored in it further down.
				DataManager.getInstance().destroy();
				SharedPreferencesUtils.putString("username", username);
				SharedPreferencesUtils.putString("password", MD5.getMD5(password)); // only the digest the server checks is kept
				// body arrives as a JSON string and is parsed a second time; if it, token or
				// userinfo is missing, the JSONException stops the rest, leaving username and
				// password digest already saved but no session.
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				String token = body.getString("token");
				// Global.token is assigned before sendDeviceId is called.
				Global.token = token;
				// 登录成功后发送设备ID
				ConnectionManager.getInstance().sendDeviceId();
				SharedPreferencesUtils.putString("token", token);
				UserInfoVo userInfo = GsonUtil.json2Bean(body.getString("userinfo"), UserInfoVo.class);
				SharedPreferencesUtils.putString("uid", userInfo.Uid);
				// Started with the Uid just parsed from userinfo.
				ServiceManager.init(userInfo.Uid);
				DataManager.getInstance().userInfoVo = userInfo;
				SharedPreferencesUtils.putInt("role", userInfo.Role);
				Global.isLogin = true;
				Global.loginState = 2;
				this.finish();
			}
		} catch (JSONException | NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	// 发送设备ID
	private void sendDeviceId(String token) {
		JSONObject param = new JSONObject();
		try {
			String sid = PhoneInfoSystem.getInstance().getDeviceId();
			// The device ID is the only body field; the token travels in the query string instead.
			param.put("Deviceid", sid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ConnectionManager.getInstance().send("v1", "users/deviceid", "?token=" + token, param, "POST",
				"deviceIdReturn", this);
	}

	public void deviceIdReturn(Object response) {
		JSONObject object = (JSONObject) response;
		int code;
		try {
			code = object.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
