/*
 * Runs a camera barcode scanner and acts on each decoded code, either by posting it to a server or
 * by opening another screen. The camera opens once the preview surface exists, and
 * CaptureActivityHandler then drives decoding and hands each result to handleDecode. handleDecode
 * reads extras from the launching intent (index, status, quickscan, scaned and others) to pick a
 * branch. In quick-scan mode the screen stays open and sends one update per code; otherwise it
 * forwards the code and finishes. A code can also be decoded from a gallery image through
 * selectImage, onActivityResult and scanningImage on a worker thread. Server calls go through the
 * shared Volley queue from DHCCApp, either as direct JsonObjectRequests or as Utils.postPackeddata
 * subclasses whose usedData builds the body and whose praseData handles the reply.
 */
package com.zxing.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.CysHisDetailActivity;
import com.fenrivan.DHCCApp;
import com.fenrivan.DaBaoInfoActivity;
import com.fenrivan.DaBaoInfoAddActivity;
import com.fenrivan.DaoHangActivity;
import com.fenrivan.DeatilActivityByKD;
import com.fenrivan.DetailActivity;
import com.fenrivan.JxsShouhuoDetailActivity;
import com.fenrivan.LCActivity;
import com.fenrivan.LRActivity;
import com.fenrivan.LSActivity;
import com.fenrivan.LogisticalJxsActivity;
import com.fenrivan.MainActivity;
import com.fenrivan.ProductActivity;
import com.fenrivan.R;
import com.fenrivan.UndoneOutkwActivity;
import com.fenrivan.WHDetailActivity;
import com.fenrivan.WLProductDetailActivity;
import com.fenrivan.WLProductSaoMaActivity;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.SpeakUtils;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.iflytek.sunflower.FlowerCollector;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Gates the MediaPlayer beep; onResume sets it to false before initBeepSound reads it, and
	 * playBeepSoundAndVibrate checks it again.
	 */
	private boolean playBeep;
	/**
	 * Left and right MediaPlayer volume on the 0 to 1 scale, so the beep plays at one tenth of
	 * full volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	/**
	 * Created by initCamera only after the camera driver opens, and set back to null in onPause,
	 * so a null value means decoding is not running.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private ImageView cancelScanButton;
	/**
	 * Records whether the preview surface exists, so onResume can open the camera at once or wait
	 * for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * Both this and characterSet are reset to null in each onResume and passed unchanged to the
	 * CaptureActivityHandler constructor.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * Named like its type; in this class the simple name SpeakUtils means this field, because Java
	 * resolves a simple name to a variable before a type.
	 */
	private SpeakUtils SpeakUtils;
	private ImageView flashlightButton;
	private ImageView selectimageButton;
	/**
	 * Torch state toggled by the flashlight button; it also picks which icon the button shows.
	 */
	private boolean flashlight = false;
	/**
	 * Request code for the image chooser, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE = 0;
	private String photo_path;
	private Bitmap scanBitmap;
	/**
	 * Launching intent, read on each resume; the request builders read extras from it, and
	 * handleDecode retargets it with setClass so its extras are carried to the next screen.
	 */
	private Intent intent;
	/**
	 * Recreated in every onResume and released in every onPause; soundsuccess and soundfail below
	 * are sample ids inside this pool.
	 */
	private SoundPool soundpool = null;
	private int soundid;
	private int soundfail;
	private int soundsuccess;
	private String resultString;
	/**
	 * This field and newcompany let parseData compare the company of each quick-scanned code with
	 * the one before.
	 */
	private String oldcompany;
	private String newcompany;
	protected String whcode;
	/**
	 * Like the SpeakUtils field, this instance hides the Constants type, so each Constants.getURL_
	 * call in this class goes through it.
	 */
	private Constants Constants = new Constants();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_camera);
		// CameraManager must be initialised here before CameraManager.get() is used in onResume,
		// onPause or initCamera.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		cancelScanButton = (ImageView) findViewById(R.id.btn_cancel_scan);

		flashlightButton = (ImageView) findViewById(R.id.btn_flashlight);
		selectimageButton = (ImageView) findViewById(R.id.btn_selectimage);
		hasSurface = false;
		// The timer is told of each decode in handleDecode and shut down in onDestroy.
		inactivityTimer = new InactivityTimer(this);
		SpeakUtils = new SpeakUtils(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Captured on each resume; every later extra lookup in this class reads this field.
		intent = getIntent();
		// A pool of at most one stream on the notification stream; it is rebuilt here because
		// onPause releases the previous one.
		soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
		soundid = soundpool.load("/etc/Scan_new.ogg", 1);
		soundsuccess = soundpool.load(this, R.raw.scan_success, 1);
		soundfail = soundpool.load(this, R.raw.beep, 1);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface outlived the pause, the camera opens now; otherwise this activity
		// registers as the surface callback, and surfaceCreated opens it.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push-buffer surfaces were needed for camera preview on old platform versions; newer
			// versions set the type themselves and ignore this call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = false;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// A silent or vibrate ringer mode also leaves the beep off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		// Listeners are attached again on each resume; each call replaces the previous listener on
		// the same view.
		cancelScanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		flashlightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the state first, so the branch below opens the torch when it was off and
				// closes it when it was on.
				flashlight = !flashlight;
				if (flashlight) {
					CameraManager.get().openFlaslight();
					flashlightButton.setImageResource(R.drawable.nsg);
				} else {
					CameraManager.get().closeFlaslight();
					flashlightButton.setImageResource(R.drawable.sg);
				}
			}
		});
		selectimageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImage();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Decoding is stopped before the camera driver is closed, and the handler is cleared so
		// initCamera builds a new one on the next resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		soundpool.release();
		// Reports the end of the page and the pause to the FlowerCollector analytics library.
		FlowerCollector.onPageEnd("Wel");
		FlowerCollector.onPause(this);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
		// Stops and destroys the speech engine only when it was created.
		if (SpeakUtils.mTts != null) {
			SpeakUtils.mTts.stopSpeaking();
			SpeakUtils.mTts.destroy();
		}
	}

	/**
	 * Called with each decoded result and picks one branch from the intent extras. Quick-scan mode
	 * posts the code and keeps scanning. With status 0 and nothing scanned yet, the branch depends
	 * on the index extra. Statuses 11, 7 and 8 forward the first scan to a detail screen. Any
	 * other call compares the code with the expected tiaoxingma extra.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// The names are crossed: currentStatus holds the index extra and index holds the status
		// extra, and all branches below use them that way.
		int currentStatus = intent.getIntExtra("index", 0);
		int index = intent.getIntExtra("status", 0);
		int kuweimoshi = intent.getIntExtra("kuweimoshi", 0);
		int joinid = intent.getIntExtra("joinid", 0);
		int depotid = intent.getIntExtra("depotid", 0);
		int salse_depot_id = intent.getIntExtra("salse_depot_id", 0);
		int quickscan = intent.getIntExtra("quickscan", 0);
		boolean scaned = intent.getBooleanExtra("scaned", false);
		whcode = intent.getStringExtra("whcode");
		// Resets the inactivity timer and gives vibration feedback before any branch runs.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		resultString = result.getText();
		// In quick-scan mode the scanner stays open. Each code fires one server update chosen by
		// index, and the preview is restarted after 3 seconds so the next code can be read. The
		// restart is a delayed message to the handler, so the main thread does not wait for it.
		if (quickscan == 1) {
			// Status 3 goes to the carrier update and status 5 to the location update. Any status
			// not named here falls to quickchangeStatus, whose body from packData carries flag
			// status + 1; for example, status 2 sends flag 3.
			if (index == 4) {
				wlChangeCodeStatus(resultString);
			} else if (index == 11) {
				updatejoinwhStatus(resultString);
			} else if (index == 3) {
				quickchangeKDStatus(index, resultString);
			} else if (index == 5) {
				quickchangeStatusByKW(index, resultString);
			} else if (index == 6) {
				getCodeId(resultString);
			} else if (index == 7) {
				updateStatusbyJXS(resultString);
			} else {
				quickchangeStatus(index, resultString);
			}
			if (handler != null) {
				handler.sendEmptyMessageDelayed(R.id.restart_preview, 3000);
			}
		} else if (index == 0 && !scaned) {
			// An empty result shows a toast and neither finishes nor opens another screen.
			if (resultString.equals("")) {
				Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
			} else {
				switch (currentStatus) {
				case 1:
					Log.e("中间大圆圈", currentStatus + "");
					// The tests run in order and the first match wins, so any code containing a
					// hyphen is handled as a location code before the WL, LR, LC and DB prefixes
					// are tried. For example, WL-5 goes to WHDetailActivity (or MainActivity for
					// role 4), not LogisticalJxsActivity.
					if (resultString.contains("-") && DHCCApp.getRoleid() == 4) {
						Utils.printToast(this, "你是收货角色，无法扫描库位");
						intent.setClass(CaptureActivity.this, MainActivity.class);
						startActivity(intent);
					} else if (resultString.contains("-") && DHCCApp.getRoleid() != 4) {
						intent.setClass(CaptureActivity.this, WHDetailActivity.class);
						intent.putExtra("BarCodeNum", resultString);
						startActivity(intent);
					} else if (resultString.contains("WL") || resultString.contains("BJWL")) {
						intent.setClass(CaptureActivity.this, LogisticalJxsActivity.class);
						intent.putExtra("BarCodeNum", resultString);
						startActivity(intent);
					} else if (resultString.contains("LR")) {
						intent.setClass(CaptureActivity.this, LRActivity.class);
						intent.putExtra("BarCodeNum", resultString);
						startActivity(intent);
					} else if (resultString.contains("LC")) {
						intent.setClass(CaptureActivity.this, LCActivity.class);
						intent.putExtra("BarCodeNum", resultString);
						startActivity(intent);
					} else if (resultString.contains("DB")) {
						intent.setClass(CaptureActivity.this, DaBaoInfoActivity.class);
						intent.putExtra("dbcode", resultString);
						startActivity(intent);
					} else if (DHCCApp.getRoleid() == 4) {
						intent.setClass(this, CysHisDetailActivity.class);
						intent.putExtra("tiaoxingma", resultString).putExtra("index", 1);
						setResult(11, intent);
						if (intent.getIntExtra("index", 0) == 1) {
							startActivity(intent);
						}
						finish();
					} else if (DHCCApp.getRoleid() == 6) {
						intent.setClass(CaptureActivity.this, WLProductSaoMaActivity.class);
						intent.putExtra("BarCodeNum", resultString);
						startActivity(intent);
					} else if (DHCCApp.getRoleid() == 0 || DHCCApp.getRoleid() == 1 || DHCCApp.getRoleid() == 2
							|| DHCCApp.getRoleid() == 3) {
						if (resultString.length() == 7) {
							intent.setClass(CaptureActivity.this, LSActivity.class);
							intent.putExtra("BarCodeNum", resultString);
							startActivity(intent);
						} else if (resultString.length() == 13) {

							intent.setClass(this, ProductActivity.class);
							intent.putExtra("BarCodeNum", resultString);
							setResult(11, intent);
							// In case 1 the index extra is already 1 (it is what selected this
							// case), so ProductActivity is also started.
							if (intent.getIntExtra("index", 0) == 1) {
								startActivity(intent);
							}
							finish();
						} else {
							Utils.printToast(this, "未查询到该条形码相关信息！");
						}
					}
					// Every case-1 path ends here, including those that already called finish; a
					// second finish has no extra effect.
					finish();
					break;
				case 3:
					Log.e("库位扫码查询", currentStatus + "");
					// Only codes containing a hyphen are accepted as location codes; the depot id
					// extra is passed on to the next screen.
					if (resultString.contains("-")) {
						intent.setClass(CaptureActivity.this, UndoneOutkwActivity.class);
						intent.putExtra("BarCodeNum", resultString);
						intent.putExtra("depotid", depotid);
						startActivity(intent);
					} else {
						T.showShort(CaptureActivity.this, "不是库位条形码！");
					}
					finish();
					break;
				case 4:
					Log.e("新建打包信息", currentStatus + "");
					// The lookup is only queued here and the activity finishes at once; the
					// response handler in getCompanyname opens the next screen later.
					getCompanyname(resultString);
					finish();
					break;
				case 5:
					Log.e("扫描获取目的地", currentStatus + "导航");
					getAddress(resultString);
					finish();
					break;
				case 6:
					// Only codes containing WL are checked against the exit records; any other
					// code shows a toast.
					if (resultString.contains("WL") || resultString.contains("BJWL")) {
						searchChumen(resultString);
					} else {
						T.showShort(CaptureActivity.this, "条形码不正确！");
					}
					finish();
					break;
				case 7:
					// Same WL test as case 6, but the code goes straight to LogisticalJxsActivity
					// with isMW set to 1.
					if (resultString.contains("WL") || resultString.contains("BJWL")) {
						intent.setClass(CaptureActivity.this, LogisticalJxsActivity.class);
						intent.putExtra("BarCodeNum", resultString);
						intent.putExtra("isMW", 1);
						startActivity(intent);
					} else {
						T.showShort(CaptureActivity.this, "条形码不正确！");
					}
					finish();
					break;
				default:
					finish();
					break;
				}
			}
		} else if (index == 11 && !scaned) {
			// Statuses 11 and 8 open WLProductDetailActivity and status 7 opens
			// JxsShouhuoDetailActivity; each marks scaned as true so the next scan from that
			// screen takes the comparison branches below.
			intent.setClass(this, WLProductDetailActivity.class);
			intent.putExtra("scaned", true);
			intent.putExtra("tiaoxingma", resultString);
			startActivity(intent);
			finish();
		} else if (index == 7 && !scaned) {
			intent.setClass(this, JxsShouhuoDetailActivity.class);
			intent.putExtra("scaned", true);
			intent.putExtra("tiaoxingma", resultString);
			startActivity(intent);
			finish();
		} else if (index == 8 && !scaned) {
			intent.setClass(this, WLProductDetailActivity.class);
			intent.putExtra("scaned", true);
			intent.putExtra("tiaoxingma", resultString);
			startActivity(intent);
			finish();
		} else if (!(resultString.equals(intent.getStringExtra("tiaoxingma")))) {
			Toast.makeText(this, "条形码和选择的货品不符", Toast.LENGTH_LONG).show();
			intent.setClass(this, DetailActivity.class);
			intent.putExtra("status", index);
			intent.putExtra("kuweimoshi", kuweimoshi);
			intent.putExtra("scaned", false);
			intent.putExtra("joinid", joinid);
			intent.putExtra("depotid", depotid);
			intent.putExtra("salse_depot_id", salse_depot_id);
			intent.putExtra("whcode", whcode);
			intent.putExtra("tiaoxingma", resultString);
			setResult(102, intent);
			startActivity(intent);
			finish();
		} else {
			// A matching code is confirmed with scaned true. Role 4 gets DeatilActivityByKD with
			// only status and code; other roles get DetailActivity with all depot, join and
			// location extras.
			if (DHCCApp.getRoleid() == 4) {
				intent.setClass(this, DeatilActivityByKD.class);
				intent.putExtra("status", index);
				intent.putExtra("scaned", true);
				intent.putExtra("tiaoxingma", resultString);
				startActivity(intent);
			} else {
				intent.setClass(this, DetailActivity.class);
				intent.putExtra("status", index);
				intent.putExtra("kuweimoshi", kuweimoshi);
				intent.putExtra("scaned", true);
				intent.putExtra("joinid", joinid);
				intent.putExtra("depotid", depotid);
				intent.putExtra("salse_depot_id", salse_depot_id);
				intent.putExtra("whcode", whcode);
				intent.putExtra("tiaoxingma", resultString);
				startActivity(intent);
			}
			finish();
		}
	}

	/**
	 * 根据条码查询出门记录，按发货、到货时间决定下一步
	 */
	protected void searchChumen(final String code) {
		new Utils.postPackeddata(Constants.getURL_SEARCHCHUMEN(), DHCCApp.getRequestQueue()) {
			@Override
			public JSONObject usedData() {
				JSONObject requestData = new JSONObject();
				try {
					requestData.put("VouNo", code);
					requestData.put("user_id", DHCCApp.getUserid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return requestData;
			}

			@Override
			public void praseData(JSONObject responese) {
				try {
					// Only the first record of the daya array is read. A JSON null read with
					// getString comes back as the text null, which is why the times are compared
					// with that string. No start time opens confirm-shipment; a start but no end
					// opens confirm-arrival; both show an already-arrived toast.
					if (responese.getInt("returncode") == 0) {
						JSONArray jsonArray = responese.getJSONArray("daya");
						String start_time = jsonArray.getJSONObject(0).getString("start_time");
						String end_time = jsonArray.getJSONObject(0).getString("end_time");
						int joinid = jsonArray.getJSONObject(0).getInt("id");
						if (start_time.equals("null")) {
							Intent intent = new Intent(CaptureActivity.this, LogisticalJxsActivity.class);
							intent.putExtra("BarCodeNum", code);
							intent.putExtra("chumenid", joinid);
							intent.putExtra("status", "确认发货");
							intent.putExtra("isJsy", 1);
							startActivity(intent);
						} else if (!start_time.equals("null") && end_time.equals("null")) {
							Intent intent = new Intent(CaptureActivity.this, LogisticalJxsActivity.class);
							intent.putExtra("BarCodeNum", code);
							intent.putExtra("chumenid", joinid);
							intent.putExtra("status", "确认到货");
							intent.putExtra("isJsy", 1);
							startActivity(intent);
						} else if (!start_time.equals("null") && !end_time.equals("null")) {
							T.showShort(CaptureActivity.this, "此条码已到货");
							finish();
						}
					} else if (responese.getInt("returncode") == 1) {
						T.showShort(CaptureActivity.this, "请先让门卫扫描此条码确认出门");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/***
	 * 经销商扫码，判断此条码是否属于当前经销商
	 * 
	 * @param resultString
	 */
	private void updateStatusbyJXS(final String resultString) {
		new Utils.postPackeddata(Constants.getURL_UPDATESTATUSBYJXS(), DHCCApp.getRequestQueue()) {
			@Override
			public JSONObject usedData() {
				JSONObject requestData = new JSONObject();
				try {
					requestData.put("product_code", resultString);
					// The dealer check sends flag 5 with the current depot id; wlChangeCodeStatus
					// sends the same three fields to the same URL.
					requestData.put("flag", 5);
					requestData.put("depot_id", DHCCApp.getDepot_id());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("经销商扫码更新", requestData.toString());
				return requestData;
			}

			@Override
			public void praseData(JSONObject responese) {
				try {
					// The raw value is cast to int, which works only when the parsed reply holds
					// an Integer; any failure here is caught by the broad catch below.
					if ((int) responese.get("returncode") == 0) {
						Utils.printToastKD(CaptureActivity.this,
								responese.getJSONObject("daya").getString("company") + "\n快速扫码成功！");
						if (DHCCApp.getSpeakswitch().equals("开")) {
							SpeakUtils.mTts.startSpeaking("扫码成功！", SpeakUtils.mTtsListener);
						}
					} else {
						Utils.printToast(CaptureActivity.this, "请确认当前条码是否属于当前经销商！");
						if (DHCCApp.getSpeakswitch().equals("开")) {
							SpeakUtils.mTts.startSpeaking("请确认当前条码是否属于当前经销商！", SpeakUtils.mTtsListener);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Asks how many codes remain under the MastId extra; when the reply gives a codenum of 0,
	 * logisticalFinsh marks the shipment arrived. Called after each successful wlChangeCodeStatus.
	 */
	private void logisticalNum() {
		new Utils.postPackeddata(Constants.getURL_getEquiCodeTotalbyEqui(), DHCCApp.getRequestQueue()) {
			@Override
			public JSONObject usedData() {
				JSONObject usedData = new JSONObject();
				try {
					usedData.put("MastId", intent.getStringExtra("MastId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("getEquiCodeTotalbyEqui", usedData.toString());
				return usedData;
			}

			@Override
			public void praseData(JSONObject usedData) {
				try {
					if (usedData.getInt("codenum") == 0) {
						logisticalFinsh();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Builds a fresh intent, so none of the launching intent's extras are passed to
	 * ProductActivity.
	 */
	private void startProducActivity(String BarCode) {
		Intent intent = new Intent(CaptureActivity.this, ProductActivity.class);
		intent.putExtra("BarCodeNum", BarCode);
		startActivity(intent);
	}

	/**
	 * If the driver fails to open, the method returns without a handler, so no decoding starts and
	 * no error is shown. An existing handler is kept rather than replaced.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first creation opens the camera; surfaceDestroyed clears the flag so the next
		// surface opens it again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	private void wlChangeCodeStatus(final String resultString) {

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, Constants.getURL_UPDATESTATUSBYJXS(),
				packWlCodeData(resultString), new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject responese) {
						try {
							// On success the remaining-code count is checked, which can end in
							// logisticalFinsh; a failure only gives spoken and toast feedback.
							if ((int) responese.get("returncode") == 0) {
								if (DHCCApp.getSpeakswitch().equals("开")) {
									SpeakUtils.mTts.startSpeaking("扫码成功！", SpeakUtils.mTtsListener);
								}
								Utils.printToast(CaptureActivity.this, "快速扫码成功！");
								logisticalNum();
							} else {
								if (DHCCApp.getSpeakswitch().equals("开")) {
									SpeakUtils.mTts.startSpeaking("扫码错误！", SpeakUtils.mTtsListener);
								}
								Utils.printToast(CaptureActivity.this, "快速扫码失败，请重新扫描！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						Utils.printToast(CaptureActivity.this, "网络不给力，请稍后再试！");
					}
				});
		DHCCApp.getRequestQueue().add(jsonObjectRequest);
	}

	private JSONObject packWlCodeData(String reultString) {
		JSONObject putData = new JSONObject();
		try {
			putData.put("product_code", reultString);
			putData.put("depot_id", DHCCApp.getDepot_id());
			putData.put("flag", 5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("wl_saomiao", putData.toString());
		return putData;
	}

	/**
	 * Generic quick-scan update for statuses with no dedicated method; the body comes from
	 * packData.
	 */
	private void quickchangeStatus(int index, final String resultString) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, Constants.getURL_UPDATE(),
				packData(index, resultString), new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject responese) {
						try {
							if ((int) responese.get("returncode") == 0) {
								Utils.printToast(CaptureActivity.this, "快速扫码成功！");
								if (DHCCApp.getSpeakswitch().equals("开")) {
									SpeakUtils.mTts.startSpeaking("扫码成功！", SpeakUtils.mTtsListener);
								}
							} else {
								Utils.printToast(CaptureActivity.this, "快速扫描产品与当前列表产品不符，请重新扫描！");
								if (DHCCApp.getSpeakswitch().equals("开")) {
									SpeakUtils.mTts.startSpeaking("扫码错误！", SpeakUtils.mTtsListener);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						Utils.printToast(CaptureActivity.this, "网络不给力，请稍后再试！");
					}
				});
		DHCCApp.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * Used only by getCodeId after a successful bagging. It reacts to return code 0 only; any
	 * other code gives no feedback.
	 */
	private void quickchangeKDStatus1(int index, final String resultString) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, Constants.getURL_UPDATESTATUSBYKD(),
				packData(index, resultString), new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject responese) {
						try {
							if ((int) responese.get("returncode") == 0) {
								if (DHCCApp.getSpeakswitch().equals("开")) {
									SpeakUtils.mTts.startSpeaking("扫码成功！", SpeakUtils.mTtsListener);
								}
								Utils.printToastKD(CaptureActivity.this,
										responese.getJSONObject("daya").getString("company") + "\n快速扫码成功！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						Utils.printToast(CaptureActivity.this, "网络不给力，请稍后再试！");
					}
				});
		DHCCApp.getRequestQueue().add(jsonObjectRequest);
	}

	private void quickchangeStatusByKW(int index, final String resultString) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				Constants.getURL_UPDATESTATUSBYWAREHOUSE(), packData(index, resultString),
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject responese) {
						try {
							// Return codes other than 0 and 1 produce no message.
							int retrunCode = (Integer) responese.get("returncode");
							if (retrunCode == 0) {
								Utils.printToast(CaptureActivity.this, "快速扫码成功！");
							} else if (retrunCode == 1) {
								Utils.printToast(CaptureActivity.this, "快速扫码失败，请重新扫描！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						Utils.printToast(CaptureActivity.this, "网络不给力，请稍后再试！");
					}
				});
		DHCCApp.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * Carrier receiving in quick mode; all feedback, including the sounds and the company check,
	 * is handled in parseData.
	 */
	private void quickchangeKDStatus(int index, final String resultString) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, Constants.getURL_UPDATESTATUSBYKD(),
				packData(index, resultString), new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject responese) {
						Log.e("承运商收货", responese.toString());
						parseData(responese);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						Utils.printToast(CaptureActivity.this, "网络不给力，请稍后再试！");
					}
				});
		DHCCApp.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * Every body has user, code, warehouse and role fields, plus fields that depend on the status.
	 * Status 1 sends depot 0 and the join id; 2 sends the depot and sales depot; 3 sends the depot
	 * and shouhuo; 5 sends the location code and both depots; any other status adds nothing.
	 */
	private JSONObject packData(int index, String resultString) {
		JSONObject putData = new JSONObject();
		try {
			putData.put("user_id", DHCCApp.getUserid());
			putData.put("user_name", DHCCApp.getUserName());
			putData.put("product_code", resultString);
			putData.put("warehouse", DHCCApp.getWarehouse());
			putData.put("role_id", DHCCApp.getRoleid());
			switch (index) {
			case 1:
				putData.put("depot_id", 0);
				putData.put("join_id", intent.getIntExtra("joinid", 0));
				break;
			case 2:
				putData.put("depot_id", intent.getIntExtra("depotid", 0));
				putData.put("salse_depot_id", intent.getIntExtra("salse_depot_id", 0));
				break;
			case 3:
				putData.put("depot_id", intent.getIntExtra("depotid", 0));
				putData.put("shouhuo", DHCCApp.getShouhuo());
				break;
			case 5:
				putData.put("whcode", intent.getStringExtra("whcode"));
				putData.put("depot_id", intent.getIntExtra("depotid", 0));
				putData.put("salse_depot_id", intent.getIntExtra("salse_depot_id", 0));
				break;
			}
			// The flag is 1 for status 1, 3 for status 5, and status + 1 otherwise; for example,
			// status 3 sends flag 4.
			if (index == 1) {
				putData.put("flag", index);
			} else if (index == 5) {
				putData.put("flag", 3);
			} else {
				putData.put("flag", index + 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("putData——扫描", putData.toString());
		return putData;
	}

	private void parseData(JSONObject responese) {
		try {
			if ((int) responese.get("returncode") == 0) {
				if (DHCCApp.getSpeakswitch().equals("开")) {
					SpeakUtils.mTts.startSpeaking("扫码成功！", SpeakUtils.mTtsListener);
				}
				// For role 4 the company of each code is compared with the previous one. The first
				// code only records it; a later change, for example A then B, shows a dialog and
				// makes B the new reference, so another B shows nothing.
				if (DHCCApp.getRoleid() == 4) {
					newcompany = responese.getJSONObject("daya").getString("company");
					if (!newcompany.equals(oldcompany)) {
						if (!TextUtils.isEmpty(oldcompany)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle("收货提醒").setMessage("此条码经销商与上家经销商名称不同！").setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						}
						oldcompany = newcompany;
					}
					Utils.printToastKD(this,
							responese.getJSONObject("daya").getString("company") + "\n快速扫码成功！");
				} else
					Utils.printToast(this, "快速扫码成功！");
				// Success and failure each play their SoundPool sample at full volume once, with
				// no loop.
				soundpool.play(soundsuccess, 1, 1, 0, 0, 1);
			} else {
				if (DHCCApp.getSpeakswitch().equals("开")) {
					SpeakUtils.mTts.startSpeaking("扫码错误！", SpeakUtils.mTtsListener);
				}
				Utils.printToast(this, "快速扫码失败，请重新扫描！");
				soundpool.play(soundfail, 1, 1, 0, 0, 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void logisticalFinsh() {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				Constants.getURL_UPDATEXLOGISTEQUISTATUS(), logisticalFinshData(), new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject responese) {
						try {
							if (responese.getInt("returncode") == 0) {
								Utils.printToast(CaptureActivity.this, "已到货");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						Utils.printToast(CaptureActivity.this, "网络不给力，请稍后再试！");
					}
				});
		DHCCApp.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * Marks the shipment arrived with status id 3 and the audited state, using the MastId extra
	 * and the equipment code held in DHCCApp.
	 */
	private JSONObject logisticalFinshData() {
		JSONObject usedData = new JSONObject();
		try {
			usedData.put("user_id", DHCCApp.getUserid());
			usedData.put("user_name", DHCCApp.getUserName());
			usedData.put("warehouse", DHCCApp.getWarehouse());
			usedData.put("role_id", DHCCApp.getRoleid());
			usedData.put("LogistStatusId", 3);
			usedData.put("LogistStatusName", "已到货");
			usedData.put("AuditStatusName", "已审核");
			usedData.put("depot_id", DHCCApp.getDepot_id());
			usedData.put("Equi_code", DHCCApp.getWl_djbh());
			usedData.put("MastId", intent.getStringExtra("MastId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("wl_到货", usedData.toString());
		return usedData;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void initBeepSound() {
		// The player is built only once and only when beeping is on; the volume keys are pointed
		// at the music stream that the player uses.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If preparing fails, the player is dropped, so playBeepSoundAndVibrate skips the
				// beep and keeps the vibration.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds for each decode.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@SuppressLint("InlinedApi")
	private void selectImage() {
		Intent innerIntent = new Intent();
		// API 19 and later use the document picker; older versions use ACTION_GET_CONTENT. Both
		// ask only for image types.
		if (Build.VERSION.SDK_INT < 19) {
			innerIntent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		innerIntent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
		this.startActivityForResult(wrapperIntent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick from this activity's own chooser is handled; any other result is
		// ignored.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					photo_path = column_index < 0 ? null : cursor.getString(column_index);
				}
				cursor.close();
			}
			// A document provider can answer no cursor, or no or a null DATA column, so the path is
			// then resolved through Utils.getPath instead.
			if (photo_path == null) {
				photo_path = Utils.getPath(getApplicationContext(), data.getData());
				Log.e("123path  Utils", photo_path);
			}
			Log.e("123path", photo_path);
			// Decoding runs on a new thread so bitmap decoding stays off the main thread. Every
			// path ends in finish, whether or not a code was found.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Result result = scanningImage(photo_path);
					if (result == null) {
						Utils.printToast(CaptureActivity.this, "图片格式有误");
					} else {
						Log.e("123result", result.toString());
						// ZXing's Result.toString returns the decoded text, which is re-encoded
						// before being passed to ProductActivity.
						String BarCode = recode(result.toString());
						startProducActivity(BarCode);
					}
					finish();
				}
			}).start();
		}
	}

	protected Result scanningImage(String path) {
		// An empty or null path gives null, which the caller reports as a bad image.
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and returns no pixels; the second pass decodes
		// with the sample size worked out from that height.
		options.inJustDecodeBounds = true;
		scanBitmap = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		// Aims for a bitmap about 200 pixels tall. A 1000-pixel-high image gives 5, which
		// BitmapFactory rounds down to the power of two 4, so the result is about 250 pixels tall;
		// any image under 200 pixels gives 0, which is raised to 1.
		int sampleSize = (int) (options.outHeight / (float) 200);
		if (sampleSize <= 0)
			sampleSize = 1;
		options.inSampleSize = sampleSize;
		scanBitmap = BitmapFactory.decodeFile(path, options);
		RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
		MultiFormatReader reader2 = new MultiFormatReader();
		try {
			return reader2.decode(bitmap1, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * If every character fits in ISO-8859-1, the text is turned back into those bytes and read as
	 * GB2312. Pure ASCII such as ABC123 comes back the same; text with characters outside Latin-1
	 * is returned as is. An unsupported charset leaves the empty string.
	 */
	private String recode(String str) {
		String formart = "";
		try {
			boolean ISO = Charset.forName("ISO-8859-1").newEncoder().canEncode(str);
			if (ISO) {
				formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
				Log.e("1234      ISO8859-1", formart);
			} else {
				formart = str;
				Log.e("1234      stringExtra", formart);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formart;
	}

	/***
	 * 库位快速扫码
	 * 
	 * @param resultString
	 */
	private void updatejoinwhStatus(final String resultString) {
		new Utils.postPackeddata(Constants.getURL_UPDATEJOINWHSTATUS(), DHCCApp.getRequestQueue()) {
			@Override
			public JSONObject usedData() {
				JSONObject putData = new JSONObject();
				try {
					// In this update the scanned code itself is sent as the location code,
					// together with the join id extra.
					putData.put("whcode", resultString);
					putData.put("warehouse", DHCCApp.getWarehouse());
					putData.put("join_id", intent.getIntExtra("joinid", 0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("here_depot_id", putData.toString());
				return putData;
			}

			@Override
			public void praseData(JSONObject result) {
				Log.e("updatejoinwhStatus", result.toString());
				try {
					if (result.getInt("returncode") == 0) {
						if (DHCCApp.getSpeakswitch().equals("开")) {
							SpeakUtils.mTts.startSpeaking("扫码成功！", SpeakUtils.mTtsListener);
						}
						Utils.printToast(CaptureActivity.this, "当前库位快速扫码成功！");
					} else if (result.getInt("returncode") == 1) {
						if (DHCCApp.getSpeakswitch().equals("开")) {
							SpeakUtils.mTts.startSpeaking("扫码错误！", SpeakUtils.mTtsListener);
						}
						Utils.printToast(CaptureActivity.this, "当前库位快速扫码失败，请重新扫描！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the requests in the shared queue whose tag is this activity.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	/**********************************************
	 * 承运商扫码入包
	 ***********************************************/
	private void getCodeId(final String resultString) {
		new Utils.postPackeddata(Constants.getURL_UPDATECODEDABAOIDBYSCAN(), DHCCApp.getRequestQueue()) {
			@Override
			public JSONObject usedData() {
				JSONObject usedData = new JSONObject();
				try {
					usedData.put("product_code", resultString);
					// Bags the code into the package given by the dbid extra, for the carrier
					// depot taken from the depotid extra.
					usedData.put("dbid", intent.getStringExtra("dbid"));
					usedData.put("shouhuo", DHCCApp.getShouhuo());
					usedData.put("cysdepot_id", intent.getIntExtra("depotid", 0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("承运商扫码入包", usedData.toString());
				return usedData;
			}

			@Override
			public void praseData(JSONObject responese) {
				Log.e("承运商扫码入包", responese.toString());
				try {
					int returncode = responese.getInt("returncode");
					if (returncode == 0) {
						// After a code is bagged, a second status update with index 3 is sent for
						// the same code.
						quickchangeKDStatus1(3, resultString);
						T.showLong(CaptureActivity.this, "入包成功");
						soundpool.play(soundsuccess, 1, 1, 0, 0, 1);
						SpeakUtils.mTts.startSpeaking("入包成功！", SpeakUtils.mTtsListener);
					} else if (returncode == 11) {
						T.showLong(CaptureActivity.this, "条形码与当前承运商不符!");
						soundpool.play(soundfail, 1, 1, 0, 0, 1);
						SpeakUtils.mTts.startSpeaking("条形码与当前承运商不符！", SpeakUtils.mTtsListener);
					} else if (returncode == 1) {
						T.showLong(CaptureActivity.this, "条形码错误!");
						soundpool.play(soundfail, 1, 1, 0, 0, 1);
						SpeakUtils.mTts.startSpeaking("条形码错误！", SpeakUtils.mTtsListener);
					} else if (returncode == 2) {
						T.showLong(CaptureActivity.this, "条形码已入包!");
						soundpool.play(soundfail, 1, 1, 0, 0, 1);
						SpeakUtils.mTts.startSpeaking("条形码已入包！", SpeakUtils.mTtsListener);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void getCompanyname(final String resultString) {
		new Utils.postPackeddata(Constants.getURL_GETCOMPANYNAME(), DHCCApp.getRequestQueue()) {
			@Override
			public JSONObject usedData() {
				JSONObject usedData = new JSONObject();
				try {
					usedData.put("product_code", resultString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("companyname", usedData.toString());
				return usedData;
			}

			@Override
			public void praseData(JSONObject responese) {
				Log.e("companyname", responese.toString());
				try {
					int returncode = responese.getInt("returncode");
					// On success the shared intent is retargeted, so the extras already on it
					// travel to DaBaoInfoAddActivity along with the company and depot returned by
					// the server.
					if (returncode == 0) {
						intent.setClass(CaptureActivity.this, DaBaoInfoAddActivity.class);
						intent.putExtra("company", responese.getString("company"));
						intent.putExtra("depotid", responese.getString("depotid"));
						startActivity(intent);
						finish();
					} else if (returncode == 11) {
						T.showShort(CaptureActivity.this, "条形码错误，请扫描承运商未收货条形码！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	protected void getAddress(final String resultString) {
		new Utils.postPackeddata(Constants.getURL_GETXLOGISTADDRESSBYSCAN(), DHCCApp.getRequestQueue()) {
			@Override
			public JSONObject usedData() {
				JSONObject usedData = new JSONObject();
				try {
					usedData.put("VouNo", resultString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("导航目的地", usedData.toString());
				return usedData;
			}

			@Override
			public void praseData(JSONObject responese) {
				Log.e("导航目的地", responese.toString());
				try {
					// Only the first record is used; its province and city are joined with one
					// space, so X and Y become X Y, and the address is passed as the route end.
					int returncode = responese.getInt("returncode");
					if (returncode == 0) {
						JSONArray jsonArray = responese.getJSONArray("daya");
						intent.setClass(CaptureActivity.this, DaoHangActivity.class);
						intent.putExtra("shengshi", jsonArray.getJSONObject(0).getString("ArriProvName") + " "
								+ jsonArray.getJSONObject(0).getString("ArriCityName"));
						intent.putExtra("end", jsonArray.getJSONObject(0).getString("ArriUnitAddr"));
						startActivity(intent);
						finish();
					} else if (returncode == 1) {
						T.showShort(CaptureActivity.this, "条形码错误！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
