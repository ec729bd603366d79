/*
 * Holds one history handover row as six public strings, set once in the constructor and printed by
 * toString.
 */
package com.fenrivan.bean;

/**
 * 历史交接已类
 */
public class HisJsyInfo
{
    public String VouNo, user_name, add_time, driver_name, start_time, end_time;

    public HisJsyInfo(String vouNo, String user_name, String add_time,
            String driver_name, String start_time, String end_time)
    {
        super();
        // The field is capitalized and the parameter is not, so no this prefix is needed; the
        // other five share their parameter names and need it.
        VouNo = vouNo;
        this.user_name = user_name;
        this.add_time = add_time;
        this.driver_name = driver_name;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    @Override
    public String toString()
    {
        return "JsyFaHuoInfo [VouNo=" + VouNo + ", user_name=" + user_name
                + ", add_time=" + add_time + ", driver_name=" + driver_name
                + ", start_time=" + start_time + ", end_time=" + end_time + "]";
    }
}
