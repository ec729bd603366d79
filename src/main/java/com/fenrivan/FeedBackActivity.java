/*
 * Collects a feedback text and up to MAX_PICS picked images and posts them as one multipart
 * request. Each picked image is added to pics and shown as a thumbnail in feed_upload_img; commit
 * checks for non-blank text, disables the button and hands the text to upload, which builds the
 * body on a worker thread. Progress updates and the final reply come back to the main thread
 * through runOnUiThread. parseData closes the screen on returncode 0 and otherwise enables the
 * button again. total is written before the post whose progress callbacks read it.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.List;

/*
 * 意见反馈：文字和图片，提交到 addMessage.php
 */
@SuppressWarnings("deprecation")
public class FeedBackActivity extends Activity implements OnClickListener {

	private static final int PICK_IMAGE = 1;
	private static final int MAX_PICS = 3;// 最多几张图片

	private EditText ed_feedback;
	private LinearLayout feed_upload_img;// 已选图片的缩略图
	private TextView tv_progress;
	private View btn_feed_commit;
	/**
	 * Pictures in pick order; the list index becomes the part-name suffix. Nothing removes an
	 * entry once added.
	 */
	private List<File> pics = new ArrayList<File>();
	private long total;// 上传的总字节数

	private Constants Constants = new Constants();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}

	private void init() {
		ed_feedback = (EditText) findViewById(R.id.ed_feedback);
		feed_upload_img = (LinearLayout) findViewById(R.id.feed_upload_img);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		btn_feed_commit = findViewById(R.id.btn_feed_commit);
		btn_feed_commit.setOnClickListener(this);
		findViewById(R.id.btn_photos).setOnClickListener(this);
		findViewById(R.id.tv_feedback_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_photos:// 添加图片
			// The limit is checked before the picker opens, so with 3 pictures chosen no picker
			// appears.
			if (pics.size() >= MAX_PICS) {
				Utils.printToast(this, "最多选择" + MAX_PICS + "张图片");
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
			break;
		case R.id.btn_feed_commit:// 提交
			// The blank check uses the trimmed text, while upload receives the text as typed.
			if (TextUtils.isEmpty(ed_feedback.getText().toString().trim())) {
				Utils.printToast(this, "请输入反馈内容");
			} else {
				// Disabled so a second tap cannot start a second upload; only the failure path in
				// parseData enables it again.
				btn_feed_commit.setEnabled(false);
				upload(ed_feedback.getText().toString());
			}
			break;
		case R.id.tv_feedback_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
			File file = new File(Utils.getPath(this, data.getData()));
			pics.add(file);
			// 72 dp converted to pixels: at density 2.0 this gives 144 px, with a right margin of
			// 144 / 8 = 18 px between thumbnails.
			int size = (int) (72 * getResources().getDisplayMetrics().density);
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 8;
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			feed_upload_img.addView(iv);
			Glide.with(this).load(file).into(iv);
		}
	}

	/**
	 * Posts multipart user_id, real_name, content and the pictures as file0, file1, ... on a worker
	 * thread; the reply is handled on the main thread.
	 */
	private void upload(final String content) {
		tv_progress.setText("正在提交…");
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
											// Multiplying first keeps integer precision: 30000 of
											// 120000 bytes shows 已上传25%.
											tv_progress.setText("已上传" + num * 100 / total + "%");
										}
									});
								}
							});
					ContentType text = ContentType.create("text/plain", Consts.UTF_8);
					entity.addPart("user_id", new StringBody(String.valueOf(DHCCApp.getUserid()), text));
					entity.addPart("real_name", new StringBody(DHCCApp.getReal_name(), text));
					entity.addPart("content", new StringBody(content, text));
					for (int i = 0; i < pics.size(); i++) {
						// Part names follow pick order: with two pictures the parts are file0 and
						// file1.
						entity.addPart("file" + i, new FileBody(pics.get(i)));
					}
					// Read after all parts are added, so the percentage covers the text parts as
					// well as the pictures.
					total = entity.getContentLength();

					reply = Utils.postMultipart(Constants.getURL_FEED(), entity);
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
	 * A null reply means the upload itself failed. On success the screen closes, and the feedback
	 * list reloads in its onResume.
	 */
	private void parseData(String reply) {
		Log.i("msg", "" + reply);
		// Starts at 1 so a null reply or unreadable JSON takes the failure path.
		int code = 1;
		try {
			if (reply != null) {
				code = new JSONObject(reply).getInt("returncode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tv_progress.setText("");
		if (code == 0) {
			Utils.printToast(this, "提交成功！");
			finish();
		} else {
			btn_feed_commit.setEnabled(true);
			Utils.printToast(this, "提交失败，请检查网络");
		}
	}
}
