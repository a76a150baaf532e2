/*
 * Sends a form-encoded POST over HttpURLConnection and returns the response body decoded as UTF-8.
 * The network check, connection, non-2xx statuses and read failures all reach the caller as
 * IOException.
 */
package com.evdeto.farming.util.http;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 表单方式POST请求
 */
public class HttpUtils {

	/**
	 * 50 seconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 50 * 1000;

	/**
	 * 以application/x-www-form-urlencoded提交params，返回响应体
	 *
	 * @throws IOException 无网络、连接失败或响应码不是2xx
	 */
	public static String postByHttpClient(Context context, String url, List<? extends NameValuePair> params) throws IOException {
		// When NetUtil.checkNet reports no network, the call fails before any connection is
		// opened.
		if (!NetUtil.checkNet(context)) {
			throw new IOException("network unavailable");
		}
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Names and values are URL-encoded as UTF-8, and spaces become '+'. Example:
				// [(a,"1 2"),(b,null)] gives "a=1+2&b=".
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		}
		// The body bytes are built once so their exact length can be declared before sending.
		byte[] data = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length streaming sends the body with a known Content-Length instead of
			// buffering it inside the connection.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Only statuses 200–299 pass. A 404, for example, throws an IOException whose message
			// includes the code and the URL.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				// The whole response is read into memory in 4 KiB chunks before it is decoded.
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
				return buffer.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// disconnect runs after the body has been read and also when any step above throws.
			conn.disconnect();
		}
	}
}
