package com.fenrivan.bean;

import java.util.List;

/**
 * 轨迹查询的人员列表：部门（组）及其人员（子项）
 */
public class GpsUserInfo {
	private String title;
	/**
	 * null when the department's user list could not be fetched.
	 */
	private List<GpsUserChildInfo> child;

	public GpsUserInfo(String title, List<GpsUserChildInfo> child) {
		this.title = title;
		this.child = child;
	}

	public String getTitle() {
		return title;
	}

	public List<GpsUserChildInfo> getChild() {
		return child;
	}

	public static class GpsUserChildInfo {
		/**
		 * is_use: 0 离线, other values 在线
		 */
		private int is_use;
		private String real_name;
		private String id;
		private String mobile;

		public GpsUserChildInfo(int is_use, String real_name, String id, String mobile) {
			this.is_use = is_use;
			this.real_name = real_name;
			this.id = id;
			this.mobile = mobile;
		}

		public String getName() {
			return real_name;
		}

		public String getId() {
			return id;
		}

		public String getMobile() {
			return mobile;
		}

		/**
		 * 在线状态 is_use, which picks the list icon.
		 */
		public int getImg() {
			return is_use;
		}
	}
}
