/*
 * Downloads the APK from DHCCApp.getApkurl() on a worker thread, then on the main thread either
 * starts the system installer or shows a failure toast, and stops itself. The `downloading` flag
 * makes repeated starts during a download do nothing.
 */
package com.update.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;

import com.fenrivan.DHCCApp;
import com.fenrivan.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：从站点的 apkurl 下载新版安装包，交给系统安装程序，然后停止。
 */
public class UpdateService extends Service {
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Read and written only on the main thread: set in onStartCommand and cleared in the posted
	 * runnable.
	 */
	private boolean downloading = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!downloading) {
			downloading = true;
			Utils.printToast(this, "正在下载新版本...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
				}
			}).start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void download() {
		// getExternalFilesDir returns null when shared storage is unavailable, so the internal
		// cache dir is used instead.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getCacheDir();
		}
		// The name is fixed, so each download overwrites the previous file.
		final File apk = new File(dir, "update.apk");
		boolean ok = false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(
					DHCCApp.getApkurl()).openConnection();
			// Connect 10 s, and 30 s for each read; a stalled server ends in an exception, and
			// that counts as failure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 leaves ok false and reports a failed download.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				}
				// This is set only after the try-with-resources has closed both streams, so a
				// partial file is never installed.
				ok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final boolean success = ok;
		// Posted to the main looper because the toast, the install activity and the flag reset all
		// belong on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					install(apk);
				} else {
					Utils.printToast(UpdateService.this, "下载失败，请稍后重试");
				}
				downloading = false;
				stopSelf();
			}
		});
	}

	private void install(File apk) {
		// 直接用 file:// 交给安装程序，关闭 Android 7.0 起对 file:// 的拦截
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		// Needed because the activity is started from a service context, not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
