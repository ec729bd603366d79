/*
 * Holds process-wide session and settings state as static fields, mirrored into the private
 * usr_info preferences. On startup it sets up the speech utility, the lock-pattern helper, the
 * shared Volley queue, the map SDK, two location services and the vibrator. It then loads every
 * persisted field from preferences. Most setters write the preference first and then the static
 * field, so a value survives restarts and static getters anywhere in the app see it. A few values
 * (apkurl, wl_id, wl_djbh, gps_wd, gps_jd, alartRefresh) exist only in memory. Activities read
 * these values to build request bodies and to reach the queue.
 */
package com.fenrivan;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.fenrivan.bean.WebsiteSetInfo;
import com.fenrivan.utils.Utils;
import com.iflytek.cloud.SpeechUtility;
import com.update.service.LocationService;
import com.update.service.LocationService1;
import com.garsanor.MyGestureLock.view.LockPatternUtils;

import java.util.ArrayList;
import java.util.List;

public class DHCCApp extends Application {
	/**
	 * This is the single shared queue, built in initialize. getRequestQueue throws until it
	 * exists.
	 */
	private static RequestQueue mRequestQueue;
	private static List<WebsiteSetInfo> websiteSetInfoList;
	private static SharedPreferences sp;
	/**
	 * The initializers on speakswitch, common_url and status are overwritten unconditionally in
	 * init. They only hold until onCreate finishes.
	 */
	private static String versionCode,city_name,isLocation,warehouse,speakswitch = "开",real_name,weburl,user_tel,user_photo,password,userName;// 手机版本号,用户名
	private static String common_url = "http://203.0.113.10:8035/hfapi";// url
	// 起始地址
	private static int city_id, roleid, deptid, userid,  userType,
			is_use, autolog,  date, alarttime,  iswarehouse, 
			depot_id,  status = 2, state,whcateid,iswl,isstock;
	/**
	 * alartRefresh is never persisted, so it starts as true in each new process. alart is loaded
	 * from preferences.
	 */
	private static boolean alart,alartRefresh = true;
	private static String apkurl;
	private static String websiteSetUrl;// 站点列表地址
	/**
	 * No setter for these writes preferences, so they start as null in each new process.
	 */
	private static String wl_id,wl_djbh,gps_wd,gps_jd;
	public static boolean isPullService;
	private LockPatternUtils mLockPatternUtils;
	public LocationService locationService;
	public LocationService1 locationService1;
	public Vibrator mVibrator;
	public boolean isRegisterReceiver = false;
	private static int jiedan,shouhuo,ddlx;
	@Override
	public void onCreate() {
		super.onCreate();
		// 应用程序入口处调用
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
		mLockPatternUtils = new LockPatternUtils(this);
		init();
	}

	public LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}
	/**
	 * The queue is built first so getRequestQueue works for later callers. sp must be assigned
	 * before any persisting setter runs, because each one writes through it; the setAlarttime call
	 * at the end depends on this.
	 */
	private void init() {
		// 创建RequestQueue对象mRequestQueue
		initialize(getApplicationContext());
		// 初始化百度地图Map
		SDKInitializer.initialize(this.getApplicationContext());
		// -----------定位相关-----------
		// 定位的service
		locationService = new LocationService(this.getApplicationContext());
		// 定位的service1
		locationService1 = new LocationService1(this.getApplicationContext());
		// 振动器
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		// setWebsiteSetInfoList replaces this list wholesale. The getter returns the live list, so
		// callers share and mutate the same object.
		websiteSetInfoList = new ArrayList<WebsiteSetInfo>();
		// 初始化sharedPreferences对象
		sp = getSharedPreferences("usr_info", MODE_PRIVATE);
		// -----------从sp获取满足条件的json额外参数-----------
		city_name=Utils.getStringSp(sp, "city_name"); // 供货商名字
		password=Utils.getStringSp(sp, "password"); // 密码名字
		userName=Utils.getStringSp(sp, "username"); // 用户名
		warehouse =Utils.getStringSp(sp, "warehouse"); // 仓库
		versionCode = Utils.getStringSp(sp, "versionCode"); // 版本号
		common_url = Utils.getStringSp(sp, "common_url");
		// Unlike the other keys, this one has an explicit default URL that is used when the key is
		// absent.
		websiteSetUrl = sp.getString("websiteSetUrl", "http://203.0.113.10:8035/hfapi/getWebsiteSet.php");
		weburl= Utils.getStringSp(sp, "weburl");
		user_tel=Utils.getStringSp(sp, "user_tel");
		user_photo=Utils.getStringSp(sp, "user_photo");
		real_name=Utils.getStringSp(sp, "real_name");
		speakswitch=Utils.getStringSp(sp, "speakswitch");
		isLocation=Utils.getStringSp(sp, "isLocation");
		jiedan=Utils.getIntSp(sp, "jiedan");
		ddlx=Utils.getIntSp(sp, "ddlx");
		shouhuo=Utils.getIntSp(sp, "shouhuo");
		iswl=Utils.getIntSp(sp, "iswl");
		autolog=Utils.getIntSp(sp, "autolog"); // 自动登录
		alarttime=Utils.getIntSp(sp, "alarttime"); // 报警小号的时间
		city_id =Utils.getIntSp(sp, "city_id");
		date=Utils.getIntSp(sp, "date");
		deptid=Utils.getIntSp(sp, "deptid");
		depot_id=Utils.getIntSp(sp, "depot_id");
		isstock=Utils.getIntSp(sp, "isstock");
		roleid=Utils.getIntSp(sp, "roleid"); // 角色ID
		status=Utils.getIntSp(sp, "status"); 
		state=Utils.getIntSp(sp, "state"); 
		userid=Utils.getIntSp(sp, "userid"); 
		is_use=Utils.getIntSp(sp, "is_use"); 
		iswarehouse=Utils.getIntSp(sp, "iswarehouse");
		// Some preference keys differ from the field names: userType is stored under flag,
		// whcateid under warehouse_category_id, and userName under username.
		userType =Utils.getIntSp(sp, "flag");
		whcateid=Utils.getIntSp(sp, "warehouse_category_id");
		alart=Utils.getBooleadSp(sp, "alart");
		// 得到默认值
		if (alarttime == 0) {
			alarttime = 15;
			setAlarttime(alarttime);
		}
	}

	/**
	 * A synchronized static method with an inner check locked on the context. The queue is created
	 * only while still null, yet start is called on every invocation, whether the queue is new or
	 * already exists.
	 */
	private synchronized static void initialize(Context context) {
		if (mRequestQueue == null) {
			synchronized (context) {
                if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(context);
                }
            }
		}
		mRequestQueue.start();
	}

	/**
	 * This throws instead of returning null. Any caller that runs before Application.onCreate
	 * fails here.
	 */
	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new RuntimeException("请先初始化mRequestQueue");
		}
	}

	public static String getWebsiteSetUrl() {
		return websiteSetUrl;
	}

	/**
	 * Every persisting setter follows this order: write the preference through Utils.writeSp, then
	 * update the static field. Both steps rely on sp, so these setters must not run before init.
	 */
	public static void setWebsiteSetUrl(String websiteSetUrl) {
		Utils.writeSp(sp, "websiteSetUrl", websiteSetUrl);
		DHCCApp.websiteSetUrl = websiteSetUrl;
	}

	public static List<WebsiteSetInfo> getWebsiteSetInfoList() {
		return websiteSetInfoList;
	}

	public static void setWebsiteSetInfoList(
			List<WebsiteSetInfo> websiteSetInfoList) {
		DHCCApp.websiteSetInfoList = websiteSetInfoList;
	}


	public static int getAutolog() {
		return autolog;
	}

	public static void setAutolog(int autolog) {
		Utils.writeSp(sp, "autolog", autolog);
		DHCCApp.autolog = autolog;
	}

	public static int getDate() {
		return date;
	}

	public static void setDate(int date) {
		Utils.writeSp(sp, "date", date);
		DHCCApp.date = date;
	}

	public static String getIsLocation() {
		return isLocation;
	}

	public static void setIsLocation(String isLocation) {
		Utils.writeSp(sp, "isLocation", isLocation);
		DHCCApp.isLocation = isLocation;
	}

	public static int getDepot_id() {
		return depot_id;
	}

	/**
	 * The value stored here is sent as depot_id in CysHisDetailActivity's request body.
	 */
	public static void setDepot_id(int depot_id) {
		Utils.writeSp(sp, "depot_id", depot_id);
		DHCCApp.depot_id = depot_id;
	}

	/**
	 * This getter is an instance method over a static field, so it needs the DHCCApp instance even
	 * though setWhcateid is static.
	 */
	public int getWhcateid() {
		return whcateid;
	}

	public static void setWhcateid(int whcateid) {
		Utils.writeSp(sp, "warehouse_category_id", whcateid);
		DHCCApp.whcateid = whcateid;
	}

	public static int getStatus() {
		return status;
	}

	public static void setStatus(int status) {
		Utils.writeSp(sp, "status", status);
		DHCCApp.status = status;
	}

	public static int getState() {
		return state;
	}

	public static void setState(int state) {
		Utils.writeSp(sp, "state", state);
		DHCCApp.state = state;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		Utils.writeSp(sp, "username", userName);
		DHCCApp.userName = userName;
	}

	public static String getCity_name() {
		return city_name;
	}

	public static void setCity_name(String city_name) {
		Utils.writeSp(sp, "city_name", city_name);
		DHCCApp.city_name = city_name;
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String password) {
		Utils.writeSp(sp, "password", password);
		DHCCApp.password = password;
	}

	public static int getUserType() {
		return userType;
	}

	/**
	 * This is an instance method, unlike most setters here. It persists under the flag key.
	 */
	public void setUserType(int userType) {
		Utils.writeSp(sp, "flag", userType);
		DHCCApp.userType = userType;
	}

	public static int getRoleid() {
		return roleid;
	}

	public static void setRoleid(int roleid) {
		Utils.writeSp(sp, "roleid", roleid);
		DHCCApp.roleid = roleid;
	}

	public static int getCity_id() {
		return city_id;
	}

	public static void setCity_id(int city_id) {
		Utils.writeSp(sp, "city_id", city_id);
		DHCCApp.city_id = city_id;
	}

	public static int getDeptid() {
		return deptid;
	}

	public static void setDeptid(int deptid) {
		Utils.writeSp(sp, "deptid", deptid);
		DHCCApp.deptid = deptid;
	}

	public static int getUserid() {
		return userid;
	}

	public static void setUserid(int userid) {
		Utils.writeSp(sp, "userid", userid);
		DHCCApp.userid = userid;
	}

	public static String getWarehouse() {
		return warehouse;
	}

	/**
	 * Sent as warehouse in CysHisDetailActivity's request body.
	 */
	public static void setWarehouse(String warehouse) {
		Utils.writeSp(sp, "warehouse", warehouse);
		DHCCApp.warehouse = warehouse;
	}

	public int getIs_use() {
		return is_use;
	}

	public static void setIs_use(int is_use) {
		Utils.writeSp(sp, "is_use", is_use);
		DHCCApp.is_use = is_use;
	}

	public static void setAlart(boolean alart) {
		Utils.writeSp(sp, "alart", alart);
		DHCCApp.alart = alart;
	}

	public static boolean getAlart() {
		return alart;
	}

	public static void setAlarttime(int alarttime) {
		Utils.writeSp(sp, "alarttime", alarttime);
		DHCCApp.alarttime = alarttime;
	}

	public static int getAlarttime() {
		return alarttime;
	}

	public static String getApkurl() {
		return apkurl;
	}

	/**
	 * Memory only, so it is lost on process restart.
	 */
	public static void setApkurl(String apkurl) {
		DHCCApp.apkurl = apkurl;
	}

	public static boolean isAlartRefresh() {
		return alartRefresh;
	}

	/**
	 * This is an instance method that updates only the static flag and writes no preference.
	 */
	public void setAlartRefresh(boolean alartRefresh) {
		DHCCApp.alartRefresh = alartRefresh;
	}

	public static String getVersionCode() {
		return versionCode;
	}

	public static void setVersionCode(String versionCode) {
		Utils.writeSp(sp, "versionCode", versionCode);
		DHCCApp.versionCode = versionCode;
	}

	public static String getCommon_url() {
		return common_url;
	}

	public static void setCommon_url(String common_url) {
		Utils.writeSp(sp, "common_url", common_url);
		DHCCApp.common_url = common_url;
	}

	public static String getWl_id() {
		return wl_id;
	}

	public static void setWl_id(String wl_id) {
		DHCCApp.wl_id = wl_id;
	}

	public static String getWl_djbh() {
		return wl_djbh;
	}

	public static void setWl_djbh(String wl_djbh) {
		DHCCApp.wl_djbh = wl_djbh;
	}

	public String getGps_jd() {
		return gps_jd;
	}

	/**
	 * The longitude and latitude setters and getters are instance methods over static fields. They
	 * are never persisted.
	 */
	public void setGps_jd(String gps_jd) {
		DHCCApp.gps_jd = gps_jd;
	}

	public String getGps_wd() {
		return gps_wd;
	}

	public void setGps_wd(String gps_wd) {
		DHCCApp.gps_wd = gps_wd;
	}

	public static int getIsstock() {
		return isstock;
	}

	public static void setIsstock(int isstock) {
		Utils.writeSp(sp, "isstock", isstock);
		DHCCApp.isstock = isstock;
	}

	public static int getShouhuo() {
		return shouhuo;
	}

	/**
	 * Read by getShouhuo and sent as shouhuo in CysHisDetailActivity's request body.
	 */
	public static void setShouhuo(int shouhuo) {
		Utils.writeSp(sp, "shouhuo", shouhuo);
		DHCCApp.shouhuo = shouhuo;
	}

	public static int getJiedan() {
		return jiedan;
	}

	public static void setJiedan(int jiedan) {
		Utils.writeSp(sp, "jiedan", jiedan);
		DHCCApp.jiedan = jiedan;
	}

	public static String getUser_tel() {
		return user_tel;
	}

	public static void setUser_tel(String user_tel) {
		Utils.writeSp(sp, "user_tel", user_tel);
		DHCCApp.user_tel = user_tel;
	}

	public static String getReal_name() {
		return real_name;
	}

	public static void setReal_name(String real_name) {
		Utils.writeSp(sp, "real_name", real_name);
		DHCCApp.real_name = real_name;
	}

	public static int getIswarehouse() {
		return iswarehouse;
	}

	public static void setIswarehouse(int iswarehouse) {
		Utils.writeSp(sp, "iswarehouse", iswarehouse);
		DHCCApp.iswarehouse = iswarehouse;
	}

	public static int getDdlx() {
		return ddlx;
	}

	public static void setDdlx(int ddlx) {
		Utils.writeSp(sp, "ddlx", ddlx);
		DHCCApp.ddlx = ddlx;
	}

	public static String getSpeakswitch() {
		return speakswitch;
	}

	public static void setSpeakswitch(String speakswitch) {
		// The value persisted here replaces the in-memory default, and init reloads it on the next
		// launch.
		Utils.writeSp(sp, "speakswitch", speakswitch);
		DHCCApp.speakswitch = speakswitch;
	}

	public static String getUser_photo() {
		return user_photo;
	}

	public static void setUser_photo(String user_photo) {
		Utils.writeSp(sp, "user_photo", user_photo);
		DHCCApp.user_photo = user_photo;
	}

	public static String getWeburl() {
		return weburl;
	}

	public static void setWeburl(String weburl) {
		Utils.writeSp(sp, "weburl", weburl);
		DHCCApp.weburl = weburl;
	}

	public static int getIswl() {
		return iswl;
	}

	public static void setIswl(int iswl) {
		Utils.writeSp(sp, "iswl", iswl);
		DHCCApp.iswl = iswl;
	}

}
