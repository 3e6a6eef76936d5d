/*
 * Fetches a text response for an id and a width/height pair on a background thread and passes it
 * to an AdsListener on the UI thread. onPreExecute sets ErrorCode to 1 when there is no
 * connectivity, and doInBackground then skips the request. Otherwise execute opens a GET
 * connection and records 2 or 3 if it fails. convertStreamToString reads the body as UTF-8, and
 * onPostExecute calls onSucces with a non-empty body or onFail with whatever ErrorCode was set
 * along the way.
 */
package com.zalterel.base.biz;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalterel.base.utils.AppHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdsBiz extends AsyncTask<String, Void, String> {
	AdsListener mCallback;
	Context mContext;
	boolean isAsyn;
	/**
	 * 0 by default, 1 when offline at pre-execute, 2 when the connection setup fails and 3 when
	 * the response stream cannot be opened.
	 */
	int ErrorCode;

	public AdsBiz(Context context, AdsListener cb) {
		mCallback = cb;
		mContext = context;
	}

	public void setAsyn(boolean isAsyn) {
		this.isAsyn = isAsyn;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// Returning null here makes onPostExecute call onFail(1) without touching the network.
		if (ErrorCode == 1) {
			return result;
		}

		// Fewer than three arguments throw ArrayIndexOutOfBoundsException here, outside the try
		// below.
		String id = params[0];
		String w = params[1];
		String h = params[2];
		try {
			// A failed execute returns null, which convertStreamToString maps to "". The empty
			// check below turns that into null, so onFail gets ErrorCode 2 or 3.
			result = convertStreamToString(execute(id, w, h));
			if (result == null || result.isEmpty()) {
				return null;
			}
			Log.e("doInBackground", result);

			return result;

		} catch (Exception ex) {
			Log.e("doInBackground", ex.toString());
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPreExecute() {
		if (!AppHelper.isInternetConnected(mContext)) {
			ErrorCode = 1;
		}
	}

	@Override
	protected void onPostExecute(String result) {

		if (mCallback == null) {
			return;
		}
		if (result != null) {
			mCallback.onSucces(result);
		} else {
			mCallback.onFail(ErrorCode);
		}

	}

	private InputStream execute(String id, String w, String h) {
		InputStream result = null;
		// The values are appended as given, with no URL encoding.
		String url = "http://ads-host.example/request-ads.ajax" + "?" + "id=" + id + "&w=" + w + "&h=" + h;
		try {
			Log.e("execute", url);
			HttpURLConnection connection = (HttpURLConnection) (new URL(url).openConnection());
			// Connecting may take up to 15 s, and each read may wait up to 10 s.
			connection.setReadTimeout(10000 /* milliseconds */);
			connection.setConnectTimeout(15000 /* milliseconds */);
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			// The inner catch separates failures when opening the response (3) from earlier ones
			// such as a malformed URL (2).
			try {
				result = connection.getInputStream();
			} catch (IOException ex) {
				ErrorCode = 3;
				Log.e("IOException", ex.toString());
				ex.printStackTrace();
				return null;
			}

		} catch (Exception e) {
			ErrorCode = 2;
			Log.e("Exception", e.toString());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Decodes UTF-8 in 1024-char chunks and closes the stream even when reading throws. A null
	 * stream yields "" rather than null.
	 */
	public String convertStreamToString(InputStream is) throws IOException {
		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 1024);
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			return writer.toString();
		} else {
			return "";
		}
	}
}
