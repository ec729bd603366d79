/*
 * Holds one logistics shipment record: an integer id, an integer exit flag, and six strings for
 * device, destination, province, dates and arrival status. All fields are public and set by the
 * constructor.
 */
package com.fenrivan.bean;

/**
 * 物流信息实体类
 */
public class LogisticalInfo
{
    /**
     * 数据ID
     */
    public int id = 0;
    /**
     * 是否为出门
     */
    public int isChuMen = 0;
    /**
     * 设备编号
     */
    public String Equi_code = null;
    /**
     * 目的单位
     */
    public String ArriUnitName = null;
    /**
     * 省份
     */
    public String ArriProvName = null;
    /**
     * 实际发出时间
     */
    public String RealSendDate = null;
    /**
     * 预计到达时间
     */
    public String PreArriDate = null;
    /**
     * 车是否到达目的地
     */
    public String LogistStatusName = null;
    

    /**
     * The field initializers run first and are then overwritten, so every field ends with the
     * passed value, null included.
     */
    public LogisticalInfo(int id, int isChuMen, String equi_code,
            String arriUnitName, String arriProvName, String realSendDate,
            String preArriDate, String logistStatusName)
    {
        super();
        this.id = id;
        this.isChuMen = isChuMen;
        // The capitalized fields differ in case from their parameters, so no this prefix is needed
        // here; id and isChuMen need it.
        Equi_code = equi_code;
        ArriUnitName = arriUnitName;
        ArriProvName = arriProvName;
        RealSendDate = realSendDate;
        PreArriDate = preArriDate;
        LogistStatusName = logistStatusName;
    }

    @Override
    public String toString()
    {
        // Prints every field, with the two integers shown as numbers.
        return "LogisticalInfo [id=" + id + ", isChuMen=" + isChuMen
                + ", Equi_code=" + Equi_code + ", ArriUnitName=" + ArriUnitName
                + ", ArriProvName=" + ArriProvName + ", RealSendDate="
                + RealSendDate + ", PreArriDate=" + PreArriDate
                + ", LogistStatusName=" + LogistStatusName + "]";
    }
}
