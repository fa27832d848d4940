/*
 * Sends a list of name-value pairs as a URL-encoded POST body and reads the whole reply into one
 * JSON object. Any exception, from encoding, the connection or JSON parsing, is caught and logged,
 * and the method then returns null. Callers must therefore check for null.
 */
package com.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts form fields to a URL and parses the JSON reply. A failed request or an unreadable reply
 * is logged and gives null.
 */
public class JSONParser {
	private static final String TAG = "JSONParser";

	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		JSONObject jObj = null;
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined as name=value with '&'. A null value leaves "name=" with nothing
			// after it, so ("a","x y") and ("b",null) give "a=x+y&b=". An empty list sends an
			// empty body.
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = connection.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();

			// HttpURLConnection throws here on an error status such as 404, so such replies also
			// end in the catch and give null.
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				reply.write(buffer, 0, n);
			}
			is.close();
			connection.disconnect();
			// The bytes are decoded only after the stream ends, so a multi-byte character split
			// across two 4096-byte reads is still decoded correctly.
			jObj = new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "Request to " + url + " failed: " + e);
		}
		return jObj;
	}
}
