package com.fenrivan.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenrivan.DHCCApp;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 公共工具方法
 */
public class CommonUtils {

	/**
	 * MAC address of the wlan0 interface, or "" when there is none.
	 */
	public static String getMac(Context context) {
		try {
			NetworkInterface nif = NetworkInterface.getByName("wlan0");
			if (nif == null || nif.getHardwareAddress() == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : nif.getHardwareAddress()) {
				if (sb.length() > 0) {
					sb.append(':');
				}
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (SocketException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * MAC address as reported by the Wi-Fi manager.
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}

	public static Dialog createConfirmDialog(Context context, int iconId, String title, String message,
			String positiveBtnName, String negativeBtnName,
			DialogInterface.OnClickListener positiveBtnListener,
			DialogInterface.OnClickListener negativeBtnListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(iconId);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveBtnName, positiveBtnListener);
		builder.setNegativeButton(negativeBtnName, negativeBtnListener);
		return builder.create();
	}

	/**
	 * 当前时间，如 20240102150405（用作打包编号）
	 */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * Sets the list's height to the sum of its rows, so it shows every row inside a ScrollView.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// Rows are measured at the list's width once it is laid out, so wrapped text counts.
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not fit.
	 */
	public static Date getDate(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The span between two dates as "days-hours-minutes".
	 */
	public static String getDatePoor1(Date startDate, Date endDate) {
		long diff = Math.abs(endDate.getTime() - startDate.getTime());
		long day = diff / (24 * 60 * 60 * 1000);
		long hour = diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
		long min = diff % (60 * 60 * 1000) / (60 * 1000);
		return day + "-" + hour + "-" + min;
	}

	/**
	 * Great-circle distance between two points, in kilometres.
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * 6378.137;
	}

	/**
	 * 11-digit mainland mobile number starting with 1.
	 */
	public static boolean isMobileNO(String mobiles) {
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 1 for the warehouse roles 1-3, 0 for the others.
	 */
	public static int JiaoSe() {
		int roleid = DHCCApp.getRoleid();
		return roleid >= 1 && roleid <= 3 ? 1 : 0;
	}
}
