package com.fenrivan.bean;

/**
 * 定位信息实现类
 */
public class LocInfo
{    
    /**
     * 纬度
     */
    public static double latitude = 0.0;
    /**
     * 经度
     */
    public static double longitude = 0.0;
    /**
     * 地址信息
     */
    public static String address = null;
    
    /**
     * 定位（考勤）距离公司位置的纬度
     */
    public static double _latitude = 0.0;
    /**
     * 定位（考勤）距离公司位置的经度
     */
    public static double _longitude = 0.0;

}
