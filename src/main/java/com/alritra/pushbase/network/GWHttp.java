/*
 * Wraps one HttpURLConnection in a fluent request builder: connect opens it from a URL, the
 * setters only record options in fields, execute applies them, writes any body and connects, and
 * getBody reads the whole reply as text and then disconnects. Calls must run in that order, with
 * setCharset before setData so a map is encoded in the chosen charset. Each instance serves a
 * single request, since getBody always disconnects.
 */
package com.alritra.pushbase.network;

import com.alritra.pushbase.util.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class GWHttp {

	private HttpURLConnection connection;
	private Charset charset = Charset.forName("UTF-8");
	private int readTimeout = 10000;
	private int connectTimeout = 10000;
	private String method = "GET";
	private boolean doInput = true;
	private Map<String, String> headers = null;
	private String data = null;
	/**
	 * Static, so it holds the URL of the latest connect call across every instance; getBody uses
	 * it only for logging.
	 */
	private static String connectUrl;

	private GWHttp() {

	}

	private GWHttp(HttpURLConnection httpConnection) {
		this.connection = httpConnection;
	}

	public static GWHttp connect(String url) throws IOException {
		connectUrl = url;
		return new GWHttp((HttpURLConnection) new URL(url).openConnection());
	}

	public GWHttp setReadTimeout(int timeout) {
		this.readTimeout = timeout;
		return this;
	}

	public GWHttp setConnectTimeout(int timeout) {
		this.connectTimeout = timeout;
		return this;
	}

	public GWHttp setMethod(String method) {
		this.method = method;
		return this;
	}

	/**
	 * Keeps only the Cookie entry, in a new map; without a Cookie key the earlier headers are left
	 * as they were.
	 */
	public GWHttp setHeaders(Map<String, String> headers) {
		if (headers.containsKey("Cookie")) {
			this.headers = new HashMap<String, String>();
			this.headers.put("Cookie", headers.get("Cookie"));
		}
		return this;
	}

	public GWHttp setDoInput(boolean doInput) {
		this.doInput = doInput;
		return this;
	}

	public GWHttp setCharset(String charset) {
		this.charset = Charset.forName(charset);
		return this;
	}

	/**
	 * A String is sent as is; a Map becomes "k=v&k=v", URL-encoded in the charset set so far, in
	 * the map's iteration order. Other types are ignored.
	 */
	public GWHttp setData(Object data) throws UnsupportedEncodingException {
		if (data == null) {
			return this;
		}
		if (data instanceof String) {
			this.data = (String) data;
		} else if (data instanceof Map<?, ?>) {
			Map<?, ?> pairs = (Map<?, ?>) data;
			StringBuilder sb = new StringBuilder();
			for (Object key : pairs.keySet()) {
				// Example: a map {a=1, b=x y} ends as "a=1&b=x+y" once the trailing ampersand is
				// cut; an empty map gives an empty string.
				sb.append(URLEncoder.encode(String.valueOf(key), charset.name()) + "="
						+ URLEncoder.encode(String.valueOf(pairs.get(key)), charset.name()) + "&");
			}
			/* delete last '&' */
			this.data = sb.toString().substring(0,
					sb.length() > 0 ? sb.length() - 1 : sb.length());
		}
		return this;
	}

	public GWHttp execute() throws IOException {
		/* set headers */
		if (headers != null) {
			for (String key : headers.keySet()) {
				connection.setRequestProperty(key, headers.get(key));
			}
		}

		connection.setReadTimeout(readTimeout);
		connection.setConnectTimeout(connectTimeout);
		// Upper-casing lets callers pass "post", as ReportPushToken does.
		connection.setRequestMethod(method.toUpperCase());
		connection.setDoInput(doInput);

		// A GET never sends a body, even if data was set. Getting the output stream connects
		// implicitly, so headers and timeouts must already be set; the connect call after it then
		// does nothing more.
		if (data != null && !method.equalsIgnoreCase("GET")) {
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out,
					charset));
			bw.write(data);
			bw.flush();
			bw.close();
		}
		connection.connect();
		return this;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	public String getBody(String... charset) {
		String chars = "UTF-8";
		if (charset.length > 0) {
			chars = charset[0];
		}
		try {
			InputStream ins = this.connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(ins,
					chars));
			String line = br.readLine();
			StringBuilder sb = new StringBuilder();

			// readLine strips line terminators, so a multi-line body comes back joined without
			// them.
			while (line != null) {
				sb.append(line);
				line = br.readLine();
			}
			br.close();
			LogUtils.i("GWHttp URl : " + connectUrl);
			LogUtils.i("GWHttp request params : " + data);
			LogUtils.i("GWHttp response : " + sb.toString());
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.i("GWHttp response : ERROR");
		} finally {
			connection.disconnect();
		}
		return null;
	}

}
