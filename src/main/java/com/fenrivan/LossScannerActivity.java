/*
 * Drives a built-in barcode scanner while the screen is in the foreground and decides what each
 * decoded barcode triggers. onResume opens the scanner, loads the beep sounds and registers
 * mScanReceiver; onPause undoes all three, so scans are only handled while the activity is
 * visible. Each broadcast is decoded into barcodeStr. The launching Intent's extras and
 * DHCCApp.getRoleid() then decide whether to post a status update, open a detail screen, or return
 * the code to the caller as a result.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LossScannerActivity extends Activity {

    private EditText showScanResult;
    private ImageView mScan;
    private ImageView mClose;
    private Vibrator mVibrator;
    private ScanManager mScanManager;
    /**
     * Only broadcasts with this action reach mScanReceiver, because onResume builds its
     * IntentFilter from it.
     */
    private static final String SCAN_ACTION = "urovo.rcv.message";//扫描结束action
    /**
     * Launching Intent. onReceive reads its extras status, scaned, quickscan and index, and may
     * retarget and reuse it as both the result and the next screen's Intent.
     */
    private Intent intent;
    /**
     * Because a variable obscures a type of the same simple name, Constants.getURL_UPDATE() below
     * calls this instance, not the class.
     */
    private Constants Constants = new Constants();

    //**************************************************
    /***提示声音设置****/
    private SoundPool soundpool = null;
    int soundsuccess, soundfail;
    private int soundid;
    private String barcodeStr;
    /**********************************************/
    int num;

    @Override
    protected void onStop() {
        super.onStop();
        // Drops pending network requests tied to this activity, so replies to quickchangeStatus
        // are not handled after the screen stops.
        DHCCApp.getRequestQueue().cancelAll(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_loss_scanner);
        mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        setupView();
        // Stored so the receiver, whose own intent parameter is the scan broadcast, can still
        // reach the launch extras.
        intent = this.getIntent();
    }

    /**
     * Runs on every onResume, because onPause closes the scanner and releases the pool. The pool
     * must be rebuilt here before onReceive calls play on it.
     */
    private void initScan() {
        mScanManager = new ScanManager();
        mScanManager.openScanner();
        mScanManager.switchOutputMode(0);
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        // The only sound onReceive plays; it comes from a file on the device, not from app
        // resources.
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
        soundsuccess = soundpool.load(this, R.raw.scan_success, 1);
        soundfail = soundpool.load(this, R.raw.beep, 1);//提示音设置
    }

    private void setupView() {
        showScanResult = (EditText) findViewById(R.id.scan_result);
        mScan = (ImageView) findViewById(R.id.scan);
        // Restarts decoding by stopping, waiting 100 ms and starting again. mScanManager is
        // non-null here because onResume runs before any click can arrive.
        mScan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mScanManager.stopDecode();
                try {
                    // Sleeps on the UI thread, so the screen is unresponsive for these 100 ms.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mScanManager.startDecode();
            }
        });


        mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScanManager.stopDecode();
            }
        });
    }

    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // status 与 scaned 取自启动本界面的 Intent
            int status = LossScannerActivity.this.intent.getIntExtra("status", 0);// 0--success, 1-- fail
            boolean canceScan = LossScannerActivity.this.intent.getBooleanExtra("scaned", false);
            /**提示音设置*/
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            showScanResult.setText("");
            mVibrator.vibrate(100);
            byte[] barcode = intent.getByteArrayExtra("barocode");
            int barocodelen = intent.getIntExtra("length", 0);
            // Without this guard, new String below would throw IndexOutOfBoundsException for a
            // length beyond the array. A length of 0 passes and yields an empty string, which
            // matches none of the contains checks.
            if (barcode == null || barocodelen < 0 || barocodelen > barcode.length) {
                return;
            }
            byte barcodeType = intent.getByteExtra("barcodeType", (byte) 0);
            Log.i("debug", "----codetype--" + barocodelen + barcodeType);
            // Uses the platform default charset to turn the first barocodelen bytes into text.
            barcodeStr = new String(barcode, 0, barocodelen);
            Log.e("barcodeNum", barcodeStr);

            // Quick mode skips the status and scaned checks and never finishes, so the screen
            // stays open for repeated scans.
            if (LossScannerActivity.this.intent.getIntExtra("quickscan", 0) == 1) {// 1为快速收货
                Log.e("快递快速扫描", status + "");
                quickchangeStatus(status, barcodeStr);
            } else {
                if (status == 0 && canceScan == false) {// 正常模式下并且没有取消扫描
                    showScanResult.setText(barcodeStr);
                    // "-" is tested before the other patterns, so a code like "BJWL-1" is treated
                    // as a location. "BJWL" must be tested before "WL", since any code containing
                    // "BJWL" also contains "WL". Example: "BJWL001" opens LogisticalJxsActivity,
                    // while "WL001" opens WLProductDetailActivity.
                    if (DHCCApp.getRoleid() == 4) {
                        // 收货角色
                        if (barcodeStr.contains("-")) {
                            // Role 4 cannot open a location; it is sent back to MainActivity
                            // instead.
                            Utils.printToast(LossScannerActivity.this, "你是收货角色，无法扫描库位");
                            Intent inten2 = new Intent(LossScannerActivity.this, MainActivity.class);
                            startActivity(inten2);
                        } else {
                            if (barcodeStr.contains("BJWL")) {// 物流单
                                Intent inten2 = new Intent(LossScannerActivity.this, LogisticalJxsActivity.class);
                                inten2.putExtra("BarCodeNum", barcodeStr);
                                startActivity(inten2);
                            } else if (barcodeStr.contains("WL")) {
                                Intent inten2 = new Intent(LossScannerActivity.this, WLProductDetailActivity.class);
                                inten2.putExtra("BarCodeNum", barcodeStr);
                                startActivity(inten2);
                            } else {
                                // For role 4, a code matching no pattern still opens the product
                                // detail screen.
                                Intent inten2 = new Intent(LossScannerActivity.this, WLProductDetailActivity.class);
                                inten2.putExtra("BarCodeNum", barcodeStr);
                                startActivity(inten2);
                            }

                        }


                    } else {
                        // For other roles, a code containing "-" opens the location detail screen.
                        if (barcodeStr.contains("-")) {
                            // 查询库位
                            Intent inten2 = new Intent(LossScannerActivity.this, WHDetailActivity.class);
                            inten2.putExtra("BarCodeNum", barcodeStr);
                            startActivity(inten2);
                        } else {
                            if (barcodeStr.contains("BJWL")) {// 物流单
                                Intent inten2 = new Intent(LossScannerActivity.this, LogisticalJxsActivity.class);
                                inten2.putExtra("BarCodeNum", barcodeStr);
                                startActivity(inten2);
                            } else if (barcodeStr.contains("WL")) {
                                Intent inten2 = new Intent(LossScannerActivity.this, WLProductDetailActivity.class);
                                inten2.putExtra("BarCodeNum", barcodeStr);
                                startActivity(inten2);
                            } else {
                                if (DHCCApp.getRoleid() == 4) {
                                    Intent inten2 = new Intent(LossScannerActivity.this, WLProductDetailActivity.class);
                                    inten2.putExtra("BarCodeNum", barcodeStr);
                                    startActivity(inten2);
                                } else {
                                    // Reuses the launching Intent, retargeted to ProductActivity
                                    // and carrying BarCodeNum, as the result with code 11. The
                                    // caller receives it through onActivityResult.
                                    LossScannerActivity.this.intent.setClass(LossScannerActivity.this, ProductActivity.class);
                                    LossScannerActivity.this.intent.putExtra("BarCodeNum", barcodeStr);
                                    LossScannerActivity.this.setResult(11, LossScannerActivity.this.intent);
                                    // index 为 1 时立即跳转到 ProductActivity
                                    if (LossScannerActivity.this.intent.getIntExtra("index", 0) == 1) {
                                        startActivity(LossScannerActivity.this.intent);
                                    }
                                    finish();
                                }

                            }

                        }
                    }
                    // Every normal-mode branch ends here, so one successful scan closes the
                    // screen.
                    finish();
                } else {
                    barcodeStr.equals(LossScannerActivity.this.intent.getStringExtra("tiaoxingma"));
                }
            }

        }
    };

    /**
     * Posts an update for the scanned code with flag 4, together with the user, warehouse and
     * depot held in DHCCApp. The reply is only logged.
     */
    private void quickchangeStatus(final int status, final String barcodeStr) {

        // The anonymous subclass supplies the request body through usedData and receives the reply
        // in praseData; start() sends the request.
        new Utils.postPackeddata(Constants.getURL_UPDATE(), DHCCApp.getRequestQueue()) {

            @Override
            public JSONObject usedData() {//传递的参数
                JSONObject param = new JSONObject();
                try {
                    param.put("user_id", DHCCApp.getUserid());
                    param.put("user_name", DHCCApp.getUserName());
                    param.put("product_code", barcodeStr);
                    param.put("warehouse", DHCCApp.getWarehouse());
                    param.put("role_id", DHCCApp.getRoleid());
                    param.put("depot_id", DHCCApp.getDepot_id());
                    param.put("flag", 4);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return param;
            }

            @Override
            public void praseData(JSONObject obj) {
                Log.e("快递收货", obj.toString());

            }

        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mScanManager is null only if onResume never ran and initScan never created it.
        if (mScanManager != null) {
            mScanManager.stopDecode();
            mScanManager.closeScanner();
        }
        // Pairs with registerReceiver in onResume; a second unregister without a register in
        // between would throw IllegalArgumentException.
        unregisterReceiver(mScanReceiver);
        if (soundpool != null) {
            soundpool.release();
            // Cleared so the released pool is never played; initScan builds a new one on resume.
            soundpool = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initScan();
        // Clears the result of any earlier scan when the screen comes back.
        showScanResult.setText("");
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCAN_ACTION);
        registerReceiver(mScanReceiver, filter);
    }

    /**
     * Takes a View parameter, as a layout android:onClick handler must, and simply closes the
     * screen without setting a result.
     */
    public void backs(View view) {
        finish();
    }

}
