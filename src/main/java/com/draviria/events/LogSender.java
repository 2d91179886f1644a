package com.draviria.events;

import com.draviria.Log.Log;
import com.draviria.backend.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends events to the events server one at a time on its own thread, in the order given. A
 * failed send is logged and dropped.
 */
public class LogSender {

	private static final String TAG = "EVENT-MANAGER";
	private static final int TIMEOUT_MS = 10000;

	private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "LogSender");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Posts the parameters, form encoded, to url.
	 */
	public void process(final String url, List<Utility.StringPair> nameValuePairs) {
		if (url == null || nameValuePairs == null) {
			return;
		}
		final String body = encode(new ArrayList<Utility.StringPair>(nameValuePairs));
		sender.execute(new Runnable() {
			@Override
			public void run() {
				send(url, body);
			}
		});
	}

	/**
	 * Requests a url that already carries its parameters.
	 */
	public void processURL(final String url) {
		if (url == null) {
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				send(url, null);
			}
		});
	}

	/**
	 * "a=1&b=x+y": each name and value URL encoded in UTF-8, a null value sent empty.
	 */
	static String encode(List<Utility.StringPair> nameValuePairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Utility.StringPair pair : nameValuePairs) {
				if (pair == null || pair.first == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.first, "UTF-8")).append('=');
				if (pair.second != null) {
					sb.append(URLEncoder.encode(pair.second, "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * Posts the parameters to url on the calling thread.
	 *
	 * @return whether the server accepted them (an HTTP status below 400)
	 */
	public static boolean post(String url, List<Utility.StringPair> nameValuePairs) {
		return send(url, encode(new ArrayList<Utility.StringPair>(nameValuePairs)));
	}

	private static boolean send(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (body != null) {
				byte[] bytes = body.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream os = conn.getOutputStream();
				os.write(bytes);
				os.close();
			}
			int code = conn.getResponseCode();
			InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (is != null) {
				byte[] buf = new byte[1024];
				while (is.read(buf) != -1) {
				}
				is.close();
			}
			if (code >= 400) {
				Log.e(TAG, "Event not accepted by " + url + ": HTTP " + code);
			}
			return code < 400;
		} catch (IOException e) {
			Log.e(TAG, "Failed to send event to " + url + ": " + e.getMessage());
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
