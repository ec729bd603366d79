/*
 * Exercises the barcode scanners under Robolectric against the fixture data inherited from
 * ServerTest: the camera CaptureActivity, and the PDA scanners that receive a code by broadcast.
 * Each test signs in as a numbered user, starts a scanner with extras that pick its mode, and
 * feeds it a code. In lookup mode the test checks the screen the scanner opens through
 * assertOpens. In quick mode it polls fixture items and rows until the server-side update shows.
 * Steps within a test run in order, because earlier scans and direct fixture edits change what
 * later steps read.
 */
package com.fenrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Jobs C1-C6 of shared/JOBS.md: the camera and PDA scanners, products, batches and ledger, locations, the query. */
public class ScanTest extends ServerTest {

	/**
	 * With index 1, each code shape leads to its own screen and key extra: a location, WL and BJWL
	 * waybills, a DB package, LR and LC batches, and a T temporary product.
	 */
	@Test
	public void C1_cameraLookupOpensTheScreenOfEachKindOfCode() throws Exception {
		signIn(1);
		Intent lookup = new Intent().putExtra("index", 1);
		assertOpens(camera(lookup, "A-02-03"), WHDetailActivity.class, "BarCodeNum", "A-02-03");
		assertOpens(camera(lookup, "WL2026112801"), LogisticalJxsActivity.class, "BarCodeNum", "WL2026112801");
		assertOpens(camera(lookup, "BJWL2026112802"), LogisticalJxsActivity.class, "BarCodeNum", "BJWL2026112802");
		assertOpens(camera(lookup, "DB20261201"), DaBaoInfoActivity.class, "dbcode", "DB20261201");
		assertOpens(camera(lookup, "LR2026112501"), LRActivity.class, "BarCodeNum", "LR2026112501");
		assertOpens(camera(lookup, "LC2026120501"), LCActivity.class, "BarCodeNum", "LC2026120501");
		assertOpens(camera(lookup, "T000001"), LSActivity.class, "BarCodeNum", "T000001");
		// A product code opens no screen by itself. The scanner sets result code 11 and the
		// product screen follows. Waiting for the dealer field shows that the product's lookup
		// reply arrived.
		Activity scanner = cameraScanner(lookup, code(24));
		assertEquals(11, shadowOf(scanner).getResultCode());
		Activity product = follow(scanner);
		waitUntil(() -> text(product, R.id.jingxiaosang).equals("杭州经销商"));
		// A short code that matches nothing finishes the scanner with the not-found toast instead
		// of opening a screen.
		assertTrue(cameraScanner(lookup, "692000").isFinishing());
		assertEquals("未查询到该条形码相关信息！", toast());

		// For user 4 a location code sends the user back to MainActivity with index 1, and the
		// toast says the receiving role cannot scan locations. A product code opens the carrier
		// history detail, keyed by tiaoxingma.
		signIn(4);
		assertOpens(camera(lookup, "A-02-03"), MainActivity.class, "index", 1);
		assertEquals("你是收货角色，无法扫描库位", toast());
		assertOpens(camera(lookup, code(46)), CysHisDetailActivity.class, "tiaoxingma", code(46));
		// For user 6 the same kind of product code opens WLProductSaoMaActivity instead.
		signIn(6);
		assertOpens(camera(lookup, code(57)), WLProductSaoMaActivity.class, "BarCodeNum", code(57));
	}

	/**
	 * Covers indexes 3, 4, 6 and 7, where the opened screen, its extras or the refusal toast
	 * depend on the index, the user and the code's state.
	 */
	@Test
	public void cameraIndexesQueryALocationStartAPackageAndLetWaybillsOut() throws Exception {
		signIn(3);
		// Index 3 passes its depotid through to UndoneOutkwActivity, and a product code there is
		// refused as not a location code.
		Intent byLocation = new Intent().putExtra("index", 3).putExtra("depotid", 3);
		assertEquals(3, assertOpens(camera(byLocation, "A-02-01"), UndoneOutkwActivity.class, "BarCodeNum", "A-02-01").getIntExtra("depotid", 0));
		cameraScanner(byLocation, code(24));
		assertEquals("不是库位条形码！", toast());

		signIn(4);
		Intent newPackage = new Intent().putExtra("index", 4);
		// assertOpens compares boxed values, so depotid has to be read back as the String "3"
		// rather than an int.
		Intent add = assertOpens(camera(newPackage, code(48)), DaBaoInfoAddActivity.class, "company", "杭州经销商");
		assertEquals("3", add.getStringExtra("depotid"));
		cameraScanner(newPackage, code(57));
		// The refusal needs a server reply, so the toast is polled rather than read at once.
		waitUntil(() -> "条形码错误，请扫描承运商未收货条形码！".equals(toast()));

		signIn(5);
		Intent driver = new Intent().putExtra("index", 6);
		// Before the chumen row has a start_time the waybill offers the send-off status, and the
		// trip carries chumenid 1 and isJsy 1.
		Intent trip = assertOpens(camera(driver, "WL2026112801"), LogisticalJxsActivity.class, "status", "确认发货");
		assertEquals(1, trip.getIntExtra("chumenid", 0));
		assertEquals(1, trip.getIntExtra("isJsy", 0));
		row("chumen", "id", 1).put("start_time", "2026-11-28 18:30:00"); // the driver set off
		assertOpens(camera(driver, "WL2026112801"), LogisticalJxsActivity.class, "status", "确认到货");
		// A waybill that has already arrived, and one that has not been let out at the gate, are
		// each refused with their own toast.
		cameraScanner(driver, "WL2026111501");
		waitUntil(() -> "此条码已到货".equals(toast()));
		cameraScanner(driver, "WL2026990001");
		waitUntil(() -> "请先让门卫扫描此条码确认出门".equals(toast()));
		// Index 7 opens the waybill with isMW 1, and a product code is refused there.
		assertOpens(camera(new Intent().putExtra("index", 7), "WL2026112801"), LogisticalJxsActivity.class, "isMW", 1);
		cameraScanner(new Intent().putExtra("index", 7), code(57));
		assertEquals("条形码不正确！", toast());
	}

	/**
	 * Quick mode 6 packs into package 1, quick mode 7 checks receipt against the dealer, and quick
	 * mode 4 marks arrivals until the waybill closes.
	 */
	@Test
	public void cameraQuickModesPackReceiveAndCloseTheWaybill() throws Exception {
		signIn(4);
		// dbid travels as a String, while depotid is an int.
		Activity packing = start(CaptureActivity.class, quick(6).putExtra("dbid", "1").putExtra("depotid", 3));
		long scanning = System.nanoTime();
		scan(packing, code(45), code(55)); // the second code is read before the first one's reply
		assertTrue(System.nanoTime() - scanning < 2_000_000_000L); // the 3 s restart waits on no thread
		// code(45) is packed: flag 4 with dbid 1. code(55) belongs to another carrier, so it is
		// refused and keeps dbid 0.
		waitUntil(() -> item(45).optInt("flag") == 4);
		assertEquals(1, item(45).getInt("dbid"));
		waitUntil(() -> ShadowToast.showedToast("入包成功") && ShadowToast.showedToast("条形码与当前承运商不符!"));
		assertEquals(0, item(55).getInt("dbid"));

		signIn(6);
		DHCCApp.setDepot_id(3); // the dealer's depot, as the home's getUserInfo stores it
		Activity receiving = start(CaptureActivity.class, quick(7));
		scan(receiving, code(61));
		waitUntil(() -> "请确认当前条码是否属于当前经销商！".equals(toast()));
		// The receipt is refused, so item 61 keeps flag 4.
		assertEquals(4, item(61).getInt("flag"));
		Activity arriving = start(CaptureActivity.class, quick(4).putExtra("MastId", "1"));
		scan(arriving, code(57));
		waitUntil(() -> "快速扫码成功！".equals(toast()) && item(57).optInt("flag") == 5);
		// Items 58 and 59 are marked arrived directly in the fixture, so code(60) becomes the last
		// open item. Until it is scanned, LogistStatusId stays 2.
		item(58).put("flag", 5);
		item(59).put("flag", 5);
		assertEquals(2, row("waybills", "id", 1).getInt("LogistStatusId"));
		scan(arriving, code(60));
		waitUntil(() -> "已到货".equals(toast()));
		assertEquals("已到货", row("waybills", "id", 1).getString("LogistStatusName"));
		// The last arrival moves waybill 1 from status 2 to 3 and renames it.
		assertEquals(3, row("waybills", "id", 1).getInt("LogistStatusId"));
	}

	/**
	 * Covers the flashlight toggle, and a gallery picture decoded both through a path cursor and
	 * through a plain input stream.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is decoded as on a device
	public void cameraTorchAndAPickedPicture() throws Exception {
		signIn(1);
		CaptureActivity capture = start(CaptureActivity.class, new Intent().putExtra("index", 1));
		// surfaceCreated is called by hand so the CameraManager opens its camera. The private
		// camera field is then read by reflection to inspect its parameters.
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		java.lang.reflect.Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(CameraManager.get());
		// The first click sets torch mode and the second sets it back to off.
		click(capture, R.id.btn_flashlight);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		click(capture, R.id.btn_flashlight);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

		File picture = new File(capture.getCacheDir(), "code.png");
		// Encodes code(23) as a 300 by 300 QR matrix and paints set cells black and clear cells
		// white, then saves the bitmap as a lossless PNG in the cache directory.
		BitMatrix matrix = new QRCodeWriter().encode(code(23), BarcodeFormat.QR_CODE, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The cursor maps the picked URI to the file through its DATA column, so the scanner can
		// turn the URI into a path.
		Uri uri = Uri.parse("content://gallery/picture/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(java.util.Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] {{picture.getPath()}});
		shadowOf(capture.getContentResolver()).setCursor(uri, cursor);
		click(capture, R.id.btn_selectimage);
		// Selecting an image goes through a chooser. Its result is delivered with the URI as the
		// picked data.
		Intent chooser = shadowOf(capture).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(capture).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
		// The product screen started from the intent the scanner opened shows code(23) at location
		// A-02-03, and the scanner finishes.
		Activity product = start(ProductActivity.class, opened(capture));
		waitUntil(() -> text(product, R.id.tiaoxingma).equals(code(23)));
		assertEquals("A-02-03", text(product, R.id.cktm));
		assertTrue(capture.isFinishing());

		CaptureActivity again = start(CaptureActivity.class, new Intent().putExtra("index", 1));
		// With no cursor registered, the same picture is reachable only as an input stream, and it
		// still decodes to code(23).
		Uri noCursor = Uri.parse("content://gallery/picture/8"); // a provider that answers the query with no cursor
		shadowOf(again.getContentResolver()).registerInputStream(noCursor, new FileInputStream(picture));
		click(again, R.id.btn_selectimage);
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(noCursor));
		assertOpens(opened(again), ProductActivity.class, "BarCodeNum", code(23));
	}

	/**
	 * Model SQ46 selects BarCodeScannerActivity for the rescan button. The broadcast code, the
	 * sign-off status 8 and LossScannerActivity are each routed.
	 */
	@Test
	public void C2_pdaScannerRoutesTheBroadcastCodeAndTheOlderScannerToo() throws Exception {
		ShadowBuild.setModel("SQ46");
		signIn(1);
		Activity place = start(WHDetailActivity.class, new Intent().putExtra("BarCodeNum", "A-02-03"));
		ListView stock = list(place, R.id.sanmiao_listview);
		// A-02-03 lists 3 rows, and the broadcast A-02-02 opens a location with 8 rows.
		waitUntil(() -> rows(stock) == 3);
		click(place, R.id.tv_whd_rescan);
		Activity pda = follow(place);
		assertEquals(BarCodeScannerActivity.class, pda.getClass());
		broadcast(pda, "A-02-02");
		Activity next = follow(pda);
		assertEquals("A-02-02", next.getIntent().getStringExtra("BarCodeNum"));
		waitUntil(() -> rows(list(next, R.id.sanmiao_listview)) == 8);

		assertOpens(pda(new Intent().putExtra("index", 1), "LC2026120501"), LCActivity.class, "BarCodeNum", "LC2026120501");
		assertOpens(pda(new Intent().putExtra("index", 1), "T000002"), LSActivity.class, "BarCodeNum", "T000002");
		assertOpens(pda(new Intent().putExtra("index", 1), code(22)), ProductActivity.class, "BarCodeNum", code(22));
		// Status 8, with BarCodeNum and tiaoxingma both equal to the scanned code, opens the
		// product detail with scaned set to true.
		Intent sign = new Intent().putExtra("status", 8).putExtra("BarCodeNum", code(57)).putExtra("tiaoxingma", code(57));
		Intent signed = assertOpens(pda(sign, code(57)), WLProductDetailActivity.class, "tiaoxingma", code(57));
		assertTrue(signed.getBooleanExtra("scaned", false));

		signIn(4);
		Activity older = start(LossScannerActivity.class, new Intent().putExtra("index", 1));
		broadcast(older, "BJWL2026112802");
		assertOpens(shadowOf(older).getNextStartedActivity(), LogisticalJxsActivity.class, "BarCodeNum", "BJWL2026112802");
		signIn(2);
		Activity older2 = start(LossScannerActivity.class, new Intent().putExtra("index", 1));
		broadcast(older2, code(23));
		assertOpens(shadowOf(older2).getNextStartedActivity(), ProductActivity.class, "BarCodeNum", code(23));
		// As in the camera scanner, a product code sets result code 11 on the scanner.
		assertEquals(11, shadowOf(older2).getResultCode());
	}

	/**
	 * Model i6200S is used with quick statuses 1, 2, 5 and 11 as user 1, 3 and 6 as user 4, and 7
	 * and 4 as user 6. pda() returns null in quick mode, so every check polls the fixture.
	 */
	@Test
	public void pdaQuickModesPostOneUpdateEachAndNoPackingAfterwards() throws Exception {
		ShadowBuild.setModel("i6200S");
		signIn(1);
		pda(quick(1).putExtra("joinid", 1), code(1));
		waitUntil(() -> item(1).optInt("flag") == 1);
		pda(quick(2).putExtra("depotid", 3).putExtra("salse_depot_id", 1), code(24));
		waitUntil(() -> item(24).optInt("flag") == 3);
		pda(quick(5).putExtra("whcode", "A-02-02").putExtra("depotid", 3), code(30));
		waitUntil(() -> item(30).optInt("flag") == 3);
		// Scanning location A-01-01 under joinid 1 sets whscan on item 1 and leaves item 2 at 0.
		pda(quick(11).putExtra("joinid", 1), "A-01-01");
		waitUntil(() -> item(1).optInt("whscan") == 1);
		assertEquals(0, item(2).getInt("whscan"));

		signIn(4);
		pda(quick(3), code(46));
		waitUntil(() -> item(46).optInt("flag") == 4);
		pda(quick(6).putExtra("dbid", "2").putExtra("depotid", 3), code(47));
		waitUntil(() -> item(47).optInt("flag") == 4 && item(47).optInt("dbid") == 2);

		signIn(6);
		DHCCApp.setDepot_id(3);
		pda(quick(7), code(57));
		waitUntil(() -> item(57).optInt("flag") == 5);
		// As in the camera test, items 59 and 60 are marked arrived directly, so code(58) is the
		// last one and closes waybill 1.
		item(59).put("flag", 5);
		item(60).put("flag", 5);
		pda(quick(4).putExtra("MastId", "1"), code(58));
		waitUntil(() -> ShadowToast.showedToast("已到货"));
		assertEquals(3, row("waybills", "id", 1).getInt("LogistStatusId"));
		// no update is followed by a packing post of its code, which would answer "条形码错误!"
		assertFalse(ShadowToast.showedToast("条形码错误!"));
	}

	/**
	 * Covers a product opened from a scanned code and a code typed into the search field.
	 */
	@Test
	public void C3_productShowsAScannedOrTypedCode() throws Exception {
		signIn(1);
		Activity scanned = start(ProductActivity.class, new Intent().putExtra("BarCodeNum", code(36)));
		waitUntil(() -> text(scanned, R.id.jingxiaosang).equals("苏州经销商"));
		assertEquals("XS2026120002", text(scanned, R.id.dingdanhao));
		assertEquals("未出库", text(scanned, R.id.zhuangtai));

		Activity typed = start(ProductActivity.class, new Intent());
		assertEquals("", text(typed, R.id.tiaoxingma));
		// A 12-digit code is refused with the 13-digit toast before any request is made.
		type(typed, R.id.et_main_chaxun, "692000000002");
		click(typed, R.id.btn_main_call);
		assertEquals("请输入13位条形码", toast());
		type(typed, R.id.et_main_chaxun, code(22));
		click(typed, R.id.btn_main_call);
		waitUntil(() -> text(typed, R.id.zhuangtai).equals("已入库"));
		assertEquals("驱动桥", text(typed, R.id.lingjianzhongwenming));
		// This in-stock item has no dealer, so its dealer field stays empty.
		assertEquals("", text(typed, R.id.jingxiaosang));
		assertEquals("发货区B排3层", text(typed, R.id.cangwei));
		// An unknown 13-digit code gives the not-found toast and clears the status shown from the
		// previous lookup back to "".
		type(typed, R.id.et_main_chaxun, "6920000000999");
		click(typed, R.id.btn_main_call);
		waitUntil(() -> "未查询到该条形码相关信息！".equals(toast()));
		assertEquals("", text(typed, R.id.zhuangtai));
	}

	/**
	 * Checks the LR entry and LC exit batch screens, the temporary product T000001 and its ledger.
	 */
	@Test
	public void C4_batchCodesTheTemporaryProductAndItsLedger() throws Exception {
		signIn(2);
		Activity lr = start(LRActivity.class, new Intent().putExtra("BarCodeNum", "LR2026120801"));
		waitUntil(() -> text(lr, R.id.tv_rkhj).equals("入库合计：30"));
		assertEquals("采购单号：CGD2026120801", text(lr, R.id.tv_cgdh));
		assertEquals("零件中文名：密封圈", text(lr, R.id.tv_ljzwm));
		Activity lc = start(LCActivity.class, new Intent().putExtra("BarCodeNum", "LC2026120501"));
		waitUntil(() -> text(lc, R.id.tv_ckhj).equals("出库合计：50"));
		assertEquals("出库时间：2026-12-05 14:00:00", text(lc, R.id.tv_cktime));
		// An LC code sent to the entry screen LRActivity is answered with the no-such-code toast.
		start(LRActivity.class, new Intent().putExtra("BarCodeNum", "LC2026120501"));
		waitUntil(() -> "查无此码".equals(toast()));

		Activity ls = start(LSActivity.class, new Intent().putExtra("BarCodeNum", "T000001"));
		waitUntil(() -> text(ls, R.id.tv_kucun).equals("库存：100"));
		assertEquals("库位：A-01-03", text(ls, R.id.tv_kuwei));
		click(ls, R.id.btn_lsk);
		Activity ledger = follow(ls);
		ListView lines = list(ledger, R.id.lv_lsk);
		waitUntil(() -> rows(lines) == 3);
		// Ledger values are time, part number, name, order, in, out, balance, person and remark.
		// Row 0 takes in 120, so the balance is 120. Row 1 sends out 50, leaving 120 - 50 = 70.
		// Row 2 takes in 30, giving 70 + 30 = 100, which matches the stock of 100.
		assertEquals("2026-11-25 10:00\nMFQ-010\n密封圈\nCG2026112501\n120\n0\n120\n赵仓管\n\n", values(lines, 0));
		assertEquals("2026-12-05 14:00\nMFQ-010\n密封圈\nXS2026120501\n0\n50\n70\n孙发货\n杭州补货\n", values(lines, 1));
		assertTrue(values(lines, 2).contains("\n30\n0\n100\n"));
		start(LSActivity.class, new Intent().putExtra("BarCodeNum", "T000009"));
		waitUntil(() -> "未查询到该条形码相关信息！".equals(toast()));
	}

	/**
	 * Covers the location list, a location's products, a stock-take edit, the location detail,
	 * rescanning and reloading the list.
	 */
	@Test
	public void C5_locationsListTheirStockAndAStockTakeChangesIt() throws Exception {
		signIn(1);
		Activity repo = start(RepoActivity.class, new Intent());
		// The title carries the count of 10 locations, and row 5 holds A-02-03 with its values.
		waitUntil(() -> text(repo, R.id.tv_title).equals("库位列表(10)"));
		ListView places = list(repo, R.id.lv_repo_pullrefresh);
		assertEquals("A-02-03\n二排三层\n华东仓\n发货区B排3层\n", values(places, 5));
		tap(places, 6);
		Activity products = follow(repo);
		ListView stock = list(products, R.id.lv_repo_detail_pullrefresh);
		waitUntil(() -> rows(stock) == 3);
		assertTrue(line(stock, 0).startsWith("图      号：QDQ-300\n零件中文名：驱动桥\n产品条码：" + code(22) + "\n仓库位置：发货区B排3层\n库位条码：A-02-03\n"));
		assertTrue(line(stock, 0).endsWith("当前库存：1\n添加时间：2026-11-20 15:00:00\n修改\n"));
		stock.getAdapter().getView(1, null, stock).findViewById(R.id.tv_update).performClick();
		Activity count = follow(products);
		assertEquals(code(22), text(count, R.id.tv_cptm));
		// An empty count is refused. A count of 3 is stored as product_num in the pankus row and
		// closes the screen.
		click(count, R.id.queding);
		assertEquals("请输入盘点数量", toast());
		type(count, R.id.ed_pdsl, "3");
		click(count, R.id.queding);
		waitUntil(count::isFinishing);
		assertEquals("库存修改成功！", toast());
		assertEquals(3, row("pankus", "product_code", code(22)).getInt("product_num"));
		// onResume reads the products again, so the first row shows the new stock of 3.
		call(products, "onResume");
		waitUntil(() -> line(stock, 0).contains("当前库存：3\n"));
		// With item 23 at flag 3, location A-02-03 lists two rows.
		item(23).put("flag", 3);
		Activity place = start(WHDetailActivity.class, new Intent().putExtra("BarCodeNum", "A-02-03"));
		ListView there = list(place, R.id.sanmiao_listview);
		waitUntil(() -> rows(there) == 2);
		assertTrue(line(there, 0).contains("当前库存：3\n"));

		// Rescanning finishes the detail and starts the camera for a result. That intent, fed
		// location A-02-01, opens the new location.
		click(place, R.id.tv_whd_rescan);
		assertTrue(place.isFinishing());
		assertOpens(camera(shadowOf(place).getNextStartedActivityForResult().intent, "A-02-01"), WHDetailActivity.class, "BarCodeNum", "A-02-01");
		Activity unknown = start(WHDetailActivity.class, new Intent().putExtra("BarCodeNum", "Z-09-09"));
		waitUntil(unknown::isFinishing);
		assertEquals("暂无此条形码信息！", toast());

		// onStart reads the page again and sets a new adapter, which the identity check detects.
		Object before = places.getAdapter();
		call(repo, "onStart"); // back on the list, which reads its page again
		waitUntil(() -> places.getAdapter() != before);
		pull(repo, R.id.lv_repo_pullrefresh, false);
		// After the pull the title count goes from 10 to 11.
		waitUntil(() -> text(repo, R.id.tv_title).equals("库位列表(11)"));
	}

	/**
	 * The empty and malformed inputs are refused, and a valid code starts the detail for a result.
	 */
	@Test
	public void C6_queryOpensTheItemOfATypedCode() throws Exception {
		signIn(6);
		Activity query = start(ChaXunActivity.class, new Intent());
		click(query, R.id.btn_main_call);
		assertEquals("请输入正确的条形码", toast());
		// A code with a leading letter starts nothing and shows no asserted toast.
		type(query, R.id.et_main_chaxun, "w" + code(57));
		click(query, R.id.btn_main_call);
		assertNull(shadowOf(query).getNextStartedActivity());
		type(query, R.id.et_main_chaxun, code(57));
		click(query, R.id.btn_main_call);
		ShadowActivity.IntentForResult detail = shadowOf(query).getNextStartedActivityForResult();
		// The detail is started for a result with request code 99.
		assertEquals(99, detail.requestCode);
		assertOpens(detail.intent, WLProductDetailActivity.class, "BarCodeNum", code(57));
	}

	// ---- helpers ----

	private static Intent quick(int status) {
		// pda() checks for the quickscan extra, and status picks the quick action.
		return new Intent().putExtra("quickscan", 1).putExtra("status", status);
	}

	/** Asserts the screen the intent opens and one of its extras; returns the intent. */
	private static Intent assertOpens(Intent intent, Class<?> screen, String extra, Object value) {
		// The screen is matched by the component's class name.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The extra is compared as a boxed object, so an int 1 does not match a String "1".
		assertEquals(value, intent.getExtras().get(extra));
		return intent;
	}

	/** What the camera scanner opens for the code. */
	private Intent camera(Intent extras, String code) {
		return opened(cameraScanner(extras, code));
	}

	/** The screen the activity opens, once it has (at once, after a reply, or from the decode thread). */
	private Intent opened(Activity from) {
		// peek leaves the intent queued so next() can take it. Polling covers screens opened only
		// after a server reply or from the decode thread.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	/**
	 * A PDA scanner started with the extras reads the code (the hardware scanner's broadcast) and leaves the screen;
	 * returns what it opens (null in quick mode).
	 */
	private Intent pda(Intent extras, String code) throws Exception {
		Activity scanner = start(BarCodeScannerActivity.class, extras);
		broadcast(scanner, code);
		// In quick mode the scanner opens no screen, so waiting would time out.
		return extras.hasExtra("quickscan") ? null : opened(scanner);
	}

	/** The hardware scanner's broadcast of the code, while the scanner is on the screen; then the scanner pauses. */
	private static void broadcast(Activity scanner, String code) throws Exception {
		// getBytes uses the platform charset, and the length extra is the byte count.
		byte[] bytes = code.getBytes();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("urovo.rcv.message").putExtra("barocode", bytes)
				.putExtra("length", bytes.length).putExtra("barcodeType", (byte) 0));
		// sendBroadcast only queues delivery. Idling the main looper runs the scanner's receiver
		// before the pause.
		shadowOf(Looper.getMainLooper()).idle();
		call(scanner, "onPause");
	}

	/** The visible texts of a row (0 = the first below the pull-to-refresh header), one a line. */
	private static String line(ListView list, int row) {
		StringBuilder all = new StringBuilder();
		// The header count is added so that row 0 is the first data row.
		texts(list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list), all);
		return all.toString();
	}

	/** The row's values, without the labels (texts ending in "："). */
	private static String values(ListView list, int row) {
		// A text ending in the full-width colon is dropped together with its newline. For example,
		// "库位：\nA-02-03\n" becomes "A-02-03\n".
		return line(list, row).replaceAll("[^\n]*：\n", "");
	}
}
