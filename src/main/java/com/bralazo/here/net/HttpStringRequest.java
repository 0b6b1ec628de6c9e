/*
 * Sends string requests through one shared Volley queue: getinstance builds the singleton on its
 * first call, and request adapts a StringRequest so GET parameters go into the URL while POST ones
 * come from getParams, headers default to an empty map, and the body is read as UTF-8. Each
 * request is tagged and kept out of the cache before it joins the queue, and Volley hands the
 * outcome to the given listeners.
 */
package com.bralazo.here.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bralazo.here.interf.HttpActionHandle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley 字符串请求：GET 参数拼入地址，POST 参数作表单；应答按 UTF-8 读取。
 * 请求以 handle 的 hashCode 开头的字符串为 tag，便于按页面取消。
 */
public class HttpStringRequest {
	private static HttpStringRequest instance;
	private final RequestQueue requestQueue;

	private HttpStringRequest(Context context) {
		// Built from the application context so the long-lived queue keeps no Activity alive.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * synchronized so concurrent first calls cannot create two queues.
	 */
	public static synchronized HttpStringRequest getinstance(Context context) {
		if (instance == null) {
			instance = new HttpStringRequest(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public void request(HttpActionHandle handle, int method, String url, final Map<String, String> params,
			final Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Volley sends getParams only as a POST or PUT body, so GET parameters must be written
		// into the URL.
		if (method == Request.Method.GET && params != null) {
			url = appendParams(url, params);
		}
		StringRequest request = new StringRequest(method, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() {
				return headers != null ? headers : new HashMap<String, String>();
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String body;
				try {
					// The body is always read as UTF-8, whatever charset the response header
					// names.
					body = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					body = new String(response.data);
				}
				return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		request.setTag(handle.hashCode() + "");
		// Responses are never stored in Volley's cache, so each call reaches the server.
		request.setShouldCache(false);
		requestQueue.add(request);
	}

	private static String appendParams(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		// A separator is added only when needed: "a.htm" becomes "a.htm?k=v", "a.htm?x=1" becomes
		// "a.htm?x=1&k=v", and "a.htm?" gets nothing extra.
		char last = url.charAt(url.length() - 1);
		if (last != '?' && last != '&') {
			sb.append(url.contains("?") ? '&' : '?');
		}
		boolean first = true;
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// A null value is sent as an empty string, and spaces become + under form encoding.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
