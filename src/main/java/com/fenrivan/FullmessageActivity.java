/*
 * Shows one message. The title and time go into text views, and the HTML body is rewritten and
 * loaded into a WebView. setContent adds a width to images and removes inline "style=" text.
 * getFormatHtml wraps bodies that contain images in a page whose script opens a tapped image's
 * source.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class FullmessageActivity extends Activity implements OnClickListener {

	private WebView tv_content;
	private Intent intent;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullmessage);

		init();
	}

	private void init() {
		intent = getIntent();
		content = intent.getStringExtra("content");
		((TextView) findViewById(R.id.tv_fm_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.tv_fm_time)).setText(intent.getStringExtra("time"));
		tv_content = (WebView) findViewById(R.id.tv_content);
		findViewById(R.id.back).setOnClickListener(this);

		setContent();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setContent() {

		List<String> list = new LinkedList<String>();
		list.add("img ");
		list.add(" src");
		// Joining "img " and " src" with the width attribute turns every "img src" into "img
		// width=\"100%\" src".
		content = content.replace("img src", TextUtils.join("width=\"100%\"", list));
		content=content.replaceAll("/upload", "/upload");
		// Removes each "style=" sequence wherever it occurs in the body.
		content = content.replaceAll("style=", "");
		// JavaScript is turned on for the click script that getFormatHtml adds.
		tv_content.getSettings().setJavaScriptEnabled(true);
		tv_content.loadData(getFormatHtml(content), "text/html; charset=UTF-8",null);

	}

	private String getFormatHtml(String content2) {
		// A body without "<img" is loaded unchanged, with no wrapping page or script.
		if (!content2.contains("<img")) {
			return content2;

		}
		// On load, the page runs aaa(), which gives each img an onclick calling window.open on its
		// src. The style block sizes images to 350 by 250 pixels.
		String css="<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
				"<title>无标题文档</title><script type=\"text/javascript\">function aaa() {var imgTags = document.getElementsByTagName(\"img\");var len = imgTags.length;for(var i=0;" +
				"i<len;i++) {imgTags.item(i).onclick = function() { window.open(this.src,null,null,null);};}}</script>" +
				"<style type=\"text/css\">img{ width:350px; height:250px}div{ width:auto; height:auto;}</style></head><body onload=\"aaa();\"><div>"+content2+"</div></body></html>";
		return css;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
