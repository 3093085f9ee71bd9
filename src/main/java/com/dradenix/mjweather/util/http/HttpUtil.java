package com.dradenix.mjweather.util.http;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Blocking HTTP of the weather client; callers run it off the main thread. Failures are thrown as
 * they come (UnknownHostException, SocketTimeoutException, ConnectTimeoutException when the
 * connection is not made in time, ...) for WeatherUpdater to turn into messages.
 */
public class HttpUtil {

	private static final int TIMEOUT = 20000;

	/**
	 * The body of a 200 answer: open in mInputStream, or read as text into mEntity.
	 */
	public static class RequestResult {
		public int respCode;
		public InputStream mInputStream;
		public String mEntity;
	}

	/**
	 * GETs http://host + url and reads the answer as text.
	 */
	public static RequestResult doGet(String host, String url) throws Exception {
		return request("http://" + host + url, TIMEOUT, null, false);
	}

	/**
	 * timeout in ms, 0 for the default one; isStream leaves the body open in mInputStream.
	 */
	public static RequestResult doGet(String url, int timeout, boolean isStream) throws Exception {
		return request(url, timeout > 0 ? timeout : TIMEOUT, null, isStream);
	}

	/**
	 * POSTs param as JSON to http://hostAndPath; the answer stays open in mInputStream.
	 */
	public static RequestResult doPostForWeather(String hostAndPath, JSONObject param) throws Exception {
		return request("http://" + hostAndPath, TIMEOUT, param, true);
	}

	private static RequestResult request(String url, int timeout, JSONObject param, boolean isStream)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (param != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		}
		try {
			conn.connect();
		} catch (SocketTimeoutException e) {
			throw new ConnectTimeoutException(e.getMessage());
		}
		if (param != null) {
			OutputStream out = conn.getOutputStream();
			out.write(param.toString().getBytes("UTF-8"));
			out.close();
		}
		RequestResult result = new RequestResult();
		result.respCode = conn.getResponseCode();
		if (result.respCode == HttpURLConnection.HTTP_OK) {
			if (isStream) {
				result.mInputStream = conn.getInputStream();
			} else {
				result.mEntity = readString(conn.getInputStream());
			}
		} else {
			conn.disconnect();
		}
		return result;
	}

	private static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
