package com.fenrivan.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.DHCCApp;
import com.fenrivan.LoginActivity;
import com.fenrivan.R;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 网络请求、提示、SharedPreferences 等公共方法
 */
public class Utils {
	private static final String TAG = "Utils";

	/**
	 * 最近一次 postData 的返回结果
	 */
	public static JSONObject js;

	/**
	 * POSTs usedData() as a JSON body and hands the reply to praseData on the main thread.
	 * Failures are only logged.
	 */
	public static abstract class postPackeddata {
		private String url;
		private RequestQueue queue;

		public postPackeddata(String url, RequestQueue queue) {
			this.url = url;
			this.queue = queue;
		}

		public abstract JSONObject usedData();

		public abstract void praseData(JSONObject jsonObject);

		public void start() {
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, usedData(),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							praseData(response);
						}
					}, logError(url));
			queue.add(request);
		}
	}

	/**
	 * POSTs body; the reply is kept in js and the handler gets a message with what == 4.
	 */
	public static void postData(String url, JSONObject body, final Handler handler, RequestQueue queue) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						js = response;
						handler.sendEmptyMessage(4);
					}
				}, logError(url));
		queue.add(request);
	}

	private static Response.ErrorListener logError(final String url) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, url + " : " + error);
			}
		};
	}

	/**
	 * Runs r on the main thread: at once when already there, otherwise posted to the main looper.
	 */
	private static void onMainThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/** Posts a multipart entity (an upload) and returns the reply's text; called off the main thread. */
	public static String postMultipart(String url, HttpEntity entity) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(entity.getContentLength());
		conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
		try {
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			InputStream in = conn.getInputStream();
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public static void printToast(final Context context, final String msg) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 快速扫码提示：居中显示的自定义样式长提示
	 */
	public static void printToastKD(final Context context, final String msg) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
				((TextView) view.findViewById(R.id.tv_text)).setText(msg);
				Toast toast = new Toast(context);
				toast.setView(view);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	public static String getStringSp(SharedPreferences sp, String key) {
		return sp.getString(key, "");
	}

	public static int getIntSp(SharedPreferences sp, String key) {
		return sp.getInt(key, 0);
	}

	public static boolean getBooleadSp(SharedPreferences sp, String key) {
		return sp.getBoolean(key, false);
	}

	public static void writeSp(SharedPreferences sp, String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static void writeSp(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static void writeSp(SharedPreferences sp, String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 下拉刷新的“最后更新”时间
	 */
	public static String getLabelTime(Context context) {
		return DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	}

	/**
	 * Without a logged-in user (role or user id 0) this opens LoginActivity with the given intent
	 * and returns false.
	 */
	public static boolean checkLogin(Activity activity, Intent intent) {
		if (DHCCApp.getRoleid() == 0 || DHCCApp.getUserid() == 0) {
			printToast(activity, "请先登录");
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
			return false;
		}
		return true;
	}

	public static Dialog createConfirmDialog(Context context, int iconId, String title, String message,
			String positiveBtnName, String negativeBtnName,
			DialogInterface.OnClickListener positiveBtnListener,
			DialogInterface.OnClickListener negativeBtnListener) {
		return CommonUtils.createConfirmDialog(context, iconId, title, message, positiveBtnName,
				negativeBtnName, positiveBtnListener, negativeBtnListener);
	}

	public static String getValueWith2Suffix(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/**
	 * File path of a picked file: a file Uri's own path, else the media store's DATA column, else a
	 * copy of the content in the cache directory.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// document id "image:42" (the callers pick images only)
			String id = DocumentsContract.getDocumentId(uri).split(":")[1];
			path = getDataColumn(context,
					ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id)));
		} else if (!DocumentsContract.isDocumentUri(context, uri)) {
			path = getDataColumn(context, uri);
		}
		if (path == null || !new File(path).canRead()) {
			path = copyToCache(context, uri);
		}
		return path;
	}

	private static String getDataColumn(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "getDataColumn " + uri + " : " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private static String copyToCache(Context context, Uri uri) {
		File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "copyToCache " + uri + " : " + e);
			return "";
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
