/*
 * Takes barcodes from two inputs, text submitted in the result field and the scanner's broadcast,
 * and then either posts them to the server or opens another screen. When the launching intent has
 * quickscan 1, the activity stays open: the status extra picks one of several POST requests, and
 * the reply is reported with a toast, a sound and optional speech. Otherwise the index, status,
 * scaned flag, user role and substrings of the code pick the next activity. The launching intent
 * is read for options and is then retargeted with setClass and reused as the outgoing intent. The
 * scanner, the SoundPool and the receiver are set up in onResume and torn down in onPause.
 */
package com.fenrivan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.SpeakUtils;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.iflytek.sunflower.FlowerCollector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarCodeScannerActivity extends Activity{
	/**
	 * Last decoded code, written by both input paths before they dispatch; the request builders
	 * take their own copy as a parameter.
	 */
	private String barcodeStr;
    private ImageView mScan;
    private ImageView mClose;
    private ScanManager mScanManager;
    private EditText showScanResult;
    private Vibrator mVibrator;
    /**
     * Broadcast action the receiver is registered for in onResume; the sender's extras are read in
     * onReceive.
     */
    private static final String SCAN_ACTION = "urovo.rcv.message";
    /**
     * Sound ids returned by initScan; they are only valid for the SoundPool created in that same
     * call.
     */
    private int soundid;
    private int soundsuccess;
    private int soundfail;
    /**
     * Because a variable name takes precedence over a type name, every Constants.getURL_... call
     * below goes through this instance field.
     */
    private Constants Constants = new Constants();
    /**
     * Launching intent, captured once in onCreate; each dispatch mutates and restarts this same
     * object, so its extras pile up.
     */
    private Intent intent;
    /**
     * Refreshed from the intent on every scan by both input paths.
     */
    protected String whcode;
    /**
     * Null until the first onResume; replaced on each resume and released on each pause.
     */
    private SoundPool soundpool = null;
    /**
     * Shares its name with its class, so SpeakUtils.mTts below reads this instance's speech
     * engine.
     */
    private SpeakUtils SpeakUtils;
    /**
     * With newcompany, used only by parseData for role 4. It stays null until the first successful
     * reply, so that reply shows no warning.
     */
    private String oldcompany;
    private String newcompany;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this scanning screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_barcodescanner);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Must run before the listener is attached below, because it assigns showScanResult.
        setupView();
        intent = getIntent();
        // Built before any scan can arrive, since every reply handler may call SpeakUtils.mTts.
        SpeakUtils = new SpeakUtils(BarCodeScannerActivity.this);
        // Manual or key-entry path: runs when the field fires an editor action and repeats the
        // dispatch used by the broadcast receiver.
        showScanResult.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		@Override
    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    			barcodeStr=showScanResult.getText().toString();
    			Log.e("barcodeStr", barcodeStr+"");
        		// Options are re-read from the shared intent on each action, so extras put by an
        		// earlier dispatch in this activity are seen here.
        		int index = intent.getIntExtra("index", 0);
        		final int status = intent.getIntExtra("status", 0);
        		final int kuweimoshi = intent.getIntExtra("kuweimoshi", 0);
        		final int joinid = intent.getIntExtra("joinid", 0);
        		final int depotid = intent.getIntExtra("depotid", 0);
        		final int salse_depot_id = intent.getIntExtra("salse_depot_id", 0);
        		final boolean scaned = intent.getBooleanExtra("scaned", false);
        		whcode = intent.getStringExtra("whcode");
        		// Quick-scan mode posts the code and stays on this screen. Status 4, 11, 3, 5, 6
        		// and 7 each pick their own request; any other status, 0 included, goes to
        		// quickchangeStatus.
        		if(intent.getIntExtra("quickscan", 0)==1){
        			if(status==4){
        				wlChangeCodeStatus(barcodeStr);
        			}else if(status==11){
        				updatejoinwhStatus(barcodeStr);
        			}else if(status==3){
        				quickchangeKDStatus(status,barcodeStr);
        			}else if(status==5){
        				quickchangeStatusByKW(status,barcodeStr);
        			}else if(status==6){
        				getCodeId(barcodeStr);
        			}else if(status==7){
        				updateStatusbyJXS(barcodeStr);
        			}else {
						quickchangeStatus(status,barcodeStr);
					}
        		}else {
    			// Status 0 with nothing scanned yet means the screen was opened from a menu; the
    			// index extra picks which one.
    			if(status==0 && scaned==false){
    				showScanResult.setText(barcodeStr);
    				Log.e("index", index+"");
    				switch (index) {
    				case 1://中间圆圈
    					Log.e("中间大圆圈", index+"");
    					// The dash test comes first, so a code holding both "-" and "WL" is
    					// treated as a location code.
    					if(barcodeStr.contains("-") && DHCCApp.getRoleid()==4){
    						Utils.printToast(BarCodeScannerActivity.this, "你是收货角色，无法扫描库位");
    						// Role 4 cannot open a location; it is sent to MainActivity using the
    						// same reused intent.
    						intent.setClass(BarCodeScannerActivity.this, MainActivity.class);
    						startActivity(intent);
    					}else if(barcodeStr.contains("-") && DHCCApp.getRoleid()!=4){
    						intent.setClass(BarCodeScannerActivity.this, WHDetailActivity.class);
    						intent.putExtra("BarCodeNum", barcodeStr);
    						startActivity(intent);
    					}else if(barcodeStr.contains("WL") || barcodeStr.contains("BJWL")){
    						intent.setClass(BarCodeScannerActivity.this, WLProductDetailActivity.class);
    						intent.putExtra("BarCodeNum", barcodeStr);
    						startActivity(intent);
    					}else if(barcodeStr.contains("LR")){
    						intent.setClass(BarCodeScannerActivity.this, LRActivity.class);
    						intent.putExtra("BarCodeNum", barcodeStr);
    						startActivity(intent);
    					}else if(barcodeStr.contains("LC")){
    						intent.setClass(BarCodeScannerActivity.this, LCActivity.class);
    						intent.putExtra("BarCodeNum", barcodeStr);
    						startActivity(intent);
    					}else if(barcodeStr.contains("DB")){
    						intent.setClass(BarCodeScannerActivity.this, DaBaoInfoActivity.class);
    						intent.putExtra("dbcode", barcodeStr);
    						startActivity(intent);
    					}else {
    						Log.e("barcodeStr纯数字", barcodeStr);
    						if(DHCCApp.getRoleid()==4){
    							intent.setClass(BarCodeScannerActivity.this, CysHisDetailActivity.class);
        						intent.putExtra("tiaoxingma", barcodeStr).putExtra("index", 1);
        						startActivity(intent);
    						}else if(DHCCApp.getRoleid()==6){
    							intent.setClass(BarCodeScannerActivity.this, WLProductSaoMaActivity.class);
        						intent.putExtra("BarCodeNum", barcodeStr);
        						startActivity(intent);
    						}else if(DHCCApp.getRoleid()==1 || DHCCApp.getRoleid()==2 ||DHCCApp.getRoleid()==3 ){
    							// For roles 1 to 3 only the length counts: 7 characters opens
    							// LSActivity, 13 opens ProductActivity, and any other length
    							// starts nothing.
    							if(barcodeStr.length() == 7){
    								intent.setClass(BarCodeScannerActivity.this, LSActivity.class);
    	        					intent.putExtra("BarCodeNum", barcodeStr);
    	        					startActivity(intent);
    							}else if(barcodeStr.length() ==13){
    								Log.e("barcodeStr", barcodeStr);
    								intent.setClass(BarCodeScannerActivity.this, ProductActivity.class);
        							intent.putExtra("BarCodeNum", barcodeStr);
        							// Returns result code 11 with the product intent to a caller
        							// that started this screen for a result. Case 1 was reached
        							// with index 1 and no extra changed it, so the check below
        							// starts the activity as well.
        							setResult(11, intent);
        							if(intent.getIntExtra("index", 0)==1){
        								startActivity(intent);
        							}
        							finish();
    							}
    						}
						}
    					break;
    				case 4://新建打包信息
    					Log.e("新建打包信息", index+"");
    					// Asynchronous: DaBaoInfoAddActivity is started later, from the reply
    					// handled in getCompanyname.
    					getCompanyname(barcodeStr);
    					break;
    				case 3://库位扫码查询
    					Log.e("库位扫码查询", index+"");
    					// Only a code containing "-" counts as a location here; any other code
    					// gets a message, and the screen still closes after the switch.
    					if(barcodeStr.contains("-")){
    						intent.setClass(BarCodeScannerActivity.this, UndoneOutkwActivity.class);
    						intent.putExtra("BarCodeNum", barcodeStr);
    						intent.putExtra("depotid", depotid);
    						startActivity(intent);
    						finish();
    					}else {
							T.showShort(BarCodeScannerActivity.this, "不是库位条形码！");
						}
    					break;
    				case 5://扫描获取目的地
    					Log.e("扫描获取目的地", index+"导航");
    					// Asynchronous: the reply in getAddress opens DaoHangActivity.
    					getAddress(barcodeStr);
    					break;
    				case 6://查询系统账号出门放行
    					// Both the exit check and the dealer case accept only codes containing
    					// "WL".
    					if(barcodeStr.contains("WL")||barcodeStr.contains("BJWL")){
    						searchChumen(barcodeStr);
    					}else {
							T.showShort(BarCodeScannerActivity.this, "条形码不正确！");
						}
    					break;
    				case 7://物流经销商
    					if(barcodeStr.contains("WL")||barcodeStr.contains("BJWL")){
    						intent.setClass(BarCodeScannerActivity.this, LogisticalJxsActivity.class);
    						intent.putExtra("BarCodeNum", barcodeStr);
    						intent.putExtra("isMW", 1);
    						startActivity(intent);
    					}else {
							T.showShort(BarCodeScannerActivity.this, "条形码不正确！");
						}
    					break;

    				default:
    					break;
    				}
    				// Runs after every index, including default and unmatched ones, so this menu
    				// path closes the screen after a single scan.
    				finish();
    			}else if(status==11 && scaned==false){
    				intent.setClass(BarCodeScannerActivity.this, WLProductDetailActivity.class);
    				intent.putExtra("scaned", true);
    				intent.putExtra("tiaoxingma", barcodeStr);
    				startActivity(intent);
    				finish();
    			}else if(status==7 && scaned==false){
    				intent.setClass(BarCodeScannerActivity.this, JxsShouhuoDetailActivity.class);
    				intent.putExtra("scaned", true);
    				intent.putExtra("tiaoxingma", barcodeStr);
    				startActivity(intent);
    				finish();
    			}else if(status==8 && scaned==false){
    				intent.setClass(BarCodeScannerActivity.this, WLProductDetailActivity.class);
    				intent.putExtra("scaned", true);
    				intent.putExtra("tiaoxingma", barcodeStr);
    				startActivity(intent);
    				finish();
    			}else if(!barcodeStr.equals(intent.getStringExtra("tiaoxingma"))){
    				Toast.makeText(BarCodeScannerActivity.this, "条形码和选择的货品不符", Toast.LENGTH_LONG).show();
    				intent.setClass(BarCodeScannerActivity.this, DetailActivity.class);
    				// Result code 102 marks a mismatch. The extras that follow carry scaned false
    				// and the wrong code, while the match branch below carries scaned true.
    				setResult(102, intent);
    				intent.putExtra("status", status);
    				intent.putExtra("kuweimoshi", kuweimoshi);
    				intent.putExtra("scaned", false);
            		intent.putExtra("joinid", joinid);
            		intent.putExtra("depotid", depotid);
            		intent.putExtra("salse_depot_id", salse_depot_id);
            		intent.putExtra("whcode", whcode);
            		intent.putExtra("tiaoxingma", barcodeStr);
    				startActivity(intent);
    				finish();
    			}else{
    				// Role 4 gets a different detail screen and only status, scaned and the code,
    				// without the depot and join extras.
    				if(DHCCApp.getRoleid()==4){
    					intent.setClass(BarCodeScannerActivity.this, DeatilActivityByKD.class);
    					intent.putExtra("status", status);
    					intent.putExtra("scaned", true);
    					intent.putExtra("tiaoxingma", barcodeStr);
        				startActivity(intent);
    				}else {
    					intent.setClass(BarCodeScannerActivity.this, DetailActivity.class);
    					intent.putExtra("status", status);
    					intent.putExtra("kuweimoshi", kuweimoshi);
    					intent.putExtra("scaned", true);
                		intent.putExtra("joinid", joinid);
                		intent.putExtra("depotid", depotid);
                		intent.putExtra("salse_depot_id", salse_depot_id);
                		intent.putExtra("whcode", whcode);
                		intent.putExtra("tiaoxingma", barcodeStr);
        				startActivity(intent);
					}
    				finish();
    			}
        		}
    			// Cleared after every action, quick-scan included, so the next entry starts from
    			// an empty field.
    			showScanResult.setText("");
				// Consumes the action only for an Enter key event; IME actions, where event is
				// null, return false and keep the default handling.
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    		}
    	});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The engine may not exist; it is stopped before it is destroyed so no speech is still
		// playing when it is released.
		if (null != SpeakUtils.mTts) {
			SpeakUtils.mTts.stopSpeaking();
			// 退出时释放连接
			SpeakUtils.mTts.destroy();
		}
	}
	/**
	 * Broadcast path: the code comes from the broadcast's byte array, and the options come from
	 * the activity's own intent as in the editor path.
	 */
	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
    	@Override
        public void onReceive(Context context, Intent scanIntent) {
    		// The scan options come from the activity's own intent, the barcode from the broadcast
    		int index = intent.getIntExtra("index", 0);
    		final int status = intent.getIntExtra("status", 0);
    		final int kuweimoshi = intent.getIntExtra("kuweimoshi", 0);
    		final int joinid = intent.getIntExtra("joinid", 0);
    		final int depotid = intent.getIntExtra("depotid", 0);
    		final int salse_depot_id = intent.getIntExtra("salse_depot_id", 0);
    		final boolean scaned = intent.getBooleanExtra("scaned", false);
    		whcode = intent.getStringExtra("whcode");
    		// The scan sound, vibration and field clear happen before the payload is checked, so
    		// even a rejected broadcast gives feedback.
    		soundpool.play(soundid, 1, 1, 0, 0, 1);
            showScanResult.setText("");
            mVibrator.vibrate(100);
            // The extra keys, including the spelling "barocode", must match what the sender puts.
            byte[] barcode = scanIntent.getByteArrayExtra("barocode");
            int barocodelen = scanIntent.getIntExtra("length", 0);
            byte temp = scanIntent.getByteExtra("barcodeType", (byte) 0);
            android.util.Log.e("debug", "----codetype--" + barocodelen + temp);
            // Rejects a missing array or a length outside 0 to the array size. A length of 0
            // passes and yields an empty string, which matches no substring test.
            if (barcode == null || barocodelen < 0 || barocodelen > barcode.length) {
                return;
            }
            // Decodes the first barocodelen bytes with the platform default charset; for example,
            // length 13 of a 20-byte buffer keeps 13 bytes.
            barcodeStr = new String(barcode, 0, barocodelen);
            if(intent.getIntExtra("quickscan", 0)==1){
    			if(status==4){
    				wlChangeCodeStatus(barcodeStr);
    			}else if(status==11){
    				updatejoinwhStatus(barcodeStr);
    			}else if(status==3){
    				quickchangeKDStatus(status,barcodeStr);
    			}else if(status==5){
    				quickchangeStatusByKW(status,barcodeStr);
    			}else if(status==6){
    				getCodeId(barcodeStr);
    			}else if(status==7){
    				updateStatusbyJXS(barcodeStr);
    			}else {
					quickchangeStatus(status,barcodeStr);
				}
    		}else {
			if(status==0 && scaned==false){
    			showScanResult.setText(barcodeStr);
    			Log.e("index", index+"");
    			switch (index) {
				case 1://中间大圆圈
					Log.e("中间大圆圈", index+"");
					if(barcodeStr.contains("-") && DHCCApp.getRoleid()==4){
						Utils.printToast(BarCodeScannerActivity.this, "你是收货角色，无法扫描库位");
						intent.setClass(BarCodeScannerActivity.this, MainActivity.class);
						startActivity(intent);
					}else if(barcodeStr.contains("-") && DHCCApp.getRoleid()!=4){
						intent.setClass(BarCodeScannerActivity.this, WHDetailActivity.class);
						intent.putExtra("BarCodeNum", barcodeStr);
						startActivity(intent);
					}else if(barcodeStr.contains("WL") || barcodeStr.contains("BJWL")){
						intent.setClass(BarCodeScannerActivity.this, LogisticalJxsActivity.class);
						intent.putExtra("BarCodeNum", barcodeStr);
						startActivity(intent);
					}else if(barcodeStr.contains("LR")){
						intent.setClass(BarCodeScannerActivity.this, LRActivity.class);
						intent.putExtra("BarCodeNum", barcodeStr);
						startActivity(intent);
					}else if(barcodeStr.contains("LC")){
						intent.setClass(BarCodeScannerActivity.this, LCActivity.class);
						intent.putExtra("BarCodeNum", barcodeStr);
						startActivity(intent);
					}else if(barcodeStr.contains("DB")){
						intent.setClass(BarCodeScannerActivity.this, DaBaoInfoActivity.class);
						intent.putExtra("dbcode", barcodeStr);
						startActivity(intent);
					}else {
						Log.e("barcodeStr纯数字", barcodeStr);
						if(DHCCApp.getRoleid()==4){
							intent.setClass(BarCodeScannerActivity.this, CysHisDetailActivity.class);
    						intent.putExtra("tiaoxingma", barcodeStr).putExtra("index", 1);
    						// Here role 4 also returns result 11 and closes, which the editor path
    						// does not do for this branch.
    						BarCodeScannerActivity.this.setResult(11, intent);
    						if(intent.getIntExtra("index", 0)==1){
    							startActivity(intent);
    						}
    						finish();
						}else if(DHCCApp.getRoleid()==6){
							intent.setClass(BarCodeScannerActivity.this, WLProductSaoMaActivity.class);
    						intent.putExtra("BarCodeNum", barcodeStr);
    						startActivity(intent);
						}else if(DHCCApp.getRoleid()==1 || DHCCApp.getRoleid()==2 ||DHCCApp.getRoleid()==3 ){
							if(barcodeStr.length() == 7){
								intent.setClass(BarCodeScannerActivity.this, LSActivity.class);
	        					intent.putExtra("BarCodeNum", barcodeStr);
	        					startActivity(intent);
							}else if(barcodeStr.length() ==13){
								Log.e("barcodeStr", barcodeStr);
								intent.setClass(BarCodeScannerActivity.this, ProductActivity.class);
    							intent.putExtra("BarCodeNum", barcodeStr);
    							BarCodeScannerActivity.this.setResult(11, intent);
    							if(intent.getIntExtra("index", 0)==1){
    								startActivity(intent);
    							}
    							finish();
							}
						}
					}
					break;
				case 4://新建打包信息
					Log.e("新建打包信息", index+"");
					getCompanyname(barcodeStr);
					break;
				case 3://库位扫码查询
					Log.e("库位扫码查询", index+"");
					if(barcodeStr.contains("-")){
						intent.setClass(BarCodeScannerActivity.this, UndoneOutkwActivity.class);
						intent.putExtra("BarCodeNum", barcodeStr);
						intent.putExtra("depotid", depotid);
						startActivity(intent);
						finish();
					}else {
						T.showShort(BarCodeScannerActivity.this, "不是库位条形码！");
					}
					break;
				case 5://扫描获取目的地
					Log.e("扫描获取目的地", index+"导航");
					getAddress(barcodeStr);
					break;
				case 6://查询系统账号出门放行
					if(barcodeStr.contains("WL")||barcodeStr.contains("BJWL")){
						searchChumen(barcodeStr);
					}else {
						T.showShort(BarCodeScannerActivity.this, "条形码不正确！");
					}
					break;
				case 7://物流经销商
					if(barcodeStr.contains("WL")||barcodeStr.contains("BJWL")){
						intent.setClass(BarCodeScannerActivity.this, LogisticalJxsActivity.class);
						intent.putExtra("BarCodeNum", barcodeStr);
						intent.putExtra("isMW", 1);
						startActivity(intent);
					}else {
						T.showShort(BarCodeScannerActivity.this, "条形码不正确！");
					}
					break;
				default:
					break;
				}
    			// As in the editor path, the screen closes after any index once the switch has
    			// run.
    			finish();
    		}else if(status==11 && scaned==false){
    			intent.setClass(BarCodeScannerActivity.this, WLProductDetailActivity.class);
    			intent.putExtra("scaned", true);
    			intent.putExtra("tiaoxingma", barcodeStr);
    			startActivity(intent);
    			finish();
    		}else if(status==7 && scaned==false){
    			intent.setClass(BarCodeScannerActivity.this, JxsShouhuoDetailActivity.class);
    			intent.putExtra("scaned", true);
    			intent.putExtra("tiaoxingma", barcodeStr);
    			startActivity(intent);
    			finish();
    		}else if(status==8 && scaned==false){
    			intent.setClass(BarCodeScannerActivity.this, WLProductDetailActivity.class);
    			intent.putExtra("scaned", true);
    			intent.putExtra("tiaoxingma", barcodeStr);
    			startActivity(intent);
    			finish();
    		}else if(!barcodeStr.equals(intent.getStringExtra("tiaoxingma"))){
    			Toast.makeText(BarCodeScannerActivity.this, "条形码和选择的货品不符", Toast.LENGTH_LONG).show();
    			intent.setClass(BarCodeScannerActivity.this, DetailActivity.class);
    			// Same mismatch result, 102, as the editor path, with the outgoing extras built
    			// the same way.
    			BarCodeScannerActivity.this.setResult(102, intent);
    			intent.putExtra("status", status);
        		intent.putExtra("kuweimoshi", kuweimoshi);
        		intent.putExtra("scaned", false);
        		intent.putExtra("joinid", joinid);
        		intent.putExtra("depotid", depotid);
        		intent.putExtra("salse_depot_id", salse_depot_id);
        		intent.putExtra("whcode", whcode);
        		intent.putExtra("tiaoxingma", barcodeStr);
    			startActivity(intent);
    			finish();
    		}else{
    			if(DHCCApp.getRoleid()==4){
					intent.setClass(BarCodeScannerActivity.this, DeatilActivityByKD.class);
					intent.putExtra("status", status);
					intent.putExtra("scaned", true);
					intent.putExtra("tiaoxingma", barcodeStr);
    				startActivity(intent);
				}else {
					intent.setClass(BarCodeScannerActivity.this, DetailActivity.class);
					intent.putExtra("status", status);
					intent.putExtra("kuweimoshi", kuweimoshi);
					intent.putExtra("scaned", true);
            		intent.putExtra("joinid", joinid);
            		intent.putExtra("depotid", depotid);
            		intent.putExtra("salse_depot_id", salse_depot_id);
            		intent.putExtra("whcode", whcode);
            		intent.putExtra("tiaoxingma", barcodeStr);
    				startActivity(intent);
				}
    			finish();
    		}
    		}
        }
    };
    /**
     * Called on every resume, so the scanner is reopened and every sound is reloaded after each
     * pause.
     */
    private void initScan(){
    	mScanManager = new ScanManager();
    	mScanManager.openScanner();
    	
    	mScanManager.switchOutputMode( 0);
    	// One stream only, so a new sound interrupts the one playing. Loading is asynchronous, so
    	// a play right after resume may be silent until loading finishes.
    	soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
		// The scan sound is loaded from a file path on the device; the success and failure sounds
		// come from app resources.
		soundid = soundpool.load("/etc/Scan_new.ogg", 1);
		soundsuccess = soundpool.load(BarCodeScannerActivity.this, R.raw.scan_success, 1);
		soundfail = soundpool.load(BarCodeScannerActivity.this, R.raw.beep, 1);
    }

    private void setupView() {
        showScanResult = (EditText) findViewById(R.id.scan_result);
        mScan = (ImageView) findViewById(R.id.scan);
        // Restarts decoding: stop, wait 100 ms, then start again.
        mScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScanManager.stopDecode();
                try {
                    // The wait blocks the UI thread for 100 ms.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mScanManager.startDecode();
            }
        });
        mClose = (ImageView)findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only stops decoding; the scanner stays open until onPause closes it.
				mScanManager.stopDecode();
			}
		});
    }

	/**
	 * Closes this screen.
	 */
	public void backs(View view) {
		finish();
	}

    @Override
    protected void onPause() {
        super.onPause();
        // The scanner is null only before the first onResume.
        if (mScanManager != null) {
            mScanManager.stopDecode();
            mScanManager.closeScanner();
        }
        if (soundpool != null) {
            // release() leaves the field non-null; the next onResume replaces it with a fresh
            // pool.
            soundpool.release();
        }
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(mScanReceiver);
        // Ends page tracking in the FlowerCollector library that the app imports.
        FlowerCollector.onPageEnd("Wel");
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanner and sounds are set up before the receiver is registered, so a broadcast never
        // finds soundpool null.
        initScan();
        showScanResult.setText("");
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCAN_ACTION);
        registerReceiver(mScanReceiver, filter);
    }

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels requests in the shared Volley queue whose tag is this activity.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Quick scan for status 11. The code is sent as whcode, with the warehouse and the join id
	 * from the intent; returncode 0 means success, 1 failure, and any other value gives no
	 * feedback.
	 */
	private void updatejoinwhStatus(final String barcode) {
		// Anonymous subclass: the request body comes from usedData, the reply is handled in
		// praseData, and start() sends it.
		new Utils.postPackeddata(Constants.getURL_UPDATEJOINWHSTATUS(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject data = new JSONObject();
				try {
					data.put("whcode", barcode);
					data.put("warehouse", DHCCApp.getWarehouse());
					data.put("join_id", intent.getIntExtra("joinid", 0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("库位扫描", data.toString());
				return data;
			}

			@Override
			public void praseData(JSONObject data) {
				try {
					int returncode = data.getInt("returncode");
					if (returncode == 0) {
						// Speech runs only when the app's speak switch holds that exact text;
						// toast and sound run either way.
						if(DHCCApp.getSpeakswitch().equals("开")){
							SpeakUtils.mTts.startSpeaking("扫码成功！", SpeakUtils.mTtsListener);
						}
						Utils.printToast(BarCodeScannerActivity.this, "当前库位快速扫码成功！");
						soundpool.play(soundsuccess, 1, 1, 0, 0, 1);
					} else if (returncode == 1) {
						if(DHCCApp.getSpeakswitch().equals("开")){
							SpeakUtils.mTts.startSpeaking("扫码错误！", SpeakUtils.mTtsListener);
						}
						Utils.printToast(BarCodeScannerActivity.this, "当前库位快速扫码失败，请重新扫描！");
						soundpool.play(soundfail, 1, 1, 0, 0, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}
	/**
	 * Quick scan for status 6. It posts the code with the dbid and depot id from the intent; reply
	 * codes 0, 11, 1 and 2 each get their own message and sound.
	 */
	private void getCodeId(final String barcode) {
		new Utils.postPackeddata(Constants.getURL_UPDATECODEDABAOIDBYSCAN(), DHCCApp.getRequestQueue()) {
			
			@Override
			public JSONObject usedData() {
				JSONObject data = new JSONObject();
				try {
					data.put("product_code", barcode);
					data.put("dbid", intent.getStringExtra("dbid"));
					data.put("shouhuo", DHCCApp.getShouhuo());
					data.put("cysdepot_id", intent.getIntExtra("depotid", 0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("承运商扫码入包", data.toString());
				return data;
			}
			
			@Override
			public void praseData(JSONObject data) {
				Log.e("承运商扫码入包", data.toString());
				try {
					int returncode = data.getInt("returncode");
					if (returncode == 0) {
						// On success a second request follows, packData status 3, which sends
						// depot_id, shouhuo and flag 4.
						quickchangeKDStatus1(3, barcode);
						T.showLong(BarCodeScannerActivity.this, "入包成功");
						soundpool.play(soundsuccess, 1, 1, 0, 0, 1);
						// Unlike most handlers here, speech in this method ignores the speak
						// switch.
						SpeakUtils.mTts.startSpeaking("入包成功！", SpeakUtils.mTtsListener);
					} else if (returncode == 11) {
						T.showLong(BarCodeScannerActivity.this, "条形码与当前承运商不符!");
						soundpool.play(soundfail, 1, 1, 0, 0, 1);
						SpeakUtils.mTts.startSpeaking("条形码与当前承运商不符！", SpeakUtils.mTtsListener);
					} else if (returncode == 1) {
						T.showLong(BarCodeScannerActivity.this, "条形码错误!");
						soundpool.play(soundfail, 1, 1, 0, 0, 1);
						SpeakUtils.mTts.startSpeaking("条形码错误！", SpeakUtils.mTtsListener);
					}else if (returncode == 2) {
						T.showLong(BarCodeScannerActivity.this, "条形码已入包!");
						soundpool.play(soundfail, 1, 1, 0, 0, 1);
						SpeakUtils.mTts.startSpeaking("条形码已入包！", SpeakUtils.mTtsListener);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}.start();
	}
	/**
	 * Index 4: asks the server about the code; returncode 0 opens DaBaoInfoAddActivity with
	 * company and depotid read as strings.
	 */
	private void getCompanyname(final String code) {
		new Utils.postPackeddata(Constants.getURL_GETCOMPANYNAME(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject data = new JSONObject();
				try {
					data.put("product_code", code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("companyname", data.toString());
				return data;
			}

			@Override
			public void praseData(JSONObject data) {
				Log.e("companyname", data.toString());
				try {
					int returncode = data.getInt("returncode");
					if (returncode == 0) {
						// Reuses the shared intent, so every extra put before this point travels
						// to the next screen.
						intent.setClass(BarCodeScannerActivity.this, DaBaoInfoAddActivity.class);
						intent.putExtra("company", data.getString("company"));
						intent.putExtra("depotid", data.getString("depotid"));
						startActivity(intent);
						finish();
					} else if (returncode == 11) {
						T.showShort(BarCodeScannerActivity.this, "条形码错误！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}
	
	/**
	 * Status 7 quick scan; it sends the same fields and URL as wlChangeCodeStatus (flag 5 and the
	 * app's depot id) but handles the reply differently.
	 */
	private void updateStatusbyJXS(final String resultString) {
		new Utils.postPackeddata(Constants.getURL_UPDATESTATUSBYJXS(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject data = new JSONObject();
				try {
					data.put("product_code", resultString);
					data.put("flag", 5);
					data.put("depot_id", DHCCApp.getDepot_id());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			public void praseData(JSONObject data) {
				try {
					// The cast expects an integer; the broad catch below also covers a failed cast
					// or a missing "daya" object.
					int returncode = (Integer) data.get("returncode");
					if (returncode == 0) {
						// On success the toast shows the company from the reply's "daya" object.
						Utils.printToastKD(BarCodeScannerActivity.this, data.getJSONObject("daya").getString("company")+"\n快速扫码成功！");
						if(DHCCApp.getSpeakswitch().equals("开")){
							SpeakUtils.mTts.startSpeaking("扫码成功！", SpeakUtils.mTtsListener);
						}
					} else {
						Utils.printToast(BarCodeScannerActivity.this, "扫码错误！");
						if(DHCCApp.getSpeakswitch().equals("开")){
							SpeakUtils.mTts.startSpeaking("扫码错误！", SpeakUtils.mTtsListener);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();

	}
	
	/**
	 * 快速扫码库位
	 */
	private void quickchangeStatusByKW(final int status,final String code) {
		// Status 5. packData runs when the request is built, so whcode, depotid and salse_depot_id
		// are read from the intent at that moment.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.getURL_UPDATESTATUSBYWAREHOUSE(), packData(status, code),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject object) {
						try {
							// returncode 0 gives success feedback and 1 gives failure feedback;
							// any other value shows nothing.
							int returncode = (Integer) object.get("returncode");
							if (returncode == 0) {
								if(DHCCApp.getSpeakswitch().equals("开")){
									SpeakUtils.mTts.startSpeaking("扫码成功！", SpeakUtils.mTtsListener);
								}
								Utils.printToast(BarCodeScannerActivity.this, "快速扫码成功！");
								soundpool.play(soundsuccess, 1, 1, 0, 0, 1);
							} else if (returncode == 1) {
								if(DHCCApp.getSpeakswitch().equals("开")){
									SpeakUtils.mTts.startSpeaking("扫码错误！", SpeakUtils.mTtsListener);
								}
								Utils.printToast(BarCodeScannerActivity.this, "快速扫码失败，请重新扫描！");
								soundpool.play(soundfail, 1, 1, 0, 0, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure shows only a toast, with no sound or speech.
						Utils.printToast(BarCodeScannerActivity.this, "网络不给力，请稍后再试！");
					}
				});

		DHCCApp.getRequestQueue().add(request);

	}
	/**
	 * 快速改变状态
	 */
	private void quickchangeStatus(final int status,final String code) {
		// Fallback quick scan for any status without its own request; the reply goes to parseData.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.getURL_UPDATE(), packData(status, code),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						parseData(data);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Utils.printToast(BarCodeScannerActivity.this, "网络不给力，请稍后再试！");
					}
				});

		DHCCApp.getRequestQueue().add(request);

	}
	/**
	 * Status 3: packData adds depotid and shouhuo and sets flag 4; the reply goes to parseData.
	 */
	private void quickchangeKDStatus(final int status,final String code) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.getURL_UPDATESTATUSBYKD(), packData(status, code),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						parseData(data);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Utils.printToast(BarCodeScannerActivity.this, "网络不给力，请稍后再试！");
					}
				});

		DHCCApp.getRequestQueue().add(request);

	}
	
	/**
	 * Same request as quickchangeKDStatus, but used after a successful getCodeId. Its own handler
	 * shows the company on success, only plays the failure sound on 1, and ignores code 11.
	 */
	private void quickchangeKDStatus1(final int status,final String code) {
	JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.getURL_UPDATESTATUSBYKD(), packData(status, code),
			new Response.Listener<JSONObject>() {
	
				@Override
				public void onResponse(JSONObject object) {
					try {
						int returncode = (Integer) object.get("returncode");
						if (returncode == 0) {
							if(DHCCApp.getSpeakswitch().equals("开")){
								SpeakUtils.mTts.startSpeaking("扫码成功！", SpeakUtils.mTtsListener);
							}
							Utils.printToastKD(BarCodeScannerActivity.this, object.getJSONObject("daya").getString("company")+"\n快速扫码成功！");
							soundpool.play(soundsuccess, 1, 1, 0, 0, 1);
						} else if (returncode == 1) {
							soundpool.play(soundfail, 1, 1, 0, 0, 1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	
				}
	
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Utils.printToast(BarCodeScannerActivity.this, "网络不给力，请稍后再试！");
				}
			});
	
	DHCCApp.getRequestQueue().add(request);
	
}
	
	
	/**
	 * Builds the common body: user, code, warehouse and role, plus fields that depend on status.
	 * Flag is 1 for status 1, 3 for status 5, and status plus one otherwise. Examples: 0 gives 1,
	 * 2 gives 3, 3 gives 4, 4 gives 5.
	 */
	private JSONObject packData(int status, String code) {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", DHCCApp.getUserid());
			object.put("user_name", DHCCApp.getUserName());
			object.put("product_code", code);
			object.put("warehouse", DHCCApp.getWarehouse());
			object.put("role_id", DHCCApp.getRoleid());
			switch (status) {
			case 1:
				// Status 1 sends depot 0 and the join id; status 2 sends the depot and sales
				// depot; other statuses without a case add no extra fields.
				object.put("depot_id", 0);
				object.put("join_id", intent.getIntExtra("joinid", 0));
				break;
			case 2:
				object.put("depot_id", intent.getIntExtra("depotid", 0));
				object.put("salse_depot_id", intent.getIntExtra("salse_depot_id", 0));
				break;
			case 3:
				object.put("depot_id", intent.getIntExtra("depotid", 0));
				object.put("shouhuo", DHCCApp.getShouhuo());
				break;
			case 5:
				object.put("whcode", intent.getStringExtra("whcode"));
				object.put("depot_id", intent.getIntExtra("depotid", 0));
				object.put("salse_depot_id", intent.getIntExtra("salse_depot_id", 0));
				break;
			default:
				break;
			}
			if (status == 1) {
				object.put("flag", status);
			} else if (status == 5) {
				object.put("flag", 3);
			} else {
				object.put("flag", status + 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("msg_pack", object.toString());
		return object;
	}

	/**
	 * Shared reply handler for quickchangeStatus and quickchangeKDStatus. Code 0 means success, 1
	 * means mismatch, 11 means the code is not under this carrier; any other code shows nothing.
	 */
	private void parseData(JSONObject object) {
		try {
			int returncode = (Integer) object.get("returncode");
			if (returncode == 0) {
				// Role 4 warns when the company changes between successful scans. First reply A:
				// oldcompany is empty, so no dialog, and A is stored. Next B: dialog, then B is
				// stored. Next B again: no dialog.
				if (DHCCApp.getRoleid() == 4) {
					newcompany = object.getJSONObject("daya").getString("company");
					if(!newcompany.equals(oldcompany)){
						if (!TextUtils.isEmpty(oldcompany)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle("收货提醒");
							builder.setMessage("此条码经销商与上家经销商名称不同！");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.show();
						}
						oldcompany=newcompany;
					}
					// The toast shows the company from the reply, read again from the "daya"
					// object.
					Utils.printToastKD(BarCodeScannerActivity.this, object.getJSONObject("daya").getString("company")+"\n快速扫码成功！");
					if (DHCCApp.getSpeakswitch().equals("开")) {
						SpeakUtils.mTts.startSpeaking("成功！", SpeakUtils.mTtsListener);
					}
				}else{
					Utils.printToast(BarCodeScannerActivity.this, "快速扫码成功！");
					if (DHCCApp.getSpeakswitch().equals("开")) {
						SpeakUtils.mTts.startSpeaking("扫码成功！", SpeakUtils.mTtsListener);
					}
				}
				soundpool.play(soundsuccess, 1, 1, 0, 0, 1);
			} else if (returncode == 1) {
				if (DHCCApp.getSpeakswitch().equals("开")) {
					SpeakUtils.mTts.startSpeaking("扫码错误！", SpeakUtils.mTtsListener);
				}
				// Role 4 and other roles get different failure texts.
				if(DHCCApp.getRoleid()==4){
					Utils.printToast(BarCodeScannerActivity.this, "快速扫码失败，请重新扫描！");
				}else{
					Utils.printToast(BarCodeScannerActivity.this, "快速扫描产品与当前列表产品不符，请重新扫描！");
				}
				soundpool.play(soundfail, 1, 1, 0, 0, 1);
			}else if(returncode == 11){
				Utils.printToast(BarCodeScannerActivity.this, "此条码不在该承运商名下！");
				soundpool.play(soundfail, 1, 1, 0, 0, 1);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取导航经销商目的地
	 */
	protected void getAddress(final String barcode) {
		new Utils.postPackeddata(Constants.getURL_GETXLOGISTADDRESSBYSCAN(), DHCCApp.getRequestQueue()) {
			

			@Override
			public JSONObject usedData() {
				JSONObject data = new JSONObject();
			
				try {
					data.put("VouNo", barcode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("导航目的地", data.toString());
				return data;
			}
			
			@Override
			public void praseData(JSONObject data) {
				Log.e("导航目的地", data.toString());
				try {
					int returncode = data.getInt("returncode");
					if (returncode == 0) {
						// An empty array throws JSONException here; it is only logged, and no
						// screen opens.
						JSONArray daya = data.getJSONArray("daya");
						intent.setClass(BarCodeScannerActivity.this, DaoHangActivity.class);
						intent.putExtra("shengshi", daya.getJSONObject(0).getString("ArriProvName")+" "+daya.getJSONObject(0).getString("ArriCityName"));
						intent.putExtra("end", daya.getJSONObject(0).getString("ArriUnitAddr"));
						startActivity(intent);
						finish();
					} else if (returncode == 1) {
						T.showShort(BarCodeScannerActivity.this, "条形码错误！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * 查询系统账号出门放行
	 */
	protected void searchChumen(final String code) {
		new Utils.postPackeddata(Constants.getURL_SEARCHCHUMEN(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject data = new JSONObject();
				try {
					data.put("VouNo", code);
					data.put("user_id", DHCCApp.getUserid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return data;

			}

			@Override
			public void praseData(JSONObject data) {
				try {
					int returncode = data.getInt("returncode");
					if (returncode == 0) {
						JSONArray daya = data.getJSONArray("daya");
						String starttime = daya.getJSONObject(0).getString("start_time");
						String endtime = daya.getJSONObject(0).getString("end_time");
						int id = daya.getJSONObject(0).getInt("id");
						// The times are compared with the text "null", which is what getString
						// returns for a JSON null.
						if(starttime.equals("null")){
							// This local Intent hides the field, so the shared launching intent is
							// not changed on this path.
							Intent intent = new Intent(BarCodeScannerActivity.this,LogisticalJxsActivity.class);
							intent.putExtra("BarCodeNum", code);
							intent.putExtra("chumenid", id);
							intent.putExtra("status", "确认发货");
							intent.putExtra("isJsy", 1);
							startActivity(intent);
						}else if(!starttime.equals("null") &&endtime.equals("null")){
							Intent intent = new Intent(BarCodeScannerActivity.this,LogisticalJxsActivity.class);
							intent.putExtra("BarCodeNum", code);
							intent.putExtra("chumenid", id);
							intent.putExtra("status", "确认到货");
							intent.putExtra("isJsy", 1);
							startActivity(intent);
						}else if(!starttime.equals("null") && !endtime.equals("null")){
							T.showShort(BarCodeScannerActivity.this, "此条码已到货");
							finish();
						}
						
					} else if (returncode == 1) {
						// Returncode 1 leaves the screen open with a message.
						T.showShort(BarCodeScannerActivity.this, "请先让门卫扫描此条码确认出门");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
	/**
	 * Called after a successful status-4 scan. It asks how many codes remain for the intent's
	 * MastId and, when codenum is 0, calls logisticalFinsh.
	 */
	private void logisticalNum(){
		new Utils.postPackeddata(Constants.getURL_getEquiCodeTotalbyEqui(),DHCCApp.getRequestQueue()) {
			
			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("MastId", intent.getStringExtra("MastId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject;
			}
			
			@Override
			public void praseData(JSONObject jsonObject) {
				try {
					// codenum must be present in the reply; if it is absent, the exception is only
					// logged and nothing follows.
					if(jsonObject.getInt("codenum")==0){
						logisticalFinsh();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	private void logisticalFinsh() {
		// Posts the fixed arrival status from logisticalFinshData; only returncode 0 gets a toast.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.getURL_UPDATEXLOGISTEQUISTATUS(), logisticalFinshData(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject object) {
						try {
							int statues = object.getInt("returncode");
							if (statues == 0) {
								Utils.printToast(BarCodeScannerActivity.this, "已到货");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Utils.printToast(BarCodeScannerActivity.this, "网络不给力，请稍后再试！");
					}
		});
		DHCCApp.getRequestQueue().add(request);
	}
		/**
		 * Fixed status id 3 with its two status names, plus the app's depot id and document code,
		 * and MastId from the intent.
		 */
		private JSONObject logisticalFinshData() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("user_id",DHCCApp.getUserid());
				jsonObject.put("user_name", DHCCApp.getUserName());
				jsonObject.put("warehouse", DHCCApp.getWarehouse());
				jsonObject.put("role_id",DHCCApp.getRoleid());
				jsonObject.put("LogistStatusId",3);
				jsonObject.put("LogistStatusName","已到货");
				jsonObject.put("AuditStatusName","已审核");
				jsonObject.put("depot_id", DHCCApp.getDepot_id());
				jsonObject.put("Equi_code", DHCCApp.getWl_djbh());
				jsonObject.put("MastId", intent.getStringExtra("MastId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		/**
		 * 快速改变状态
		 */
		private void wlChangeCodeStatus(final String barcode) {
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.getURL_UPDATESTATUSBYJXS(),packWlCodeData(barcode),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject data) {
							try {
								// Only 0 and 1 give feedback; any other returncode is ignored.
								int returncode = (Integer) data.get("returncode");
								if (returncode == 0) {
									if(DHCCApp.getSpeakswitch().equals("开")){
										SpeakUtils.mTts.startSpeaking("扫码成功！", SpeakUtils.mTtsListener);
									}
									Utils.printToast(BarCodeScannerActivity.this, "快速扫码成功！");
									soundpool.play(soundsuccess, 1, 1, 0, 0, 1);
									logisticalNum();
								} else if (returncode == 1) {
									if(DHCCApp.getSpeakswitch().equals("开")){
										SpeakUtils.mTts.startSpeaking("扫码错误！", SpeakUtils.mTtsListener);
									}
									Utils.printToast(BarCodeScannerActivity.this, "快速扫码失败，请重新扫描！");
									soundpool.play(soundfail, 1, 1, 0, 0, 1);
								} 
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Utils.printToast(BarCodeScannerActivity.this, "网络不给力，请稍后再试！");
						}
					});

			DHCCApp.getRequestQueue().add(request);

		}

		/**
		 * Body for wlChangeCodeStatus: the code, the app's depot id and flag 5, the same fields as
		 * in updateStatusbyJXS.
		 */
		private JSONObject packWlCodeData(final String code) {
			JSONObject object = new JSONObject();
			try {
				object.put("product_code", code);
				object.put("depot_id", DHCCApp.getDepot_id());
				object.put("flag", 5);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object;
		}
}
