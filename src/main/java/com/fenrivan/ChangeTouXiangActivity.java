/*
 * Lets the user replace their profile picture. A tap on the photos button opens a picker for any
 * image, Utils.getPath turns the chosen content URI into a file path, and upload posts that file
 * with the user id as a multipart body on a worker thread. Progress callbacks and the final reply
 * both return to the main thread through runOnUiThread, where tv_progress shows a percentage and
 * parseData reads returncode. On returncode 0 the new photo path from the reply's daya object is
 * stored in DHCCApp and loaded into head_portrait. total is written on the worker thread before
 * the post and read by every progress callback.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrivan.bean.CustomMultipartEntity;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/*
 * 更换头像：选一张图片，上传到 updateUserPhoto.php，显示新头像
 */
@SuppressWarnings("deprecation")
public class ChangeTouXiangActivity extends Activity implements OnClickListener {

	/**
	 * Request code shared by startActivityForResult in onClick and the check in onActivityResult;
	 * results for other request codes are ignored.
	 */
	private static final int PICK_IMAGE = 1;

	private ImageView head_portrait;
	private TextView tv_progress;
	/**
	 * Set from entity.getContentLength() before postMultipart runs, so each progress callback
	 * divides by the full body size.
	 */
	private long total;// 上传的总字节数

	private Constants Constants = new Constants();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changetouxiang);
		init();
	}

	private void init() {
		head_portrait = (ImageView) findViewById(R.id.head_portrait);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		findViewById(R.id.btn_photos).setOnClickListener(this);
		findViewById(R.id.cp_back).setOnClickListener(this);
		// The photo is loaded only when DHCCApp holds a non-empty value other than the literal
		// string "null"; the value is appended to getWeburl() to form the URL.
		if (!TextUtils.isEmpty(DHCCApp.getUser_photo())
				&& !DHCCApp.getUser_photo().equals("null")) {
			Glide.with(this).load(DHCCApp.getWeburl() + DHCCApp.getUser_photo()).into(head_portrait);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_photos:// 从相册选择
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE);
			break;
		case R.id.cp_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
			// The upload starts as soon as an image is picked, with no preview or confirm step.
			upload(new File(Utils.getPath(this, data.getData())));
		}
	}

	/**
	 * Posts multipart user_id and file on a worker thread; the reply is handled on the main thread.
	 */
	private void upload(final File file) {
		tv_progress.setText("正在上传…");
		new Thread() {
			@Override
			public void run() {
				String reply = null;
				try {
					CustomMultipartEntity entity = new CustomMultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE, null, Consts.UTF_8,
							new CustomMultipartEntity.ProgressListener() {
								@Override
								public void transferred(final long num) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Multiplying before dividing keeps integer precision:
											// 51200 of 204800 bytes gives 51200*100/204800 = 25,
											// shown as 已上传25%.
											tv_progress.setText("已上传" + num * 100 / total + "%");
										}
									});
								}
							});
					entity.addPart("user_id", new StringBody(String.valueOf(DHCCApp.getUserid()),
							ContentType.create("text/plain", Consts.UTF_8)));
					entity.addPart("file", new FileBody(file));
					// Read after both parts are added, so the length covers user_id as well as the
					// file; the callbacks fire during postMultipart, after this assignment.
					total = entity.getContentLength();

					// An IOException skips this assignment and leaves reply null, which parseData
					// treats as a failure.
					reply = Utils.postMultipart(Constants.getURL_TOUXIANG(), entity);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final String result = reply;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						parseData(result);
					}
				});
			}
		}.start();
	}

	/**
	 * A null reply means the upload itself failed.
	 */
	private void parseData(String reply) {
		Log.i("msg", "" + reply);
		// Starts at 1 so a null reply or a JSON error falls through to the failure toast; only a
		// returncode of exactly 0 counts as success.
		int code = 1;
		try {
			if (reply != null) {
				JSONObject json = new JSONObject(reply);
				code = json.getInt("returncode");
				if (code == 0) {
					// Stored before the reload below, which builds its URL from
					// DHCCApp.getUser_photo().
					DHCCApp.setUser_photo(json.getJSONObject("daya").getString("user_photo"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 1;
		}
		tv_progress.setText("");
		if (code == 0) {
			// The application context keeps the load safe when the screen has been closed
			// meanwhile.
			Glide.with(getApplicationContext()).load(DHCCApp.getWeburl() + DHCCApp.getUser_photo())
					.into(head_portrait);
			Utils.printToast(this, "修改头像成功！");
		} else {
			Utils.printToast(this, "修改头像失败，请检查网络");
		}
	}
}
