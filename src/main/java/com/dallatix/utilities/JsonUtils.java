/*
 * Both sources go through readAll, which buffers every byte, closes the stream and decodes the
 * text before JSONObject parses it. Any HTTP status, I/O or JSON error is caught, logged with the
 * URL or path, and turned into null.
 */
package com.dallatix.utilities;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Reads a JSON object from a URL or from a file. Every failure is logged and gives null. The URL
 * call blocks, so it must run off the UI thread.
 */
public class JsonUtils {

	private static final String TAG = "JsonUtils";

	public JsonUtils(Context context) {
	}

	public JSONObject getJSONFromUrl(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Only 200 counts: a 404, for example, is logged and returns null without the body
			// being read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + ": HTTP " + connection.getResponseCode());
				return null;
			}
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new JSONObject(readAll(connection.getInputStream(), "UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, url + ": " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	public JSONObject getJSONFromFileSystem(String path) {
		return getJSONFromFileSystem(path, "UTF-8");
	}

	public JSONObject getJSONFromFileSystem(String path, String charset) {
		try {
			// An unknown charset name also fails here and gives null.
			return new JSONObject(readAll(new FileInputStream(path), charset));
		} catch (Exception e) {
			Log.e(TAG, path + ": " + e);
			return null;
		}
	}

	private static String readAll(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
			// Decoding waits until all bytes are in, so a multibyte character split across two
			// 4096-byte reads stays whole.
			return out.toString(charset);
		} finally {
			in.close();
		}
	}
}
