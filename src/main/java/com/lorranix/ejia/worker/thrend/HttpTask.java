/*
 * Runs one HTTP POST on a worker thread and hands the parsed result back through the caller's
 * Handler. ThreadPoolManager.addTask first calls showDialog on the caller's thread. run then sends
 * the request through AppContext.serverUrl, passes the body text to the ResponseParser, and posts
 * a step to the main thread that dismisses the dialog and sends the message. Any failure,
 * including a non-200 status or a parser exception, arrives as a message whose obj is null.
 */
package com.lorranix.ejia.worker.thrend;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorranix.ejia.worker.app.AppContext;
import com.lorranix.ejia.worker.parser.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

/**
 * HTTP请求任务：post提交表单，postFile以multipart上传表单参数和文件；解析结果通过handler的msg.obj返回，失败时为null
 */
public class HttpTask<T> implements Runnable {

	private static final String BOUNDARY = "----ejiaWorkerBoundary";

	private final String urlStr;
	private final Map<String, String> params;
	private final String method;
	private final Handler handler;
	private final Map<String, File> files;
	private final ResponseParser<T> parser;
	private final DialogFragment dialog;

	public HttpTask(String urlStr, Map<String, String> params, String method, Handler handler, Activity activity,
			ResponseParser<T> parser, DialogFragment dialog) {
		// Passes null for files, so this constructor suits only the form-encoded path.
		this(urlStr, params, method, handler, activity, null, parser, dialog);
	}

	public HttpTask(String urlStr, Map<String, String> params, String method, Handler handler, Activity activity,
			Map<String, File> files, ResponseParser<T> parser, DialogFragment dialog) {
		this.urlStr = urlStr;
		this.params = params;
		this.method = method;
		this.handler = handler;
		this.files = files;
		this.parser = parser;
		this.dialog = dialog;
	}

	void showDialog(Activity activity) {
		if (dialog != null && !activity.isFinishing()) {
			dialog.show(activity.getFragmentManager(), null);
			// Applies the show transaction now, so the dialog is already added when run checks
			// isAdded. Without it, a fast request could finish before the dialog is added and
			// leave the dialog on screen.
			activity.getFragmentManager().executePendingTransactions();
		}
	}

	@Override
	public void run() {
		T result = null;
		try {
			result = parser.getResponse(request());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// what is always 0, so callers tell requests apart by the Handler they pass, not by what.
		final Message msg = handler.obtainMessage(0, result);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isAdded()) {
					// Allows dismissal after the activity has saved its state, where a plain
					// dismiss would throw IllegalStateException.
					dialog.dismissAllowingStateLoss();
				}
				handler.sendMessage(msg);
			}
		});
	}

	private String request() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(AppContext.serverUrl(urlStr)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// Always POST; method only chooses between a multipart body and a form-encoded body.
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try {
			if ("postFile".equals(method)) {
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				try (OutputStream out = conn.getOutputStream()) {
					if (params != null) {
						for (Map.Entry<String, String> param : params.entrySet()) {
							// Each field part is the boundary line, a Content-Disposition header,
							// a blank line, the value and CRLF. A null value is sent as empty
							// text.
							out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
									+ (param.getValue() == null ? "" : param.getValue()) + "\r\n").getBytes("UTF-8"));
						}
					}
					for (Map.Entry<String, File> file : files.entrySet()) {
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
								+ "\"; filename=\"" + file.getValue().getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
						Files.copy(file.getValue().toPath(), out);
						out.write("\r\n".getBytes("UTF-8"));
					}
					// The closing boundary with trailing dashes ends the multipart body after all
					// parts.
					out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				}
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				StringBuilder body = new StringBuilder();
				if (params != null) {
					for (Map.Entry<String, String> param : params.entrySet()) {
						if (body.length() > 0) {
							body.append('&');
						}
						// Keys and values are URL-encoded as UTF-8 and joined with &. Example:
						// keys a and b with values 1 and "x y" give a=1&b=x+y, in the map's
						// iteration order.
						body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
					}
				}
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.toString().getBytes("UTF-8"));
				}
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + urlStr);
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				return bytes.toString("UTF-8");
			}
		} finally {
			// Disconnects in every case, including when the status check throws.
			conn.disconnect();
		}
	}
}
