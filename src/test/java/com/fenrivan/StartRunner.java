/*
 * Walks the app from its manifest launcher activity through the entry screen and a login to
 * MainActivity, drawing each reached screen into a numbered PNG. The launcher class comes from the
 * package manager rather than being named in the test. Each step passes the previous activity to
 * follow, and waitUntil conditions hold the test until asynchronous work such as the site list or
 * the home counts has landed.
 */
package com.fenrivan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start command (the default test run skips it): the stand-in server, then the manifest's launcher
 * under Robolectric, followed through the entry choice and a role-1 login to the main screen's home tab. Each screen
 * it shows is saved as a PNG under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartRunner extends ServerTest {
	/**
	 * Counts saved screens so that file names sort in capture order. It is incremented before use,
	 * so the first file is prefixed 1-.
	 */
	private int shown;

	@Test
	public void startFromTheLauncherToTheMainScreen() throws Exception {
		// Restricting the intent to the app's own package limits queryIntentActivities to this
		// app's launcher entries. found.get(0) takes the first match, and an empty result would
		// throw IndexOutOfBoundsException.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		Activity welcome = start(type, launcher);
		save(welcome);
		waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);

		Activity entry = follow(welcome);
		save(entry);
		clickText(entry, "登录");

		Activity login = follow(entry);
		Spinner sites = login.findViewById(R.id.sp_select);
		// Credentials are typed only after the site spinner's adapter has at least one entry.
		waitUntil(() -> sites.getAdapter() != null && sites.getAdapter().getCount() > 0);
		((EditText) login.findViewById(R.id.input_username)).setText("13700000001");
		((EditText) login.findViewById(R.id.input_password)).setText("123456");
		save(login);
		click(login, R.id.startlogin);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

		Activity main = follow(login);
		// Both the user name and a non-zero count must appear before saving, so the screenshot
		// shows loaded data rather than placeholders.
		waitUntil(() -> text(main, R.id.tv_yhm).contains("赵仓管") && !text(main, R.id.num_chuku).equals("0"));
		save(main);
		assertEquals(MainActivity.class, main.getClass());
	}

	private void save(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		// The bitmap takes the root's laid-out size. A zero width or height would make
		// createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// For example, a second call with an activity of class Foo writes
		// target/screens/2-Foo.png.
		File file = new File("target/screens/" + (++shown) + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so Android ignores the quality argument of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
