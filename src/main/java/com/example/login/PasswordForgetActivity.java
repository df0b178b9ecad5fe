/*
 * Resets a forgotten password in two steps: a verification code is requested for the phone number
 * through users/verify, then the new password's MD5 digest is sent with that code to
 * users/resetpasswd. oldTime throttles code requests to one per 120 seconds and is cleared when
 * the server answers 622, so the user may retry at once. On a successful reset the phone number
 * and digest are saved, and login posts the same credentials to users/login. loginReturn then
 * stores token, uid, role and user info and closes the screen. The login button only switches back
 * to LoginActivity.
 */
package com.example.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.component.TimerCode;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.GsonUtil;
import com.example.utils.MD5;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TipsUtils;
import com.example.utils.WordTool;
import com.example.constant.Constant;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class PasswordForgetActivity extends Activity implements View.OnClickListener {
	private ImageView imgIconUser;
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
	 * Time in ms of the last code request let through; it is 0 at start and after a 622 reply, so
	 * the next press is accepted.
	 */
	private long oldTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_password_forget);
		assignViews();
		// Only the new-password field is capped at 16 characters and stripped of spaces.
		inputFilterSpace(txtInputPw);
		init();
	}

	private void assignViews() {
		imgIconUser = (ImageView) findViewById(R.id.img_iconUser);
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

	public static void inputFilterSpace(EditText edit) {
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16), new InputFilter() {
			@Override
			public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:// 登陆
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			// This screen closes after opening LoginActivity, so it is not left beneath it.
			finish();
			break;
		case R.id.btn_timeCode:// 获取手机识别码
			username = txtUsername.getText().toString();
			// Unlike the OK button, this path requires the number to pass WordTool.isMobileNo
			// before a code is requested.
			if (TextUtils.isEmpty(username) || !WordTool.isMobileNo(username)) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_nophonenumber));
				return;
			} else {
				long now = System.currentTimeMillis();
				// Strictly more than 120000 ms must have passed. With oldTime at t, a press at t +
				// 60000 gives 60000 and is ignored with no tip, while one at t + 120001 goes
				// through. The first press passes because oldTime is 0.
				if (now - oldTime > 120000L) {
					// Stamped before the request is sent, so a second tap while it is in flight is
					// throttled too.
					oldTime = now;
					// The TimerCode fields are set before resetTimer, so it runs with this label
					// and a total of 120.
					btnTimeCode.btnLabel = (getString(R.string.login_text_getcode));
					btnTimeCode.totalTime = 120;
					btnTimeCode.btn = (btnTimeCode);
					btnTimeCode.resetTimer();
					// username was read just above, so the request carries the number that passed
					// the check.
					getVerifyCode();
				}
			}
			break;
		case R.id.btn_ok:// 确定
			username = txtUsername.getText().toString();
			password = txtInputPw.getText().toString();
			verifyCode = txtInputVerify.getText().toString();
			// Only emptiness is checked for the phone here; the new password needs at least 6
			// characters, and its 16-character cap comes from the field's filter.
			if (TextUtils.isEmpty(username)) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_nophonenumber));
				return;
			}
			if (TextUtils.isEmpty(password)) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_nopassword));
				return;
			} else if (password.length() < 6) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_resetpassword));
				return;
			}
			if (TextUtils.isEmpty(verifyCode)) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_noidentitycode));
				return;
			}
			// sendResetPw reads username, password and verifyCode from the fields set just above.
			sendResetPw();
			break;
		default:
			break;
		}
	}

	private void getVerifyCode() {
		JSONObject param = new JSONObject();
		try {
			param.put("Phone", username);
			param.put("Type", 2); // 重置密码
		} catch (Exception e) {
		}
		// getVerifyCodeReturn on this activity receives the reply; a JSON error while building the
		// body is swallowed, and the request is sent with whatever fields were put.
		ConnectionManager.getInstance().send("v1", "users/verify", "", param, "POST",
				"getVerifyCodeReturn", this);
	}

	public void getVerifyCodeReturn(Object response) {
		try {
			JSONObject jsResponse = (JSONObject) response;
			int code = jsResponse.getInt("code");
			// On 622 the countdown is stopped and oldTime cleared, so another request is accepted
			// immediately; 623 only shows a tip and leaves the throttle in place.
			if (code == Constant.MSG_CODE_622) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_622));
				btnTimeCode.dispose();// 顺便停止按钮
				oldTime = 0;
			} else if (code == Constant.MSG_CODE_623) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_623));
			}
		} catch (Exception e) {
		}
	}

	private void sendResetPw() {
		JSONObject param = new JSONObject();
		try {
			param.put("Phone", username);
			// Sends the digest of the new password; if hashing fails the exception is printed and
			// the request goes out without Password.
			String md5pw = MD5.getMD5(password);
			param.put("Password", md5pw);
			param.put("Verifycode", verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		ConnectionManager.getInstance().send("v1", "users/resetpasswd", "", param, "POST",
				"resetPwReturn", this);
	}

	public void resetPwReturn(Object response) {
		JSONObject object = (JSONObject) response;
		try {
			int code = object.getInt("code");
			// Error codes 620, 622, 624 and 625 each show their tip and keep the screen open for
			// another try.
			if (code == Constant.MSG_CODE_620) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_620));
			} else if (code == Constant.MSG_CODE_622) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_622));
			} else if (code == Constant.MSG_CODE_624) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_624));
			} else if (code == Constant.MSG_CODE_625) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_625));
			} else if (code == Constant.MSG_CODE_SUCCESS) {
				// 重置密码成功后将新密码保存在本地
				SharedPreferencesUtils.putString("username", username);
				SharedPreferencesUtils.putString("password", MD5.getMD5(password)); // only the digest the server checks is kept
				// 重置密码成功后自动登录
				login();
			}
		} catch (JSONException | NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the credentials just reset, taken from the same fields, so they match what was saved;
	 * the reply goes to loginReturn below.
	 */
	private void login() {
		JSONObject param = new JSONObject();
		try {
			param.put("Phone", username);
			String md5Pw = MD5.getMD5(password);
			param.put("Password", md5Pw);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		ConnectionManager.getInstance().send("v1", "users/login", "", param, "POST", "loginReturn",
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
				// Clears DataManager before the new user info is assigned further down.
				DataManager.getInstance().destroy();
				SharedPreferencesUtils.putString("username", username);
				SharedPreferencesUtils.putString("password", MD5.getMD5(password)); // only the digest the server checks is kept
				// Unlike LoginActivity.loginReturn, this path does not set Global.token, send the
				// device ID or call ServiceManager.init; the token is only written to shared
				// preferences.
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				String token = body.getString("token");
				SharedPreferencesUtils.putString("token", token);
				UserInfoVo userInfo = GsonUtil.json2Bean(body.getString("userinfo"), UserInfoVo.class);
				SharedPreferencesUtils.putString("uid", userInfo.Uid);
				SharedPreferencesUtils.putInt("role", userInfo.Role);
				DataManager.getInstance().userInfoVo = userInfo;
				Global.isLogin = true;
				Global.loginState = 2;
				// When this screen was opened from LoginActivity, that screen has already
				// finished, so closing here does not return to it.
				this.finish();
			}
		} catch (JSONException | NoSuchAlgorithmException e) {
			// A missing body, token or userinfo stops at the failing line; credentials saved
			// before it stay saved, and the screen stays open.
			e.printStackTrace();
		}
	}
}
