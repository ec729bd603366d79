/*
 * Holds one attendance point record as eight public strings, set by the constructor and printed by
 * toString.
 */
package com.fenrivan.bean;

/**
 * 考勤点实体类
 */
public class KQDInfo
{
    public String id, netname, add_time, deptid, address, deptname, sbtime, xbtime;

    /**
     * Eight String parameters in field order, sbtime and xbtime last; nothing checks their format,
     * so they keep whatever text the caller passes.
     */
    public KQDInfo(String id, String netname, String add_time, String deptid,
            String address, String deptname, String sbtime, String xbtime)
    {
        super();
        this.id = id;
        this.netname = netname;
        this.add_time = add_time;
        this.deptid = deptid;
        this.address = address;
        this.deptname = deptname;
        this.sbtime = sbtime;
        this.xbtime = xbtime;
    }

    @Override
    public String toString()
    {
        return "KQDInfo [id=" + id + ", netname=" + netname + ", add_time="
                + add_time + ", deptid=" + deptid + ", address=" + address
                + ", deptname=" + deptname + ", sbtime=" + sbtime + ", xbtime="
                + xbtime + "]";
    }
}
