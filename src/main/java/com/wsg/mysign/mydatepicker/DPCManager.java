/*
 * Process-wide singleton holding the set of date keys that DatePicker2 asks about when it draws
 * each day.
 */
package com.wsg.mysign.mydatepicker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 日历装饰数据：保存需要画背景的日期（"yyyy-M-d"，如 2024-5-7）
 */
public class DPCManager {
	private static DPCManager sManager;

	/**
	 * A set, so the same date added twice is stored once.
	 */
	private final Set<String> decorBG = new HashSet<String>();

	private DPCManager() {
	}

	public static synchronized DPCManager getInstance() {
		if (sManager == null) {
			sManager = new DPCManager();
		}
		return sManager;
	}

	/**
	 * 清空已登记的日期
	 */
	public void clearnDATE_CACHE() {
		decorBG.clear();
	}

	/**
	 * 登记需要画背景的日期，格式 "yyyy-M-d"
	 */
	public void setDecorBG(List<String> dates) {
		// Adds to what is already there. Callers that replace the dates must call
		// clearnDATE_CACHE() first, and a null list throws.
		decorBG.addAll(dates);
	}

	/**
	 * @param month 1-12
	 */
	public boolean isDecorBG(int year, int month, int day) {
		// Month and day are not zero-padded, so (2024, 5, 7) matches only "2024-5-7" and never
		// "2024-05-07".
		return decorBG.contains(year + "-" + month + "-" + day);
	}
}
