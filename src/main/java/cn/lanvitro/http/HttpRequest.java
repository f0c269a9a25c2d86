package cn.lanvitro.http;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form to the app backend and returns the body; "999999" when the request fails.
 * The session cookie that the login sets is kept and sent back with every later request.
 */
public class HttpRequest {
	public static final String FAILURE = "999999";

	static {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
	}

	public static String getResponse(String url, HashMap<String, String> params) {
		HttpURLConnection conn = null;
		try {
			conn = post(url, params);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAILURE;
			}
			return new String(read(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			return FAILURE;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** getResponse's body as JSON; {"respCode":"999","respDesc":"网络异常"} when the request fails. */
	public static JSONObject getReply(String url, HashMap<String, String> params) throws JSONException {
		String responseStr = getResponse(url, params);
		if (FAILURE.equals(responseStr)) {
			return new JSONObject().put("respCode", "999").put("respDesc", "网络异常");
		}
		return (JSONObject) new JSONTokener(responseStr).nextValue();
	}

	/** Sends the form as a POST and returns the connection, ready for its response. */
	public static HttpURLConnection post(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return conn;
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
		}
		return buf.toByteArray();
	}
}
