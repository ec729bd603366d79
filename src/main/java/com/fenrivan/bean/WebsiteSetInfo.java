/*
 * Holds one site settings record: an integer id followed by eleven strings for company, warehouse,
 * contact, version and URL details, all set by the constructor.
 */
package com.fenrivan.bean;

/**
 * 网站设置信息表
 */
public class WebsiteSetInfo
{
    /**
     * newid: ID 
     * CompanyName: 公司名称 
     * WarehouseAddress: 仓库地址 
     * WarehouseName: 联系仓库 
     * Address: 公司地址 
     * Tel: 联系电话 
     * Mobie: 联系手机 
     * VersionCode: 1:废弃2:正式 
     * apiurl: 接口网址 
     * apkurl: APK地址
     * weburl: 网址。
     * demo: demo
     */
    public int newid;
    /**
     * VersionCode is text, so compare it as a string such as "2" rather than as a number.
     */
    public String CompanyName, WarehouseAddress, WarehouseName, Address, Tel,
            Mobie, VersionCode, apiurl, apkurl, weburl, demo;

    /**
     * Capitalized fields are assigned without this because their parameters differ in case;
     * lowercase ones such as apiurl need this because the names clash.
     */
    public WebsiteSetInfo(int newid, String companyName,
            String warehouseAddress, String warehouseName, String address,
            String tel, String mobie, String versionCode, String apiurl,
            String apkurl, String weburl, String demo)
    {
        super();
        this.newid = newid;
        CompanyName = companyName;
        WarehouseAddress = warehouseAddress;
        WarehouseName = warehouseName;
        Address = address;
        Tel = tel;
        Mobie = mobie;
        VersionCode = versionCode;
        this.apiurl = apiurl;
        this.apkurl = apkurl;
        this.weburl = weburl;
        this.demo = demo;
    }

    @Override
    public String toString()
    {
        return "WebsiteSetInfo [newid=" + newid + ", CompanyName="
                + CompanyName + ", WarehouseAddress=" + WarehouseAddress
                + ", WarehouseName=" + WarehouseName + ", Address=" + Address
                + ", Tel=" + Tel + ", Mobie=" + Mobie + ", VersionCode="
                + VersionCode + ", apiurl=" + apiurl + ", apkurl=" + apkurl
                + ", weburl=" + weburl + ", demo=" + demo + "]";
    }
}
