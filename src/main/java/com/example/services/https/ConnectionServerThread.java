/*
 * Runs one HTTP request off the main thread and hands the outcome to a named method of a target
 * object on the main thread. run opens an HttpURLConnection, sends params as a JSON body only for
 * POST and PUT, reads the reply text and packs it with a code into a JSONObject. callBack then
 * finds the callback method by reflection and invokes it. run also sets Global.isNet, and on I/O
 * errors it asks the main activity's handler to show its network tip.
 */
package com.example.services.https;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.artapp.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次网络请求的线程。
 * 结果包装成 {"code": 回复中的code(无则为HTTP状态码), "body": "回复原文"}，
 * 在主线程以反射调用 target 的 public void callback(Object)。
 * 网络不通时 code 为 Constant.MSG_CODE_NETDISPOSE(10000)。
 */
public class ConnectionServerThread extends Thread {

	private static final String TAG = "ConnectionServerThread";
	/**
	 * Timeouts in milliseconds: 15 s to connect and 30 s to read.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private String request;
	private String url;
	private JSONObject params;
	private String callback;
	private Object target;

	/** 只发送，不回调（POST） */
	public ConnectionServerThread(String url, JSONObject params) {
		// Without a callback or target, callBack returns at once and the result is dropped.
		this(Constant.HTTP_CLIENT_POST, url, params, null, null);
	}

	/** request: GET/POST/PUT/DELETE；params 作为 POST/PUT 的JSON内容 */
	public ConnectionServerThread(String request, String url, JSONObject params, String callback, Object target) {
		this.request = request;
		this.url = url;
		this.params = params;
		this.callback = callback;
		this.target = target;
	}

	/** 下载（DOWN，按GET取回内容） */
	public ConnectionServerThread(String url, String callback, Object target) {
		this(Constant.HTTP_CLIENT_DOWN, url, null, callback, target);
	}

	@Override
	public void run() {
		JSONObject result = new JSONObject();
		try {
			// The method is upper-cased before it is compared with the constants; a null request
			// is sent as GET, and DOWN is sent as GET as well.
			String method = request == null ? Constant.HTTP_CLIENT_GET : request.toUpperCase();
			if (method.equals(Constant.HTTP_CLIENT_DOWN)) {
				method = Constant.HTTP_CLIENT_GET;
			}
			String text;
			int httpCode;
			// URL does not escape spaces, so they are replaced with %20 here; other characters are
			// passed on as given.
			HttpURLConnection conn = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			try {
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.setUseCaches(false);
				conn.setRequestMethod(method);
				conn.setRequestProperty("Accept", "application/json");
				// GET, DELETE and DOWN requests carry no body, even when params is set.
				boolean hasBody = params != null
						&& (method.equals(Constant.HTTP_CLIENT_POST) || method.equals(Constant.HTTP_CLIENT_PUT));
				if (hasBody) {
					byte[] data = params.toString().getBytes(Constant.SERVER_ENCODING);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=" + Constant.SERVER_ENCODING);
					// Fixed-length streaming sends the exact byte count of the encoded JSON as
					// Content-Length instead of buffering the body.
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
				}
				httpCode = conn.getResponseCode();
				// getInputStream throws for status 400 and above, so those replies are read from
				// the error stream; a missing error stream gives an empty body.
				InputStream in = httpCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
				text = in == null ? "" : readText(in);
			} finally {
				// disconnect also runs when writing or reading fails, before the outer catch
				// handles the IOException.
				conn.disconnect();
			}
			// Any completed exchange, including an error status, counts as the network being up.
			Global.isNet = true;

			// A JSON reply with a code field overrides the HTTP status. Example: HTTP 200 with
			// body {"code":401} reports 401, while an empty or non-JSON body keeps 200.
			int code = httpCode;
			try {
				JSONObject reply = new JSONObject(text);
				if (reply.has("code")) {
					code = reply.getInt("code");
				}
			} catch (JSONException e) {
				// 回复不是JSON对象，使用HTTP状态码
			}
			result.put("code", code);
			result.put("body", text);
		} catch (IOException e) {
			Log.e(TAG, Constant.MSG_ERROR_TYPE_CONNECTION + " " + url + " : " + e);
			Global.isNet = false;
			Handler mainHandler = Global.mainActivityHandler;
			if (mainHandler != null) {
				Message msg = new Message();
				msg.what = MainActivity.MSG_SHOWNETTIPS;
				mainHandler.sendMessage(msg);
			}
			try {
				result.put("code", Constant.MSG_CODE_NETDISPOSE);
				// An empty JSON object is used as the body so callbacks can parse it like a real
				// reply.
				result.put("body", "{}");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after a success, an I/O failure or a JSON failure, so a registered callback
		// receives a result in each of these cases.
		callBack(result);
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			// All bytes are decoded at once with the server encoding, so multi-byte characters
			// split across 4096-byte reads stay intact.
			return bos.toString(Constant.SERVER_ENCODING);
		} finally {
			in.close();
		}
	}

	/** 在主线程调用回调方法 */
	private void callBack(final JSONObject result) {
		if (target == null || callback == null) {
			return;
		}
		// Posting to the main looper lets the callback touch views; the method lookup also runs
		// there.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Method method;
				try {
					// The callback must be a public method with exactly one Object parameter,
					// because getMethod finds only public methods, inherited ones included.
					method = target.getClass().getMethod(callback, Object.class);
				} catch (NoSuchMethodException e) {
					Log.e(TAG, Constant.MSG_ERROR_CALLBACK_METHOD + " " + target.getClass().getName() + "." + callback);
					return;
				}
				try {
					method.setAccessible(true);
					method.invoke(target, result);
				} catch (IllegalAccessException e) {
					Log.e(TAG, Constant.MSG_ERROR_CALLBACK_METHOD + " " + target.getClass().getName() + "." + callback);
				} catch (InvocationTargetException e) {
					// Exceptions thrown inside the callback are rethrown unwrapped on the main
					// thread, as if the callback had been called directly; a checked cause is
					// wrapped in a RuntimeException.
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					throw new RuntimeException(cause);
				}
			}
		});
	}
}
