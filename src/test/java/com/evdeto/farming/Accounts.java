package com.evdeto.farming;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.util.Encoder;
import com.evdeto.stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test data: users registered on the server stand-in the way the app registers them. */
final class Accounts {

	private Accounts() {
	}

	/** Registers phone/password (phone code, then app.user.register) and answers the server's reply. */
	static JSONObject register(StubServer server, String phone, String password) {
		JSONObject code = new JSONObject();
		code.put("phone", phone);
		call(server, "app.send.verification.code", code);
		JSONObject user = new JSONObject();
		user.put("phone", phone);
		user.put("password", Encoder.encodePassword(password, "SHA"));
		user.put("verify_code", server.verificationCode(phone));
		JSONObject param = new JSONObject();
		param.put("user_info", user);
		return call(server, "app.user.register", param);
	}

	static JSONObject call(StubServer server, String method, JSONObject field) {
		try {
			// The method goes in the query string, while the body carries the JSON as a single
			// URL-encoded form field named field.
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/app/rest/2.5/service?method=" + method).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(("field=" + URLEncoder.encode(field.toJSONString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(buf);
			}
			return JSON.parseObject(buf.toString("UTF-8"));
		} catch (Exception e) {
			// Any I/O error, HTTP error status or unparsable reply fails the calling test.
			throw new AssertionError(e);
		}
	}
}
