/*
 * Pages through feedback images with a ViewPager. The intent's "list" holds relative image paths,
 * and "ID" is the index to open first, default 0. The adapter creates one ImageView per page on
 * demand and loads the base URL plus the path with Glide. It removes the view when the pager drops
 * that page.
 */
package com.fenrivan;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/*
 * 查看意见反馈的图片：从点中的那张开始，左右滑动翻看
 */
public class ViewPicActivity extends Activity {

	private ArrayList<String> list;// 图片的相对路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pic);
		// getCount reads list.size(), so this extra is required.
		list = getIntent().getStringArrayListExtra("list");
		ViewPager vpf_feedpic = (ViewPager) findViewById(R.id.vpf_feedpic);
		vpf_feedpic.setAdapter(new PicPagerAdapter());
		// This runs after the adapter is set, so the index is checked against getCount.
		vpf_feedpic.setCurrentItem(getIntent().getIntExtra("ID", 0));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView, so an identity check matches a page to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ViewPicActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(iv);
			Glide.with(ViewPicActivity.this).load(DHCCApp.getWeburl() + list.get(position)).into(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
