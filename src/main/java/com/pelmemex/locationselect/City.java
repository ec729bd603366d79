package com.pelmemex.locationselect;

/**
 * 城市：所属省份、名称、拼音和城市编码
 */
public class City {
	private String sheng;
	private String name;
	private String pinyi;
	private int code;

	public City(String sheng, String name, String pinyi, int code) {
		this.sheng = sheng;
		this.name = name;
		this.pinyi = pinyi;
		this.code = code;
	}

	public String getSheng() {
		return sheng;
	}

	public String getName() {
		return name;
	}

	public String getPinyi() {
		return pinyi;
	}

	public int getCode() {
		return code;
	}
}
