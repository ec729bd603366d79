/*
 * Drives the feedback tab of MainActivity and the screens for writing a post with pictures and
 * viewing them, under Robolectric against the ServerTest server. Each test checks what the screens
 * show and the rows the server stores. openTab signs in user 1, builds MainActivity and keeps its
 * controller in main, so later steps can pause, resume or restart the tab around other screens.
 * Screens reached by clicks are taken with follow. Replies arrive asynchronously, so they are
 * awaited with waitUntil rather than asserted at once. The picture test feeds images through
 * picture, which answers the gallery intent with a freshly written file.
 */
package com.fenrivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Jobs G1-G2 of shared/JOBS.md: the feedback tab, writing a post with pictures and viewing them. */
public class FeedbackTest extends ServerTest {
	/**
	 * Controller of the MainActivity that openTab builds; null until openTab runs and replaced on
	 * each call, so tests can drive the open tab's lifecycle.
	 */
	private ActivityController<MainActivity> main;

	@Test
	public void G1_feedbackTabListsPostsWithCommentsTakesACommentAndDeletesOnLongPress() throws Exception {
		Activity tab = openTab();
		ListView list = list(tab);
		// Three posts, plus at least three laid-out children, because child 0 is the
		// pull-to-refresh header and children 1 and 2 are read next.
		waitUntil(() -> rows(list) == 3 && list.getChildCount() > 2);
		View newest = list.getChildAt(1);
		assertEquals("希望历史记录能按日期筛选。", ((TextView) newest.findViewById(R.id.tv_feedComent)).getText().toString());
		assertEquals("13700000001", ((TextView) newest.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("2026-11-09", ((TextView) newest.findViewById(R.id.tv_feedAddTime)).getText().toString());
		// The second post's nested comment list stays hidden until its comments load, hence the
		// wait.
		ListView comments = list.getChildAt(2).findViewById(R.id.lv_comment);
		waitUntil(() -> comments.getVisibility() == View.VISIBLE);
		assertEquals("钱库管评论:已反馈给打印模板维护人员", comments.getAdapter().getItem(0));
		assertEquals("赵仓管评论:谢谢", comments.getAdapter().getItem(1));

		// iv_more opens the comment box; an empty submit must toast and leave the box open.
		newest.findViewById(R.id.iv_more).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.comment_view).getVisibility());
		click(tab, R.id.btn_submit);
		assertEquals("评论内容不能为空", toast());
		((EditText) tab.findViewById(R.id.ed_edit)).setText("下个版本加上");
		click(tab, R.id.btn_submit);
		waitUntil(() -> "评论成功".equals(toast()));
		assertEquals(View.GONE, tab.findViewById(R.id.comment_view).getVisibility());
		// The comment is stored against message 3, the post in child 1, under the signed-in user's
		// name.
		JSONObject comment = row("messagecomments", "Title", "下个版本加上");
		assertEquals("3", comment.getString("MessageID"));
		assertEquals("赵仓管", comment.getString("UserName"));

		// the commented post, the list's second row after the pull-to-refresh header
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定删除么？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the toast and for the reload down to two posts, so the getChildAt reads below
		// see the refreshed rows.
		waitUntil(() -> "当前意见反馈删除成功".equals(toast()) && rows(list) == 2);
		assertNull(row("messages", "id", 2));
		assertNotNull(row("messages", "id", 1));
		// the reload shows the new comment under its post, and none under the post without comments
		ListView newestComments = list.getChildAt(1).findViewById(R.id.lv_comment);
		waitUntil(() -> newestComments.getVisibility() == View.VISIBLE);
		assertEquals("赵仓管评论:下个版本加上", newestComments.getAdapter().getItem(0));
		// Post 1, now in child 2, has no comments, so its list stays GONE.
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.lv_comment).getVisibility());
	}

	@Test
	public void G1_pullUpLoadsTheNextPageAfterTheTabReloadedTheFirstOne() throws Exception {
		// Nine extra posts plus the three in the list give twelve: a first page of ten leaves two
		// for page 2.
		for (int i = 0; i < 9; i++) {
			server.insert("messages", new JSONObject().put("user_id", 1).put("content", "反馈" + i)
					.put("add_time", "2026-11-20 08:00:00").put("img_path", ""));
		}
		Activity tab = openTab();
		ListView list = list(tab);
		waitUntil(() -> rows(list) == 10);
		// One-element array so the anonymous observer can count adapter change notifications; each
		// awaited count marks one more finished load.
		int[] replies = {0};
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				replies[0]++;
			}
		});
		main.pause().resume();// back from another screen: page 1 again
		// The resume's reload of page 1 must land first, so the pulls below start counting from
		// page 1.
		waitUntil(() -> replies[0] == 1);

		pull(tab, R.id.lv_fblist, false);
		// Page 2 adds the remaining two rows: 10 + 2 = 12.
		waitUntil(() -> replies[0] == 2);
		assertEquals(12, rows(list));
		pull(tab, R.id.lv_fblist, false);// page 3 adds nothing: the last page
		waitUntil(() -> replies[0] == 3);
		pull(tab, R.id.lv_fblist, false);
		// Checked straight after a fourth pull: after the empty page the screen raises no further
		// change and leaves the list pulling only from the start.
		assertEquals(3, replies[0]);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ((PullToRefreshListView) tab.findViewById(R.id.lv_fblist)).getMode());
	}

	@Test
	public void G1_deletingTheLastPostTakesItsRowOffTheScreen() throws Exception {
		// Leaves only post 3, so deleting it empties the list.
		server.delete("messages", row("messages", "id", 1));
		server.delete("messages", row("messages", "id", 2));
		Activity tab = openTab();
		ListView list = list(tab);
		waitUntil(() -> rows(list) == 1 && list.getChildCount() > 1);
		// Position 1 is that post, right after the header; ok() confirms the delete dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ok();
		waitUntil(() -> tab.findViewById(R.id.noinfo).getVisibility() == View.VISIBLE);
		assertNull(row("messages", "id", 3));
		// the list view drops the deleted post's row on screen
		StringBuilder onScreen = new StringBuilder();
		texts(list, onScreen);
		assertTrue(onScreen.toString(), !onScreen.toString().contains("希望历史记录能按日期筛选。"));
	}

	@Test
	public void G2_writesAPostWithTwoPicturesThatTheListAndTheViewerShow() throws Exception {
		Activity tab = openTab();
		waitUntil(() -> rows(list(tab)) == 3);
		click(tab, R.id.btn_createfb);
		Activity write = follow(tab);
		// Pausing and stopping main as the write screen covers it lets main.restart().resume()
		// later replay the return to the tab.
		main.pause().stop();
		// Widths 8 and 16 pixels and two formats give distinct bytes, so the viewer check below
		// can tell the pictures apart.
		byte[][] pictures = {picture(write, "a.png", 1), picture(write, "b.jpg", 2)};
		ViewGroup thumbnails = write.findViewById(R.id.feed_upload_img);
		assertEquals(2, thumbnails.getChildCount());
		// Thumbnails decode asynchronously, so both drawables are awaited.
		waitUntil(() -> ((ImageView) thumbnails.getChildAt(0)).getDrawable() != null && ((ImageView) thumbnails.getChildAt(1)).getDrawable() != null);

		((EditText) write.findViewById(R.id.ed_feedback)).setText("月台三号门的扫码枪坏了");
		click(write, R.id.btn_feed_commit);
		waitUntil(() -> write.isFinishing());
		assertEquals("提交成功！", toast());
		JSONObject post = row("messages", "content", "月台三号门的扫码枪坏了");
		assertEquals(1, post.getInt("user_id"));
		// img_path holds one stored path per picture, joined by commas.
		String[] paths = post.getString("img_path").split(",");
		assertEquals(2, paths.length);

		main.restart().resume();
		ListView list = list(tab);
		waitUntil(() -> rows(list) == 4 && list.getChildCount() > 1);
		View newest = list.getChildAt(1);
		assertEquals("月台三号门的扫码枪坏了", ((TextView) newest.findViewById(R.id.tv_feedComent)).getText().toString());
		GridView grid = newest.findViewById(R.id.gv_img);
		assertEquals(2, grid.getNumColumns());
		// Clicking the second picture must open the viewer on page index 1.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity viewer = follow(tab);
		ViewPager pager = viewer.findViewById(R.id.vpf_feedpic);
		assertEquals(1, pager.getCurrentItem());
		// both pages, loaded from the stand-in's weburl
		waitUntil(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
				&& ((ImageView) pager.getChildAt(1)).getDrawable() != null);
		// The server must return exactly the second picture's bytes at its stored path under the
		// app's web URL.
		assertArrayEquals(pictures[1], new java.net.URL(DHCCApp.getWeburl() + paths[1]).openStream().readAllBytes());
	}

	@Test
	public void G2_emptyTextIsRefusedAndAFailedUploadKeepsTheScreenForAnotherTry() throws Exception {
		signIn(4);
		Activity write = start(FeedBackActivity.class, new Intent());
		click(write, R.id.btn_feed_commit);
		assertEquals("请输入反馈内容", toast());
		((EditText) write.findViewById(R.id.ed_feedback)).setText("装车网络差");
		// With the server stopped the upload fails, and the button must stay enabled and the
		// screen open for another try.
		server.stop();
		click(write, R.id.btn_feed_commit);
		waitUntil(() -> "提交失败，请检查网络".equals(toast()));
		assertTrue(write.findViewById(R.id.btn_feed_commit).isEnabled());
		assertTrue(!write.isFinishing());
	}

	/** Logs in user 1 (role 1) and opens the 反馈 tab of the main screen. */
	private Activity openTab() throws Exception {
		signIn(1);
		// The role_id and user_id extras match the signed-in user 1.
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("role_id", 1).putExtra("user_id", 1)).setup();
		click(main.get(), R.id.nav_bottom_2);
		return main.get();
	}

	private static ListView list(Activity tab) {
		return list(tab, R.id.lv_fblist);
	}

	/** Picks a picture in the gallery that 添加图片 opens; returns its bytes. */
	private byte[] picture(Activity write, String name, int content) throws Exception {
		click(write, R.id.btn_photos);
		// The click must start an ACTION_GET_CONTENT pick; receiveResult answers it below as a
		// gallery would, with a file Uri.
		Intent pick = shadowOf(write).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File file = new File(write.getCacheDir(), name);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// A black RGB image 8 high and 8 × content wide, written by desktop ImageIO in the format
		// named by the file extension, png or jpg.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8 * content, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
				name.substring(name.indexOf('.') + 1), out);
		byte[] bytes = out.toByteArray();
		// Saved in the cache dir so Uri.fromFile can point the result at it.
		Files.write(file.toPath(), bytes);
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return bytes;
	}
}
