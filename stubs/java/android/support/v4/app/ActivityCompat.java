package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

/**
 * Stand-in for the support library's ActivityCompat (the support-v4 on Maven Central is too old to
 * have requestPermissions): hands the request on to Activity.requestPermissions. Before Android 6.0
 * permissions are granted at install, so there is nothing to ask.
 */
public class ActivityCompat {

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		if (Build.VERSION.SDK_INT >= 23) {
			activity.requestPermissions(permissions, requestCode);
		}
	}
}
