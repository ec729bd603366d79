/*
 * Holds one packing record as five public strings filled by the constructor.
 */
package com.fenrivan.bean;

/**
 * 打包实体类
 */
public class DaBaoInfo
{
    public String depot_id, dbid, name, code, time;

    /**
     * Parameters run depot_id, dbid, name, code, time; all are Strings, so callers must keep this
     * order.
     */
    public DaBaoInfo(String depot_id, String dbid, String name, String code,
            String time)
    {
        super();
        this.depot_id = depot_id;
        this.dbid = dbid;
        this.name = name;
        this.code = code;
        this.time = time;
    }

    @Override
    public String toString()
    {
        return "DaBaoInfo [depot_id=" + depot_id + ", dbid=" + dbid + ", name="
                + name + ", code=" + code + ", time=" + time + "]";
    }
}
