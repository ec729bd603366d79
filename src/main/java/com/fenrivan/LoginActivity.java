/*
 * Drives the login screen: on creation it fetches a list of warehouse sites, fills a spinner with
 * their names, and when one is selected points DHCCApp and every Constants endpoint at that site's
 * API base. Tapping login hashes the password, packs it with the user name, a device MAC and the
 * user type, and posts it from a background thread to one of two login endpoints chosen by device
 * model. parseData branches on the server's returncode: success copies the profile into DHCCApp,
 * posts a status update whose reply starts PullService, and opens MainActivity, while code 11
 * offers to bind the device MAC and then retries the same login. A saved gesture pattern sends the
 * user to the gesture unlock screen instead. Requests tagged with this activity are cancelled in
 * onDestroy.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.bean.WebsiteSetInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.CommonUtils;
import com.fenrivan.utils.Utils;
import com.update.service.PullService;
import com.garsanor.MyGestureLock.BaseActivity;
import com.garsanor.MyGestureLock.gesture.UnlockGesturePasswordActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 *
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_username, et_password;
    private CheckBox cb_login;
    /**
     * Set only by a successful parseData; it decides whether depot_id is taken from the response
     * and is passed to MainActivity as the role_id extra.
     */
    private int roleid;// 用户角色编号
    /**
     * Inside this class the bare name Constants, used in an expression, resolves to this field
     * rather than to the type, because Java lets a variable obscure a type of the same name; so
     * every Constants.getX or setX call below goes through this instance.
     */
    private Constants Constants = new Constants();
    /**
     * Password visibility flag for the ll_pass toggle; it starts false, so the first tap switches
     * to the second input type and the login_04 icon.
     */
    private boolean seeable = false;
    private ImageView iv_pass;
    private Spinner spinner;
    /**
     * Rebuilt on each MySpinner call from the current site list, so spinner positions match list
     * indices.
     */
    private ArrayAdapter<String> adapter;

    /**
     * Holds the reflected SystemProperties.get method; it is looked up again and overwritten on
     * every call, so its value between calls is never read.
     */
    private static Method systemProperties_get = null;

    /**
     * 得到设置属性值
     */
    static String getAndroidOsSystemProperties(String key) {
        // Reads a system property through reflection on the hidden android.os.SystemProperties
        // class. It returns the property value when invoke gives a non-null String, an empty
        // string when invoke returns null, and null when the class, the method or the call throws;
        // callers must therefore handle all three outcomes.
        String ret = "";
        try {
            systemProperties_get = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class);
            if ((ret = (String) systemProperties_get.invoke(null, key)) != null)
                return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs before WebsiteSet because the spinner it binds is the view MySpinner later
        // fills; the early return inside init only leaves init, so WebsiteSet is still called when
        // the gesture screen takes over.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        WebsiteSet();
    }

    /**
     * 初始化控件
     */
    private void init() {
        et_username = (EditText) findViewById(R.id.input_username);
        et_password = (EditText) findViewById(R.id.input_password);
        cb_login = (CheckBox) findViewById(R.id.cb_login);
        et_username.setText(DHCCApp.getUserName());
        iv_pass = (ImageView) findViewById(R.id.iv_pass);
        spinner = (Spinner) findViewById(R.id.sp_select);

		// All four clickable views share this activity as listener; onClick tells them apart by
		// view id.
		findViewById(R.id.ll_pass).setOnClickListener(this);
        findViewById(R.id.startlogin).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.backs).setOnClickListener(this);

        // With a saved gesture pattern the password form is skipped: the unlock activity is
        // started, this one finished, and the checkbox default and serial-number logging below are
        // not reached.
        if (getApp().getLockPatternUtils() != null &&
                getApp().getLockPatternUtils().savedPatternExists()) {
            startActivity(new Intent(this, UnlockGesturePasswordActivity.class));
            finish();
            return;
        }
        // Remember-login is on by default; parseData reads it on success to set autolog to 1.
        cb_login.setChecked(true);
        // Both serial-number keys are only logged; their values are not stored or sent anywhere in
        // this class.
        String[] arrStr = new String[]{"ro.boot.serialno", "ro.serialno"};
        for (Object object : arrStr) {
            Log.e("SystemProperties",
                    "get ???" + object + " : " + getAndroidOsSystemProperties(object.toString()));
        }
    }

    /**
     * Builds the fixed body for the site-list request: an empty WarehouseAddress and Status 0. The
     * catch only prints, so a failure would still return the object with whatever was put before
     * it.
     */
    private JSONObject parsm() {
        JSONObject object = new JSONObject();
        try {
            object.put("WarehouseAddress", "");
            object.put("Status", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private void WebsiteSet() {
        // The shared site list is emptied first so a second WebsiteSet call does not append
        // duplicates; spinner positions depend on this list having exactly the entries from the
        // latest reply.
        DHCCApp.getWebsiteSetInfoList().clear();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                Constants.getURL_UPDATE2(), parsm(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                try {
                    // Entries are added only when returncode is 0, and the array under "daya" is
                    // read in order, so list index i is the i-th array element. A missing key in
                    // element k throws, leaving elements 0 to k-1 in the list.
                    if (json.getInt("returncode") == 0) {
                        JSONArray jsonArray = json.getJSONArray("daya");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int id = jsonArray.getJSONObject(i).getInt("id");
                            String CompanyName = jsonArray.getJSONObject(i).getString("CompanyName");
                            String WarehouseAddress = jsonArray.getJSONObject(i).getString(
                                    "WarehouseAddress");
                            String WarehouseName = jsonArray.getJSONObject(i).getString(
                                    "WarehouseName");
                            String Address = jsonArray.getJSONObject(i).getString("Address");
                            String Tel = jsonArray.getJSONObject(i).getString("Tel");
                            String Mobie = jsonArray.getJSONObject(i).getString("Mobie");
                            String VersionCode = jsonArray.getJSONObject(i).getString("VersionCode");
                            String apiurl = jsonArray.getJSONObject(i).getString("apiurl");
                            String apkurl = jsonArray.getJSONObject(i).getString("apkurl");
                            String weburl = jsonArray.getJSONObject(i).getString("weburl");
                            String demo = jsonArray.getJSONObject(i).getString("demo");
                            // Each array element becomes one WebsiteSetInfo; MySpinner later reads
                            // WarehouseName for the label and VersionCode, apkurl, weburl and
                            // apiurl when that entry is chosen.
                            WebsiteSetInfo websiteSetInfo = new WebsiteSetInfo(id, CompanyName,
                                    WarehouseAddress, WarehouseName, Address, Tel, Mobie,
                                    VersionCode, apiurl, apkurl, weburl, demo);
                            DHCCApp.getWebsiteSetInfoList().add(websiteSetInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after the try, so the spinner is rebuilt even when returncode is non-zero
                // or parsing stopped early; with an empty list the spinner shows no entries and no
                // site is applied.
                MySpinner();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed site-list request is only printed; MySpinner is not called, so the
                // spinner keeps its layout visibility and the endpoints keep whatever values
                // Constants already held.
                System.out.println(volleyError.toString());
            }
        });
        // Tagging with this activity lets onDestroy cancel the request if the screen closes before
        // the reply.
        jsonObjectRequest.setTag(this);
        DHCCApp.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Fills the spinner with warehouse names in list order and, on each selection, copies that
     * site's settings into DHCCApp and rebuilds every endpoint URL from its apiurl. Because the
     * adapter is built from the same list, position i in the spinner and index i in
     * getWebsiteSetInfoList refer to the same site.
     */
    private void MySpinner() {
        List<String> list = new ArrayList<String>();// 创建集合数据源
        for (int i = 0; i < DHCCApp.getWebsiteSetInfoList().size(); i++) {
            list.add(DHCCApp.getWebsiteSetInfoList().get(i).WarehouseName);
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        // 设置展开item样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setVisibility(View.VISIBLE);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // The name check guards the index: it applies the site only when the spinner text
                // at position i still equals list entry i's WarehouseName.
                if (spinner.getSelectedItem()
                        .toString()
                        .equals(DHCCApp.getWebsiteSetInfoList().get(i).WarehouseName)) {
                    DHCCApp.setVersionCode(DHCCApp.getWebsiteSetInfoList().get(i).VersionCode);
                    DHCCApp.setApkurl(DHCCApp.getWebsiteSetInfoList().get(i).apkurl);
                    DHCCApp.setWeburl(DHCCApp.getWebsiteSetInfoList().get(i).weburl);
                    // setCommon_url must come before the Constants setters, because each of them
                    // reads getCommon_url back as its base.
                    DHCCApp.setCommon_url(DHCCApp.getWebsiteSetInfoList().get(i).apiurl);
                    Log.e("VersionCode", DHCCApp.getWebsiteSetInfoList().get(i).VersionCode);
                    Log.e("apkurl", DHCCApp.getWebsiteSetInfoList().get(i).apkurl);
                    Log.e("weburl", DHCCApp.getWebsiteSetInfoList().get(i).weburl);
                    Log.e("common_url", DHCCApp.getWebsiteSetInfoList().get(i).apiurl);
                    // Every endpoint is the base plus "/" and a script name; for example an apiurl
                    // of X gives URL_LOGIN X/login.php and LOGINOUT X/UpdateloginOut.php. All are
                    // rebuilt on each selection, so picking another site repoints them all at
                    // once.
                    Constants.setURL_LOGIN(DHCCApp.getCommon_url() + "/login.php");
                    // LOGINOUT is the endpoint update posts to after a successful login.
                    Constants.setLOGINOUT(DHCCApp.getCommon_url() + "/UpdateloginOut.php");
                    Constants.setURL_MESSAGE(DHCCApp.getCommon_url() + "/getMessage.php");
                    Constants.setURL_REPO(DHCCApp.getCommon_url() + "/getWarehouseInfo.php");
                    Constants.setURL_STOCKIN(DHCCApp.getCommon_url() + "/getTaskInfo.php");
                    Constants.setURL_STOCKINHISTORY(DHCCApp.getCommon_url()
                            + "/gethistoryjoin.php");
                    Constants.setURL_STOCKOUT(DHCCApp.getCommon_url() + "/getSaleDepotInfo.php");
                    Constants.setURL_STOCKOUTHISTORY(DHCCApp.getCommon_url()
                            + "/getSaleHistory.php");
                    Constants.setURL_CHECK(DHCCApp.getCommon_url() + "/getDepotInfo.php");
                    Constants.setURL_UPDATE(DHCCApp.getCommon_url() + "/updateStatus.php");
                    Constants.setURL_USERDATA(DHCCApp.getCommon_url() + "/updateUserPass.php");
                    Constants.setURL_TRUENAME(DHCCApp.getCommon_url() + "/updateUserTureName.php");
                    Constants.setURL_FEED(DHCCApp.getCommon_url() + "/addMessage.php");
                    Constants.setURL_NICHENG(DHCCApp.getCommon_url() + "/updateUserRemark.php");
                    Constants.setURL_NUMBER(DHCCApp.getCommon_url() + "/updateUserPhone.php");
                    Constants.setURL_SIGN(DHCCApp.getCommon_url() + "/updateSignin.php");
                    Constants.setURL_TOUXIANG(DHCCApp.getCommon_url() + "/updateUserPhoto.php");
                    Constants.setURL_CITY(DHCCApp.getCommon_url() + "/updateUserAddress.php");
                    Constants.setURL_SIGNLIST(DHCCApp.getCommon_url() + "/getSigninInfo.php");
                    Constants.setURL_SIGNOUTLIST(DHCCApp.getCommon_url() + "/getSignoutInfo.php");
                    Constants.setURL_REPOPRODUCT(DHCCApp.getCommon_url()
                            + "/getProductbyWarehouse.php");
                    Constants.setURL_GETJOINDEPOTQRYBYDATE(DHCCApp.getCommon_url()
                            + "/getJoinDepotQryByDate.php");
                    Constants.setURL_GETSALEDEPOTQRYBYDATE(DHCCApp.getCommon_url()
                            + "/getSaleDepotQryByDate.php");
                    Constants.setURL_GETPROVINCEINFO(DHCCApp.getCommon_url()
                            + "/getProvinceInfo.php");
                    Constants.setURL_GETPRODUCTINFO(DHCCApp.getCommon_url() + "/getProductInfo.php");
                    Constants.setURL_GETSEARCHSALEORDER(DHCCApp.getCommon_url()
                            + "/getSearchSaleOrder.php");
                    Constants.setURL_GETORDERTOTAL(DHCCApp.getCommon_url() + "/getOrderTotal.php");
                    Constants.setURL_GETSALSETOTAL(DHCCApp.getCommon_url() + "/getSalseTotal.php");
                    // URL_UPDATEMAC is the endpoint the MAC binding dialog posts packMac to.
                    Constants.setURL_UPDATEMAC(DHCCApp.getCommon_url() + "/updateMac.php");
                    Constants.setURL_GETMESSAGETOTAL(DHCCApp.getCommon_url()
                            + "/getMessageTotal.php");
                    Constants.setURL_UPDATEMESSAGESTATUS(DHCCApp.getCommon_url()
                            + "/updateMessageStatus.php");
                    Constants.setURL_GETINDEXPRODUCTINFO(DHCCApp.getCommon_url()
                            + "/getIndexProductInfo.php");
                    Constants.setURL_GETJOINDEPOTQRYBYMONTH(DHCCApp.getCommon_url()
                            + "/getJoinDepotQryByMonth.php");
                    Constants.setURL_GETSALEDEPOTQRYBYMONTH(DHCCApp.getCommon_url()
                            + "/getSaleDepotQryByMonth.php");
                    Constants.setURL_GETORDERDEPOTID(DHCCApp.getCommon_url()
                            + "/getOrderDepotId.php");
                    Constants.setURL_GETWAREHOUSE(DHCCApp.getCommon_url() + "/getWarehouse.php");
                    Constants.setURL_GETHOTCITYINFO(DHCCApp.getCommon_url() + "/getHotCityInfo.php");
                    Constants.setURL_GETCITYINFO(DHCCApp.getCommon_url() + "/getCityInfo.php");
                    Constants.setURL_MYINFO(DHCCApp.getCommon_url() + "/getUserInfo.php");
                    Constants.setURL_LOGISTEQUIMANAGE(DHCCApp.getCommon_url()
                            + "/getXLogistEquiManage.php");
                    Constants.setURL_LOGISTEQUIMANAGEDETAIL(DHCCApp.getCommon_url()
                            + "/getXLogistEquiManageDetail.php");
                    Constants.setURL_UPDATEXLOGISTEQUISTATUS(DHCCApp.getCommon_url()
                            + "/updateXLogistEquiStatus.php");
                    Constants.setURL_GETXLOGISTEQUIINFO(DHCCApp.getCommon_url()
                            + "/getXLogistEquiInfo.php");
                    Constants.setURL_GETXLOGISTEQUIINFOHISTORY(DHCCApp.getCommon_url()
                            + "/getXLogistEquiInfoHistory.php");
                    Constants.setURL_GETXLOGISTEQUIDETAIL(DHCCApp.getCommon_url()
                            + "/getXLogistEquiDetail.php");
                    Constants.setURL_GETXLOGISTEQUIDETAILHISTORY(DHCCApp.getCommon_url()
                            + "/getXLogistEquiDetailHistory.php");
                    Constants.setURL_UPDATEEQUICODESTATUS(DHCCApp.getCommon_url()
                            + "/updateEquiCodeStatus.php");
                    Constants.setURL_GETEQUIORDERCODETOTAL(DHCCApp.getCommon_url()
                            + "/getEquiOrderCodeTotal.php");
                    Constants.setURL_GETPRODUCTBYCODE(DHCCApp.getCommon_url()
                            + "/getProductbyCode.php");
                    Constants.setURL_ADDYIKU(DHCCApp.getCommon_url() + "/addYiku.php");
                    Constants.setURL_ADDPANKU(DHCCApp.getCommon_url() + "/addpanku.php");
                    // GPS add and query endpoints, built from the same base as the rest.
                    Constants.setURL_ADDANDROIDGPSINFO(DHCCApp.getCommon_url()
                            + "/addAndroidGpsInfo.php");
                    Constants.setURL_GETANDROIDGPSINFO(DHCCApp.getCommon_url()
                            + "/getAndroidGpsInfo.php");
                    Constants.setURL_GETUSERDEPT(DHCCApp.getCommon_url() + "/getUserDept.php");
                    Constants.setURL_GETUSERLIST(DHCCApp.getCommon_url() + "/getUserList.php");

                    Constants.setURL_GETEQUICODETOTAL(DHCCApp.getCommon_url()
                            + "/getEquiCodeTotal.php");
                    Constants.setURL_GETXLOGISTEQUIMANAGEHISTORY(DHCCApp.getCommon_url()
                            + "/getXLogistEquiManageHistory.php");
                    Constants.setURL_getEquiCodeTotalbyEqui(DHCCApp.getCommon_url()
                            + "/getEquiCodeTotalbyEqui.php");
                    Constants.setURL_GETJOINWH(DHCCApp.getCommon_url() + "/getjoinwh.php");
                    Constants.setURL_UPDATEJOINWHSTATUS(DHCCApp.getCommon_url()
                            + "/updatejoinwhStatus.php");
                    // The byKD group shares the base with the plain variants of the same script
                    // names; only the script name differs.
                    Constants.setURL_GETORDERDEPOTIDBYKD(DHCCApp.getCommon_url()
                            + "/getOrderDepotIdbyKD.php");
                    Constants.setURL_GETSALEDEPOTINFOBYKD(DHCCApp.getCommon_url()
                            + "/getSaleDepotInfobyKD.php");
                    Constants.setURL_UPDATESTATUSBYKD(DHCCApp.getCommon_url()
                            + "/updateStatusbyKD.php");
                    Constants.setURL_GETORDERTOTALBYKD(DHCCApp.getCommon_url()
                            + "/getOrderTotalbyKD.php");
                    Constants.setURL_GETPRODUCTINFOBYKD(DHCCApp.getCommon_url()
                            + "/getProductInfobyKD.php");
                    Constants.setURL_GETJOINID(DHCCApp.getCommon_url() + "/getJoinId.php");
                    Constants.setURL_GETEQUIORDERCODETOTALDETAIL(DHCCApp.getCommon_url()
                            + "/getEquiOrderCodeTotalDetail.php");
                    Constants.setURL_GETUSERGPSINFOS(DHCCApp.getCommon_url()
                            + "/getUserGpsInfos.php");
                    Constants.setURL_GETMYANDROIDGPSINFO(DHCCApp.getCommon_url()
                            + "/getmyAndroidGpsInfo.php");
                    Constants.setURL_GETJIEDANDEPOTID(DHCCApp.getCommon_url()
                            + "/getJiedanDepotId.php");
                    Constants.setURL_GETJIEDANDEPOTINFO(DHCCApp.getCommon_url()
                            + "/getJiedanDepotInfo.php");
                    Constants.setURL_GETJIEDANTOTAL(DHCCApp.getCommon_url() + "/getJiedanTotal.php");
                    Constants.setURL_GETORDERWAREHOUSE(DHCCApp.getCommon_url()
                            + "/getOrderWarehouse.php");
                    Constants.setURL_GETSALEDEPOTINFOBYWAREHOUSE(DHCCApp.getCommon_url()
                            + "/getSaleDepotInfobyWarehouse.php");
                    Constants.setURL_UPDATESTATUSBYWAREHOUSE(DHCCApp.getCommon_url()
                            + "/updateStatusbywarehouse.php");

                    // Sign-in setting endpoints; the setters here use Url_ rather than URL_ in
                    // their names and are called as they stand.
                    Constants.setURL_ADDSIGNINSETTING(DHCCApp.getCommon_url()
                            + "/addSigninsetting.php");
                    Constants.setUrl_getSigninsetting(DHCCApp.getCommon_url()
                            + "/getSigninsetting.php");
                    Constants.setUrl_deleteSigninsetting(DHCCApp.getCommon_url()
                            + "/deleteSigninsetting.php");
                    Constants.setUrl_getMySigninsetting(DHCCApp.getCommon_url()
                            + "/getMySigninsetting.php");
                    Constants.setURL_GETJOINTOTAL(DHCCApp.getCommon_url()
                            + "/getJoinTotal.php");
                    Constants.setURL_GETSERVICEID(DHCCApp.getCommon_url()
                            + "/getServiceId.php");
                    Constants.setURL_GETSERVICEINFO( DHCCApp.getCommon_url()
                            + "/getServiceInfo.php");
                    Constants.setURL_GETSERVICETOTAL( DHCCApp.getCommon_url()
                            + "/getServiceTotal.php");
                    Constants.setURL_getSaleDepotInfobyKDHistory(DHCCApp.getCommon_url()
                            + "/getSaleDepotInfobyKDHistory.php");
                    Constants.setURL_GETJOINWAREHOUSE( DHCCApp.getCommon_url()
                            + "/getJoinwarehouse.php");
                    Constants.setURL_GETTASKINFOBYWAREHOUSE( DHCCApp.getCommon_url()
                            + "/getTaskInfobywarehouse.php");
                    Constants.setURL_GETCUSTOMINFO( DHCCApp.getCommon_url()
                            + "/getcustominfo.php");
                    Constants.setURL_GETABOUTAPP( DHCCApp.getCommon_url()
                            + "/getaboutapp.php");
                    Constants.setURL_ADDDABAO( DHCCApp.getCommon_url()
                            + "/adddabao.php");
                    Constants.setURL_UPDATECODEDABAOID( DHCCApp.getCommon_url()
                            + "/updatecodedabaoid.php");
                    Constants.setURL_GETDABAO( DHCCApp.getCommon_url()
                            + "/getdabao.php");
                    Constants.setURL_GETDABAOINFO( DHCCApp.getCommon_url()
                            + "/getdabaoinfo.php");
                    Constants.setURL_DELETEDABAO( DHCCApp.getCommon_url()
                            + "/deletedabao.php");
                    Constants.setURL_DELETEDABAOBYCODEID( DHCCApp.getCommon_url()
                            + "/deletedabaobycodeid.php");
                    Constants.setURL_GETCOMPANYNAME( DHCCApp.getCommon_url()
                            + "/getcompanyname.php");
                    Constants.setURL_UPDATECODEDABAOIDBYSCAN( DHCCApp.getCommon_url()
                            + "/updatecodedabaoidbyscan.php");
                    Constants.setURL_UPDATEROLEID( DHCCApp.getCommon_url()
                            + "/updateroleid.php");
                    Constants.setURL_GETPRODUCTINFOBYLR( DHCCApp.getCommon_url()
                            + "/getProductInfobylr.php");
                    Constants.setURL_GETPRODUCTINFOBYLC( DHCCApp.getCommon_url()
                            + "/getProductInfobylc.php");
                    Constants.setURL_GETCHENYUNSHENG( DHCCApp.getCommon_url()
                            + "/getchenyunsheng.php");
                    Constants.setURL_GETXLOGISTADDRESSBYSCAN( DHCCApp.getCommon_url()
                            + "/getXLogistAddressbyscan.php");
                    Constants.setURL_ADDCHUMEN( DHCCApp.getCommon_url()
                            + "/addchumen.php");
                    // The byJXS group mirrors the byKD group above, each with its own script name.
                    Constants.setURL_GETSALEDEPOTINFOBYJXS( DHCCApp.getCommon_url()
                            + "/getSaleDepotInfobyJXS.php");
                    Constants.setURL_GETPRODUCTINFOBYJXS( DHCCApp.getCommon_url()
                            + "/getProductInfobyJXS.php");
                    Constants.setURL_GETORDERTOTALBYJXS( DHCCApp.getCommon_url()
                            + "/getOrderTotalbyJXS.php");
                    Constants.setURL_UPDATESTATUSBYJXS( DHCCApp.getCommon_url()
                            + "/updateStatusbyJXS.php");
                    Constants.setURL_GETSALEDEPOTINFOBYJXSHISTORY( DHCCApp.getCommon_url()
                            + "/getSaleDepotInfobyJXSHistory.php");
                    Constants.setURL_GETINDEXPRODUCTINFONEW( DHCCApp.getCommon_url()
                            + "/getIndexProductInfonew.php");
                    Constants.setURL_GETJOINTOTAL_YRK( DHCCApp.getCommon_url()
                            + "/getJoinTotal_yrk.php");
                    Constants.setURL_GETSALSETOTAL_YCK( DHCCApp.getCommon_url()
                            + "/getSalseTotal_yck.php");
                    Constants.setURL_GETDABAOTOTAL( DHCCApp.getCommon_url()
                            + "/getDabaoTotal.php");
                    Constants.setURL_GETORDERTOTALBYKDHISTORY( DHCCApp.getCommon_url()
                            + "/getOrderTotalbyKDHistory.php");
                    Constants.setURL_GETORDERTOTALBYJXSHISTORY( DHCCApp.getCommon_url()
                            + "/getOrderTotalbyJXSHistory.php");
                    Constants.setURL_SEARCHCHUMEN( DHCCApp.getCommon_url()
                            + "/searchchumen.php");
                    Constants.setURL_GETCHUMEN( DHCCApp.getCommon_url()
                            + "/getchumen.php");
                    Constants.setURL_UPDATECHUMENFAHUO( DHCCApp.getCommon_url()
                            + "/updatechumenfahuo.php");
                    Constants.setURL_UPDATECHUMENDAOHUO( DHCCApp.getCommon_url()
                            + "/updatechumendaohuo.php");
                    Constants.setURL_GETCHUMENTOTAL( DHCCApp.getCommon_url()
                            + "/getchumenTotal.php");
                    Constants.setURL_MESSAGELIST( DHCCApp.getCommon_url()
                            + "/messagelist.php");
                    Constants.setURL_GETMESSAGECOMMENT( DHCCApp.getCommon_url()
                            + "/getmessagecomment.php");
                    Constants.setURL_ADDMESSAGECOMMENT( DHCCApp.getCommon_url()
                            + "/addmessagecomment.php");
                    Constants.setURL_DELETEMESSAGE( DHCCApp.getCommon_url()
                            + "/deletemessage.php");
                    Constants.setURL_GETWAREHOUSETOTAL( DHCCApp.getCommon_url()
                            + "/getWarehouseTotal.php");
                    Constants.setURL_GETXLOGISTEQUIMANAGEBYMENWEI( DHCCApp.getCommon_url()
                            + "/getXLogistEquiManagebymenwei.php");
                    Constants.setURL_GETXLOGISTEQUIORDERDETAIL( DHCCApp.getCommon_url()
                            + "/getXLogistEquiOrderDetail.php");
                    // URL_LOGINNOVALIDATA is the login endpoint connect uses on every device model
                    // except the two it lists; those two use URL_LOGIN.
                    Constants.setURL_LOGINNOVALIDATA( DHCCApp.getCommon_url()
                            + "/loginnovalidata.php");
                    Constants.setURL_GETXIYI( DHCCApp.getCommon_url()
                            + "/getxiyi.php");
                    // Built like the others; no code in this class reads it.
                    Constants.setURL_VALIDATAMAC( DHCCApp.getCommon_url()
                            + "/validatamac.php");
                    Constants.setURL_GETINDEXPRODUCTINFO_YCK( DHCCApp.getCommon_url()
                            + "/getIndexProductInfo_yck.php");
                    Constants.setURL_GETINDEXPRODUCTINFONEW_WCK( DHCCApp.getCommon_url()
                            + "/getIndexProductInfonew_wck.php");
                    Constants.setURL_GETINDEXWAREHOUSE( DHCCApp.getCommon_url()
                            + "/getIndexWarehouse.php");
                    Constants.setURL_GETPRODUCTINFOTEMP( DHCCApp.getCommon_url()
                            + "/getProductInfotemp.php");
                    Constants.setURL_GETLIUSHUIKAINFO( DHCCApp.getCommon_url()
                            + "/getliushuikainfo.php");
                    Constants.setURL_GETXLOGISTEQUIINFOBYSCAN( DHCCApp.getCommon_url()
                            + "/getXLogistEquiInfobyscan.php");
                    Constants.setURL_GETORDERWAREHOUSEBYJIEDAN( DHCCApp.getCommon_url()
                            + "/getOrderWarehousebyjiedan.php");
                    // Last endpoint set; nothing after the list depends on the order of these
                    // setters, only on common_url being set before them.
                    Constants.setURL_GETSALEDEPOTINFOBYWAREHOUSEBYJIEDAN( DHCCApp.getCommon_url()
                            + "/getSaleDepotInfobyWarehousebyjiedan.php");
                }
            }
            // With nothing selected no site is applied, so the endpoints keep their previous
            // values.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; unknown ids fall to default and do nothing.
        switch (v.getId()) {
            case R.id.backs:
                finish();
                break;
            case R.id.ll_pass:
                // The flag and the two input-type values flip together, and the icon is swapped
                // with them, so seeable always matches the mode last applied to the password
                // field.
                if (seeable) {
                    seeable = false;
                    et_password.setInputType(129);
                    iv_pass.setBackgroundResource(R.drawable.login_03);
                } else {
                    seeable = true;
                    et_password.setInputType(144);
                    iv_pass.setBackgroundResource(R.drawable.login_04);
                }
                break;
            // Login starts only from this button; nothing checks that a site was selected first,
            // so the login URL is whatever Constants held when the tap happens.
            case R.id.startlogin:
                login(this);
                break;
            case R.id.tv_register:
                // Registration opens on top; this activity is not finished, so backing out of it
                // returns here.
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Runs connect on a new thread so the tap handler returns at once; the network reply arrives
     * through the Volley listeners set up in connect.
     */
    private void login(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(context);
            }
        }).start();
    }

    private void connect(final Context context) {
        // The first assignment is replaced in both branches below; the device model alone decides
        // the endpoint, i6200S and SQ46 matching case-insensitively.
        String url = LoginActivity.this.Constants.getURL_LOGIN();
        if (Build.MODEL.equalsIgnoreCase("i6200S")||Build.MODEL.equalsIgnoreCase("SQ46")) {
            url = LoginActivity.this.Constants.getURL_LOGIN();
        } else {
            url = LoginActivity.this.Constants.getURL_LOGINNOVALIDATA();
        }
        Log.e("loginurl:", url);
        // A null body means an empty user name or password; packData has already shown the toast,
        // so connect just stops without sending.
        JSONObject packData = packData();
        if (packData == null) {
            return;
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, packData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The context passed down from login is this activity, which parseData
                        // casts back to Activity to finish it.
                        parseData(response, context);
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only printed; the user sees no message and can tap login
                // again.
                error.printStackTrace();
            }
        });
        // Tagged so onDestroy's cancelAll(this) also drops a pending login request.
        jsonObjectRequest.setTag(this);
        DHCCApp.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Shown for returncode 11. Confirming posts the user name and this device's MAC to
     * URL_UPDATEMAC, and when Utils.postData delivers a message to the handler, connect runs again
     * with the same form values, so the login is retried after binding. Cancelling finishes the
     * activity.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        // The message says the machine code is not bound yet, asks whether to bind this device
        // now, and warns that cancel exits the app.
        builder.setMessage("您还未绑定机器码，是否立即绑定本机？取消会退出本应用。");
        builder.setTitle("绑定机器码");
        builder.setPositiveButton("确认绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.postData(Constants.getURL_UPDATEMAC(),
                        packMac(), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                connect(LoginActivity.this);
                            }
                        }, DHCCApp.getRequestQueue());
                dialog.dismiss();

            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishes the login screen before dismissing the dialog, as the message warns.
                finish();
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Builds the MAC binding body from the trimmed user name and a MAC found the same way as in
     * packData, getMac first and getLocalMacAddress when that is null or empty, so the bound value
     * is the one later logins send.
     */
    private JSONObject packMac() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_name", et_username.getText().toString().trim());
            String mac = CommonUtils.getMac(this);

            if (TextUtils.isEmpty(mac))
                mac = CommonUtils.getLocalMacAddress(this);
            obj.put("mac", mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;

    }

    /**
     * Branches on returncode: 0 logs in, 2, 1 and 111 show a toast, 11 opens the binding dialog, 3
     * names the user this machine is bound to, and any other code shows it in a toast and sets
     * state 0. A missing key throws JSONException and shows a network error toast; since
     * startActivity is the last step of the success branch, a throw there leaves any setters
     * already run applied but does not navigate.
     */
    protected void parseData(JSONObject json, final Context context) {
        try {
            Log.e("loginSuccess", json.toString());
            if (json.getInt("returncode") == 0) {
                Utils.printToast(LoginActivity.this, "登录成功");
                Log.i("this", "success" + ":" + "data=" + json.getString("daya"));
                roleid = json.getJSONObject("daya").getInt("role_id");
                // setUserid must run before update, which reads getUserid and getUserName into its
                // request body; getUserName was stored by packData.
                DHCCApp.setUserid(json.getJSONObject("daya").getInt("id"));
                // If update throws, the rest of this branch is skipped and the catch shows the
                // network error toast.
                update();
                DHCCApp.setRoleid(roleid);
                // Only role 4 reads depot_id from the response; every other role gets 0, so the
                // key need not be present for them.
                if (roleid == 4) {
                    DHCCApp.setDepot_id(json.getJSONObject("daya").getInt("depot_id"));
                } else {
                    DHCCApp.setDepot_id(0);
                }
                // Autolog is only ever set to 1 here; an unchecked box leaves its previous value
                // unchanged.
                if (cb_login.isChecked()) {
                    DHCCApp.setAutolog(1);
                }
                // getString throws when the key is missing rather than returning null, so the
                // appended empty string does not change the value.
                DHCCApp.setReal_name(json.getJSONObject("daya").getString("real_name") + "");
                DHCCApp.setUser_photo(json.getJSONObject("daya").getString("user_photo") + "");
                DHCCApp.setWhcateid(json.getJSONObject("daya").getInt("warehouse_category_id"));
                DHCCApp.setDeptid(json.getJSONObject("daya").getInt("deptid"));
                DHCCApp.setIsstock(json.getJSONObject("daya").getInt("isstock"));
                DHCCApp.setCity_id(json.getJSONObject("daya").getInt("citycode"));
                DHCCApp.setCity_name(json.getJSONObject("daya").getString("ShiName"));
                DHCCApp.setWarehouse(json.getJSONObject("daya").getString("warehouse"));
                DHCCApp.setShouhuo(json.getJSONObject("daya").getInt("shouhuo"));
                DHCCApp.setJiedan(json.getJSONObject("daya").getInt("jiedan"));
                DHCCApp.setDdlx(json.getJSONObject("daya").getInt("ddlx"));
                DHCCApp.setUser_tel(json.getJSONObject("daya").getString("mobile"));
                DHCCApp.setIswarehouse(json.getJSONObject("daya").getInt("iswarehouse"));


                DHCCApp.setIs_use(1);
                // Voice switch defaults to on only when no value is stored, so a user's earlier
                // choice is kept.
                if (TextUtils.isEmpty(DHCCApp.getSpeakswitch())){
                    DHCCApp.setSpeakswitch("开");
                }
                // MainActivity gets role_id and user_id as extras, and this activity is finished
                // so back does not return to the login form.
                context.startActivity(new Intent(context, MainActivity.class).putExtra("role_id", roleid)
                        .putExtra("user_id", json.getJSONObject("daya").getInt("id")));
                ((Activity) context).finish();
            } else if (json.getInt("returncode") == 2) {
                // Toast for code 2 says repeat login is not allowed.
                Utils.printToast(LoginActivity.this, "不能重复登录");
            } else if (json.getInt("returncode") == 11) {
                dialog();
            } else if (json.getInt("returncode") == 3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                // The bound user's name is read from the daya object of this reply; the dialog's
                // only button dismisses it.
                builder.setMessage("此机器已与用户" + json.getJSONObject("daya")
                        .getString("user_name") + "绑定，请用该用户登录！");
                builder.setTitle("登录失败");
                builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else if (json.getInt("returncode") == 1) {
                // Toast for code 1 says this user is already logged in; code 111 below means wrong
                // user name or password.
                Utils.printToast(LoginActivity.this, "此用户已登录");
            } else if (json.getInt("returncode") == 111) {
                Utils.printToast(LoginActivity.this, "用户名或密码错误");
            } else {
                Utils.printToast(LoginActivity.this, "登录失败" + json.getInt("returncode"));
                // Only the unrecognised-code branch resets the state to 0.
                DHCCApp.setState(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.printToast(LoginActivity.this, "网络错误");
        }

    }

    @SuppressLint("DefaultLocale")
    private JSONObject packData() {
        String uname = et_username.getText().toString().trim();
        String pwd = et_password.getText().toString().trim();
        // Whatever Utils.md5 returns is upper-cased; the hash is computed even for an empty
        // password, before the emptiness check.
        String password = Utils.md5(pwd).toUpperCase();
        // User name and hashed password are stored in DHCCApp before validation, so they change
        // even when the request is not sent.
        DHCCApp.setUserName(uname);
        DHCCApp.setPassword(password);
        // Either field empty after trimming stops the login with a toast and a null return, which
        // connect treats as do not send.
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
            Utils.printToast(LoginActivity.this, "用户名或密码不能为空");
            return null;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("password", password);
            obj.put("user_name", uname);
            obj.put("is_use", 1);
            // Same MAC lookup as packMac, so the device is identified by the same value in both
            // requests.
            String mac = CommonUtils.getMac(this);
            if (TextUtils.isEmpty(mac))
                mac = CommonUtils.getLocalMacAddress(this);

            obj.put("mac", mac);
            // The server receives the user type from DHCCApp as flag.
            obj.put("flag", DHCCApp.getUserType());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the request body carries the password hash, so only the user name is logged
        Log.e("登录", uname);
        return obj;

    }

    /**
     * Posts user_id, user_name and is_use 1 to LOGINOUT. On reply it stores daya.is_use as the app
     * state and starts PullService with the given action; a reply without those keys is only
     * printed and the service is not started. This request is not tagged, so onDestroy's
     * cancelAll(this) does not cancel it, and it can still complete after parseData has finished
     * the activity.
     */
    private void update() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("user_id", DHCCApp.getUserid());
        obj.put("user_name", DHCCApp.getUserName());
        obj.put("is_use", 1);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, Constants.getLOGINOUT(), obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            DHCCApp.setState(jsonObject.getJSONObject("daya").getInt("is_use"));
                            Intent intent = new Intent(LoginActivity.this,
                                    PullService.class);
                            intent.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
                            startService(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        DHCCApp.getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued request tagged with this activity, which covers the site list and
        // login requests, so their listeners do not run against a destroyed screen.
        DHCCApp.getRequestQueue().cancelAll(this);
    }
}
