/*
 * Downloads a URL to a file on a new thread with HttpURLConnection and reports through an xUtils
 * CommonCallback on the main thread. DownLoadFile starts the thread, download does the transfer,
 * and the result is posted through a shared main-looper Handler: onSuccess or onError, then
 * onFinished either way.
 */
package com.example.utils.XUtils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具
 */
public class XUtil {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 下载文件到savePath（后台线程），回调在主线程：成功onSuccess，失败onError，最后onFinished
	 */
	public static void DownLoadFile(final String url, final String savePath,
			final Callback.CommonCallback<File> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = download(url, savePath);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(file);
							callback.onFinished();
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(e, false);
							callback.onFinished();
						}
					});
				}
			}
		}).start();
	}

	private static File download(String url, String savePath) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			int code = conn.getResponseCode();
			// Any status other than 200, such as 206 or 404, fails the download.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			File file = new File(savePath);
			// getParentFile is null when savePath has no directory part.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// 先写临时文件，完成后再替换，失败时保留原文件
			File tmp = new File(savePath + ".tmp");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			// The old file is deleted before the rename, as renameTo may refuse to replace an
			// existing file.
			if (file.exists()) {
				file.delete();
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("rename failed: " + savePath);
			}
			return file;
		} finally {
			// Disconnect runs on every path, including the non-200 throw and a failed rename.
			conn.disconnect();
		}
	}
}
