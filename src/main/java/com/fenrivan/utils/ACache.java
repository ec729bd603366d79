/*
 * Stores JSON objects as UTF-8 text, one file per key, under an "ACache" subdirectory of the app
 * cache directory. get builds a new instance on each call and makes sure the directory exists. put
 * overwrites the key's file, and getAsJSONObject reads the whole file back and parses it. Write
 * failures are logged and the value dropped; read failures are logged and give null.
 */
package com.fenrivan.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 简单的文件缓存：每个 key 一个文件，放在应用缓存目录的 ACache 子目录下
 */
public class ACache {
	private static final String TAG = "ACache";
	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		// The result of mkdirs is not checked; an existing directory is the normal case.
		cacheDir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, JSONObject value) {
		OutputStream out = null;
		try {
			// The key becomes the file name as given, so it must be a valid name without path
			// separators; a new put replaces the old content.
			out = new FileOutputStream(new File(cacheDir, key));
			out.write(value.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e(TAG, "put " + key + " : " + e);
		} finally {
			close(out);
		}
	}

	/**
	 * The object stored under key, or null when there is none or it cannot be read.
	 */
	public JSONObject getAsJSONObject(String key) {
		File file = new File(cacheDir, key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the file length; the loop stops at end of stream, and only
			// the off bytes actually read are decoded.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return new JSONObject(new String(data, 0, off, StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e(TAG, "getAsJSONObject " + key + " : " + e);
			return null;
		} catch (JSONException e) {
			Log.e(TAG, "getAsJSONObject " + key + " : " + e);
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
