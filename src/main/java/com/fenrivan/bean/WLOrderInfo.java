/*
 * Holds one parallel-transfer outbound order as four public strings.
 */
package com.fenrivan.bean;

/**
 * 平行调拨出库：订单信息实体类
 */
public class WLOrderInfo
{
    public String ddh, huozhi, bjs, newid;

    /**
     * newid comes first here though the field list declares it last.
     */
    public WLOrderInfo(String newid, String ddh, String huozhi, String bjs)
    {
        super();
        this.newid = newid;
        this.ddh = ddh;
        this.huozhi = huozhi;
        this.bjs = bjs;
    }

    @Override
    public String toString()
    {
        return "WLOrderInfo [newid=" + newid + ", ddh=" + ddh + ", huozhi="
                + huozhi + ", bjs=" + bjs + "]";
    }
}
