/*
 * Shows the signed-in account's user name, real name, phone, region and photo, and opens a
 * separate edit screen for each row. init binds the views and row clicks once. onResume reloads
 * every value from DHCCApp whenever the screen comes back to the foreground. The photo is a
 * relative path that Glide loads after the base URL from DHCCApp.getWeburl().
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/*
 * 账户信息：显示当前账户，各行打开对应的修改页面
 */
public class UserInfoActivity extends Activity implements OnClickListener {

	private ImageView head_portrait;// 头像
	private TextView user_name;// 用户名
	private TextView real_name;// 姓名
	private TextView call;// 手机号
	private TextView city_name;// 地区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		init();
	}

	private void init() {
		head_portrait = (ImageView) findViewById(R.id.head_portrait);
		user_name = (TextView) findViewById(R.id.user_name);
		real_name = (TextView) findViewById(R.id.real_name);
		call = (TextView) findViewById(R.id.call);
		city_name = (TextView) findViewById(R.id.city_name);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.rl_update_touxiang).setOnClickListener(this);
		findViewById(R.id.rl_update_name).setOnClickListener(this);
		findViewById(R.id.rl_update_nicheng).setOnClickListener(this);
		findViewById(R.id.rl_update_shouji).setOnClickListener(this);
		findViewById(R.id.gps_city_lay).setOnClickListener(this);
	}

	/**
	 * The values come from DHCCApp, so a change saved by the Change* screens shows on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		user_name.setText(DHCCApp.getUserName());
		real_name.setText(DHCCApp.getReal_name());
		call.setText(DHCCApp.getUser_tel());
		city_name.setText(DHCCApp.getCity_name());
		// A literal "null" counts as no photo, as in UserFragment.
		if (!TextUtils.isEmpty(DHCCApp.getUser_photo())
				&& !DHCCApp.getUser_photo().equals("null")) {
			// When the photo is empty or "null", nothing here clears or replaces what the image
			// view already shows.
			Glide.with(this).load(DHCCApp.getWeburl() + DHCCApp.getUser_photo()).into(head_portrait);
		}
	}

	@Override
	public void onClick(View v) {
		// Each row only starts its edit screen; this screen stays on the stack and shows saved
		// values again in onResume.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_update_touxiang:// 头像
			startActivity(new Intent(this, ChangeTouXiangActivity.class));
			break;
		case R.id.rl_update_name:// 姓名
			startActivity(new Intent(this, ChangeNameActivity.class));
			break;
		case R.id.rl_update_nicheng:// 昵称
			startActivity(new Intent(this, ChangeNiChengActivity.class));
			break;
		case R.id.rl_update_shouji:// 手机号
			startActivity(new Intent(this, ChangeShouJiHaoActivity.class));
			break;
		case R.id.gps_city_lay:// 地区
			startActivity(new Intent(this, ChangeCityActivity.class));
			break;
		}
	}
}
