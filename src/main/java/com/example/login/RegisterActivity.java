/*
 * Registers a phone number and then logs in with it. The code button checks the number, starts a
 * 120-second countdown and asks for a code; the OK button checks number, password and code, then
 * calls sendRegister. Each request names a public method of this class for its reply, giving the
 * chain registerReturn, login, loginReturn. The members username and password are written in
 * onClick and read again by the callbacks, so they must not change while a request is pending. On
 * a successful login, the old user's data is cleared, the new token and user are installed, and
 * the screen closes.
 */
package com.example.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.artapp.R;
import com.example.component.TimerCode;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.services.socket.ServiceManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.GsonUtil;
import com.example.utils.MD5;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TipsUtils;
import com.example.utils.WordTool;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：手机号、验证码、密码，注册成功后自动登录
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText txtUsername;
	private EditText txtInputPw;
	private EditText txtInputVerify;
	private TimerCode btnTimeCode;
	private CustomFontTextView btnOk;
	private CustomFontTextView btnLogin;
	private String username;
	private String password;
	private String verifyCode;
	/**
	 * Time in milliseconds of the last code request. Zero lets the next request through at once.
	 */
	private long oldTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_register);
		assignViews();
		// Applies LoginActivity's input filter to the password field, so a password set here can
		// be typed the same way on the login page.
		LoginActivity.inputFilterSpace(txtInputPw);
		init();
	}

	private void assignViews() {
		txtUsername = (EditText) findViewById(R.id.txt_username);
		txtInputPw = (EditText) findViewById(R.id.txt_inputPw);
		txtInputVerify = (EditText) findViewById(R.id.txt_inputVerify);
		btnTimeCode = (TimerCode) findViewById(R.id.btn_timeCode);
		btnOk = (CustomFontTextView) findViewById(R.id.btn_ok);
		btnLogin = (CustomFontTextView) findViewById(R.id.btn_login);
	}

	private void init() {
		btnTimeCode.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:// 已有账号，去登录
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			finish();
			break;
		case R.id.btn_timeCode:// 获取手机验证码
			username = txtUsername.getText().toString();
			if (TextUtils.isEmpty(username) || !WordTool.isMobileNo(username)) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_nophonenumber));
				return;
			}
			long now = System.currentTimeMillis();
			// Requests are throttled to one per 120000 ms, matching the timer's totalTime of 120.
			// Example: with oldTime at 0 any press passes; a second press 60000 ms after it gives
			// 60000 > 120000, which is false, so it is ignored.
			if (now - oldTime > 120000L) {
				oldTime = now;
				btnTimeCode.btnLabel = getString(R.string.login_text_getcode);
				btnTimeCode.totalTime = 120;
				btnTimeCode.btn = btnTimeCode;
				// The countdown starts before the request is sent, so it runs even when the reply
				// is slow.
				btnTimeCode.resetTimer();
				getVerifyCode();
			}
			break;
		case R.id.btn_ok:// 注册
			// Stored in members because registerReturn and login read the same values after the
			// reply arrives.
			username = txtUsername.getText().toString();
			password = txtInputPw.getText().toString();
			verifyCode = txtInputVerify.getText().toString();
			if (TextUtils.isEmpty(username) || !WordTool.isMobileNo(username)) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_nophonenumber));
				return;
			}
			if (TextUtils.isEmpty(password)) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_nopassword));
				return;
			} else if (!WordTool.isPassword(password)) {
				// 与登录页的密码规则一致，注册的密码才能在登录页输入
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_627));
				return;
			}
			if (TextUtils.isEmpty(verifyCode)) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_noidentitycode));
				return;
			}
			sendRegister();
			break;
		default:
			break;
		}
	}

	private void getVerifyCode() {
		JSONObject param = new JSONObject();
		try {
			param.put("Phone", username);
			param.put("Type", 1); // 注册
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply comes back through the public method named here, so this string and
		// getVerifyCodeReturn must stay in step.
		ConnectionManager.getInstance().send("v1", Constant.MSG_USER_VERIFY, "", param, "POST",
				"getVerifyCodeReturn", this);
	}

	public void getVerifyCodeReturn(Object response) {
		try {
			JSONObject jsResponse = (JSONObject) response;
			int code = jsResponse.getInt("code");
			// For an already registered number, the countdown is disposed and oldTime is reset to
			// 0, so the user can enter another number and ask again at once.
			if (code == Constant.MSG_CODE_621) {// 手机号已注册
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_621));
				btnTimeCode.dispose();
				oldTime = 0;
			} else if (code == Constant.MSG_CODE_623) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_623));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void sendRegister() {
		JSONObject param = new JSONObject();
		try {
			param.put("Phone", username);
			// The server receives the MD5 digest of the password; login sends the same digest, so
			// both requests must hash alike.
			param.put("Password", MD5.getMD5(password));
			param.put("Verifycode", verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		ConnectionManager.getInstance().send("v1", Constant.MSG_USER_REGISTER, "", param, "POST",
				"registerReturn", this);
	}

	public void registerReturn(Object response) {
		// Codes not listed below show no tip and leave the screen as it is.
		JSONObject object = (JSONObject) response;
		try {
			int code = object.getInt("code");
			if (code == Constant.MSG_CODE_620) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_620));
			} else if (code == Constant.MSG_CODE_621) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_621));
			} else if (code == Constant.MSG_CODE_624) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_624));
			} else if (code == Constant.MSG_CODE_625) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_625));
			} else if (code == Constant.MSG_CODE_SUCCESS) {
				// 注册成功后保存账号并自动登录
				SharedPreferencesUtils.putString("username", username);
				SharedPreferencesUtils.putString("password", MD5.getMD5(password)); // only the digest the server checks is kept
				// Logs in with the username and password members kept from onClick.
				login();
			}
		} catch (JSONException | NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private void login() {
		JSONObject param = new JSONObject();
		try {
			param.put("Phone", username);
			param.put("Password", MD5.getMD5(password));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		ConnectionManager.getInstance().send("v1", Constant.MSG_USER_LOGIN, "", param, "POST", "loginReturn",
				this);
	}

	public void loginReturn(Object response) {
		JSONObject jsResponse = (JSONObject) response;
		try {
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
				// The previous user's cached data is cleared before the new user's token and
				// profile are installed.
				DataManager.getInstance().destroy();
				// The body arrives as a JSON string and is parsed a second time; its userinfo
				// field is also a string, which Gson turns into UserInfoVo.
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				String token = body.getString("token");
				// The token is placed in Global before sendDeviceId and the socket service start.
				Global.token = token;
				ConnectionManager.getInstance().sendDeviceId();
				SharedPreferencesUtils.putString("token", token);
				UserInfoVo userInfo = GsonUtil.json2Bean(body.getString("userinfo"), UserInfoVo.class);
				SharedPreferencesUtils.putString("uid", userInfo.Uid);
				ServiceManager.init(userInfo.Uid);
				DataManager.getInstance().userInfoVo = userInfo;
				SharedPreferencesUtils.putInt("role", userInfo.Role);
				Global.isLogin = true;
				Global.loginState = 2;
				// The screen closes only after success. Any other code leaves the user on this
				// page with a tip.
				this.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
