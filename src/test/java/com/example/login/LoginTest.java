/*
 * Tests login, restoring a stored session, password reset, registration and being signed out by a
 * login elsewhere, through the app's screens against StubServer, whose store the tests read and
 * change directly. openLogin reaches the login screen from MainActivity's me tab; fill sets only
 * the non-null fields, assertTip clicks a button and compares the toast, and code reads the
 * verification code kept by the server. next consumes the next started activity and makes it the
 * task's top activity before building it.
 */
package com.example.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.AppTestBase;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.services.https.ConnectionManager;
import com.example.utils.MD5;
import com.example.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {
	/**
	 * Set by openLogin; deviceIdGoesOutOnceADay reads it after loginAs1.
	 */
	private MainActivity main;

	@Test
	public void loginStoresTheSession() throws Exception {
		LoginActivity login = loginAs1();
		// The token equals the server's, is stored in preferences, and the screen finishes with
		// role 2 and loginState 2.
		assertEquals(user("1").get("Token").getAsString(), Global.token);
		assertEquals(Global.token, SharedPreferencesUtils.getString("token"));
		assertEquals("13800000001", SharedPreferencesUtils.getString("username"));
		assertEquals(MD5.getMD5("abc123"), SharedPreferencesUtils.getString("password")); // no plain password is kept
		assertEquals("1", SharedPreferencesUtils.getString("uid"));
		assertEquals(2, SharedPreferencesUtils.getInt("role"));
		assertEquals("1", DataManager.getInstance().userInfoVo.Uid);
		assertEquals(2, Global.loginState);
		assertTrue(login.isFinishing());
	}

	@Test
	public void deviceIdGoesOutOnceADay() throws Exception {
		loginAs1();
		JsonObject u = user("1");
		// The login sent a non-empty id; blanking it on the server shows whether a later click
		// sends it again.
		String id = u.get("Deviceid").getAsString();
		assertFalse(id.isEmpty());
		u.addProperty("Deviceid", "");
		click(main.findViewById(R.id.tab_btn_course)); // sent today: nothing goes out
		settle();
		assertEquals("", u.get("Deviceid").getAsString());
		SharedPreferencesUtils.putInt("deviceiddate", 0); // sent on another day
		click(main.findViewById(R.id.tab_btn_course));
		// With deviceiddate zeroed, the next tab click must send the same id.
		await(() -> id.equals(u.get("Deviceid").getAsString()));
	}

	@Test
	public void loginRefusalsShowTheirTips() throws Exception {
		LoginActivity login = openLogin();
		// fill skips nulls, so fields carry over between calls: the third and fourth reuse phone
		// 13800000001, and the fifth gives an unregistered number.
		assertTip(R.string.tips_nophonenumber, login, R.id.btn_login, "12345", "abc123", null);
		assertTip(R.string.tips_nopassword, login, R.id.btn_login, "13800000001", "", null);
		assertTip(R.string.tips_msg_627, login, R.id.btn_login, null, "abc", null);
		assertTip(R.string.tips_msg_626, login, R.id.btn_login, null, "abc999", null);
		assertTip(R.string.tips_msg_622, login, R.id.btn_login, "13900000000", "abc123", null);
		login.loginReturn(new JSONObject("{\"code\":620}")); // the app checks the phone before the server can
		assertEquals(str(R.string.tips_msg_620), ShadowToast.getTextOfLatestToast());
		login.loginReturn(new JSONObject("{\"code\":627}")); // and sends only MD5 passwords
		assertEquals(str(R.string.tips_msg_627), ShadowToast.getTextOfLatestToast());
		assertFalse(Global.isLogin);
		// Backing out of the login screen sets Global.loginState to 1.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, Global.loginState);
	}

	@Test
	public void storedTokenRestoresTheSession() {
		// The stored token matches the server's t1, so the session returns without credentials.
		restore("t1");
		assertTrue(Global.isLogin);
		assertEquals("1", DataManager.getInstance().userInfoVo.Uid);
	}

	@Test
	public void rejectedTokenLogsInAgainOnlyWithStoredCredentials() throws Exception {
		// A rejected token leaves no user; with username and MD5 password stored, initLogin logs
		// in and stores the server's token.
		restore("stale");
		assertFalse(Global.isLogin);
		assertNull(DataManager.getInstance().userInfoVo);
		SharedPreferencesUtils.putString("username", "13800000001");
		SharedPreferencesUtils.putString("password", MD5.getMD5("abc123"));
		ConnectionManager.getInstance().initLogin();
		await(() -> Global.isLogin);
		assertEquals(user("1").get("Token").getAsString(), SharedPreferencesUtils.getString("token"));
		// settle gives a kick message time to arrive before the last toast is compared.
		settle();
		assertNotEquals(str(R.string.tips_kick), ShadowToast.getTextOfLatestToast()); // this device is not kicked
	}

	@Test
	public void passwordResetSetsTheNewPasswordAndLogsIn() throws Exception {
		LoginActivity login = openLogin();
		click(login.findViewById(R.id.txt_forgetPw));
		Activity reset = next(PasswordForgetActivity.class);
		// code() runs before fill, filling the phone and fetching the code; fill then sets
		// password newpw1 and that code.
		fill(reset, null, "newpw1", code(reset, "13800000002"));
		TextView timer = reset.findViewById(R.id.btn_timeCode);
		// After a code is asked for, the button is disabled and counts down; after one second it
		// shows 119 left.
		assertFalse(timer.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.timercode_text_left, 119), timer.getText().toString());
		click(reset.findViewById(R.id.btn_ok));
		await(() -> Global.isLogin);
		// The server holds the MD5 of the new password, and the app logs in as user 2 with role 1.
		assertEquals(MD5.getMD5("newpw1"), user("2").get("Password").getAsString());
		assertEquals(MD5.getMD5("newpw1"), SharedPreferencesUtils.getString("password"));
		assertEquals("2", DataManager.getInstance().userInfoVo.Uid);
		assertEquals(1, SharedPreferencesUtils.getInt("role"));
		assertEquals("2", SharedPreferencesUtils.getString("uid"));
		assertTrue(reset.isFinishing());
	}

	@Test
	public void verifyCodeAndResetRefusalsShowTheirTips() {
		Activity reset = Robolectric.buildActivity(PasswordForgetActivity.class).setup().get();
		assertTip(R.string.tips_msg_622, reset, R.id.btn_timeCode, "13900000000", "abc999", "0");
		String code = code(reset, "13800000003"); // the button works again at once
		// A second screen asking again for the same phone gets tip 623.
		Activity again = Robolectric.buildActivity(PasswordForgetActivity.class).setup().get();
		assertTip(R.string.tips_msg_623, again, R.id.btn_timeCode, "13800000003", null, null);
		// The reset checks reuse whatever fields were left filled: a short password, a malformed
		// phone, an unregistered phone, then the registered phone with the code field still
		// holding what was filled earlier.
		assertTip(R.string.tips_resetpassword, reset, R.id.btn_ok, null, "abc", null);
		assertTip(R.string.tips_msg_620, reset, R.id.btn_ok, "12345", "abc999", null);
		assertTip(R.string.tips_msg_622, reset, R.id.btn_ok, "13900000000", null, null);
		assertTip(R.string.tips_msg_624, reset, R.id.btn_ok, "13800000003", null, null);
		// Zeroing the stored code's Time on the server makes the real code give tip 625.
		server.store.where("verifycodes", "Phone", "13800000003").get(0).addProperty("Time", 0);
		assertTip(R.string.tips_msg_625, reset, R.id.btn_ok, null, null, code);
	}

	@Test
	public void registrationCreatesTheUserAndLogsIn() throws Exception {
		LoginActivity login = openLogin();
		click(login.findViewById(R.id.txt_register));
		Activity register = next(RegisterActivity.class);
		// A registered phone gets tip 621 when asking for a code.
		assertTip(R.string.tips_msg_621, register, R.id.btn_timeCode, "13800000001", "mypass1", null);
		// code() fills phone 13900000009, and the password mypass1 stays from the refused request.
		fill(register, null, null, code(register, "13900000009"));
		click(register.findViewById(R.id.btn_ok));
		await(() -> Global.isLogin);
		JsonObject u = server.store.find("users", "Phone", "13900000009");
		assertEquals(MD5.getMD5("mypass1"), u.get("Password").getAsString());
		assertEquals(u.get("Uid").getAsString(), DataManager.getInstance().userInfoVo.Uid);
		assertEquals(u.get("Token").getAsString(), SharedPreferencesUtils.getString("token"));
	}

	@Test
	public void loginOnAnotherDeviceSendsThisOneToTheLoginScreen() throws Exception {
		loginAs1();
		// Logs user 1 in again by direct HTTP and posts another device id with that token; the app
		// must show the kick toast, start LoginActivity and drop the user.
		String other = post("login", "{\"Phone\":\"13800000001\",\"Password\":\"" + MD5.getMD5("abc123") + "\"}");
		post("deviceid/?token=" + new JSONObject(other).getString("token"), "{\"Deviceid\":\"other\"}");
		await(() -> str(R.string.tips_kick).equals(ShadowToast.getTextOfLatestToast()));
		next(LoginActivity.class);
		assertNull(DataManager.getInstance().userInfoVo);
		assertFalse(Global.isLogin);
	}

	/** The main screen, then the login screen its "me" tab opens for a visitor. */
	private LoginActivity openLogin() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.tab_btn_me));
		return next(LoginActivity.class);
	}

	/** Logs in on that login screen; the socket is open and the device id sent. */
	private LoginActivity loginAs1() {
		LoginActivity login = openLogin();
		fill(login, "13800000001", "abc123", null);
		click(login.findViewById(R.id.btn_login));
		// Waits for login, one open socket for uid 1 and a nonzero deviceiddate, which shows the
		// device id went out.
		await(() -> Global.isLogin && server.openSockets("1") == 1 && SharedPreferencesUtils.getInt("deviceiddate") > 0);
		return login;
	}

	/** Gives a request that should not go out the time to do so. */
	private static void settle() throws InterruptedException {
		// A fixed 500 ms sleep, then idle; the checks that follow pass only if nothing was sent or
		// shown.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The screen is made the task's top activity because the app reads that.
		setTopActivity(cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** An earlier run left this token (the stand-in's is t1) and uid 1; the app starts. */
	private void restore(String token) {
		// The server's token is fixed to t1 while the app stores the given one; the wait ends on
		// login or when Global.token becomes empty.
		user("1").addProperty("Token", "t1");
		SharedPreferencesUtils.putString("token", token);
		SharedPreferencesUtils.putString("uid", "1");
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> Global.isLogin || "".equals(Global.token));
	}

	private JsonObject user(String uid) {
		return server.store.find("users", "Uid", uid);
	}

	/** Asks for a code on that screen and reads it from the stand-in, which keeps the code an SMS would carry. */
	private String code(Activity a, String phone) {
		fill(a, phone, null, null);
		click(a.findViewById(R.id.btn_timeCode));
		// Polls the server until it has kept a code for that phone.
		await(() -> server.lastVerifyCode(phone) != null);
		return server.lastVerifyCode(phone);
	}

	private static void fill(Activity a, String phone, String password, String code) {
		int[] ids = {R.id.txt_username, R.id.txt_inputPw, R.id.txt_inputVerify};
		String[] texts = {phone, password, code};
		for (int i = 0; i < 3; i++) {
			// A null leaves that field's previous text in place.
			if (texts[i] != null) {
				((EditText) a.findViewById(ids[i])).setText(texts[i]);
			}
		}
	}

	private static void assertTip(int tip, Activity a, int button, String phone, String password, String code) {
		fill(a, phone, password, code);
		// Resetting first means the wait sees only the toast from this click.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(str(tip), ShadowToast.getTextOfLatestToast());
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private String post(String path, String json) throws Exception {
		// Posts JSON to /v1/users/ plus path on the server, bypassing the app, and returns the
		// body as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/v1/users/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}
}
