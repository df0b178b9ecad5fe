/*
 * Uploads JPEG bytes with an HTTP PUT on a new thread and reports success or failure to an
 * IupLoadResult listener, passing back upKey, uploadType and the generated object name. Callers
 * set the public fields before asyncUpLoad. The object name is url plus a time-and-random file
 * name, appended to MyOssService's endpoint.
 */
package com.example.services.https;

import android.util.Log;

import com.example.interfaces.IupLoadResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * 图片上传：PUT 到 http://<Constant.upLoadResUrl>/res/<url + 生成的文件名>，
 * 在后台线程完成后调用 uploadResult.upLoadResponse(0成功/1失败, uploadType, upKey, 对象名)。
 */
public class MyOss {

	private static final String TAG = "MyOss";
	private static final Random random = new Random();

	/** 上传标识，原样交回回调 */
	public String upKey;
	/** 结果回调 */
	public IupLoadResult uploadResult;
	/** 上传类型，原样交回回调 */
	public int uploadType;
	/** 对象名前缀（目录），如 "<uid>/picture/image/" */
	public String url;

	public void asyncUpLoad(final byte[] data) {
		// The name is fixed before the thread starts, so a later change to url doesn't affect this
		// upload. Example: url "12/picture/image/" gives "12/picture/image/<millis>_483920.jpg".
		final String fileName = (url == null ? "" : url) + createFileName();
		new Thread() {
			@Override
			public void run() {
				int result = upLoad(data, fileName) ? 0 : 1;
				// The listener runs on the upload thread, not the main thread, and uploadResult is
				// read only once the upload has finished.
				if (uploadResult != null) {
					uploadResult.upLoadResponse(result, uploadType, upKey, fileName);
				}
			}
		}.start();
	}

	private static String createFileName() {
		// nextInt(900000) + 100000 gives a value from 100000 to 999999, so the random part always
		// has six digits.
		return System.currentTimeMillis() + "_" + (random.nextInt(900000) + 100000) + ".jpg";
	}

	private static boolean upLoad(byte[] data, String key) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(MyOssService.getEndpoint() + key).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "image/jpeg");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			// Any 2xx status counts as success; other statuses and I/O errors return false.
			return code >= 200 && code < 300;
		} catch (IOException e) {
			Log.e(TAG, "upload " + key + " : " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
