package com.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.db.RrmsDbManager;
import com.example.server.StubServer;
import com.example.services.https.ConnectionServerThread;
import com.example.services.socket.ServiceManager;
import com.example.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Test base: the backend stand-in runs in-process on a free port, the host/port setting points the
 * app at it, and the static state the app keeps between screens is reset after each test.
 */
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		SharedPreferencesUtils.putString(Constant.key_host, "127.0.0.1");
		SharedPreferencesUtils.putString(Constant.key_port, String.valueOf(server.port()));
	}

	@After
	public void stopServer() throws InterruptedException {
		// Requests still on their way get their replies from this test's server, not fail or hang
		// when it stops; their callbacks are dropped with this test's main looper.
		long end = System.currentTimeMillis() + 10000;
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof ConnectionServerThread)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		ServiceManager.closeSocket();
		ServiceManager.NET_STATUS = false;
		DataManager.getInstance().destroy();
		DataManager.getInstance().advertObj.advertMap.clear();
		Global.isLogin = false;
		Global.token = null;
		Global.loginState = 0;
		Global.isRequestAdvert = false;
		Global.isShowExitPop = false;
		Global.isNet = true;
		Global.mainActivityHandler = null;
		Global.fromAcitivtyClassName = null;
		// The local database belongs to each test's application: closed, and opened anew by the next test.
		try {
			// A socket still opening is not closed by closeSocket: the next test opens its own.
			Field ws = ServiceManager.class.getDeclaredField("webSocket");
			ws.setAccessible(true);
			ws.set(null, null);
			Field db = RrmsDbManager.class.getDeclaredField("instance");
			Field helper = RrmsDbManager.class.getDeclaredField("helper");
			db.setAccessible(true);
			helper.setAccessible(true);
			if (db.get(null) != null) {
				((SQLiteOpenHelper) helper.get(db.get(null))).close();
				db.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		server.stop();
	}

	/** Runs the main looper until the condition holds (the replies come back on it), at most 10 s. */
	protected static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Android reports the task's top activity; Robolectric's task list is empty until set. */
	protected static void setTopActivity(Class<?> cls) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), cls);
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setTasks(Collections.singletonList(task));
	}

	/** Logs in through the login screen, as a user does. */
	protected static void login(String phone, String password) {
		setTopActivity(LoginActivity.class);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.txt_username)).setText(phone);
		((EditText) activity.findViewById(R.id.txt_inputPw)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		await(() -> Global.isLogin);
	}

	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
