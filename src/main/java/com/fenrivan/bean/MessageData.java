/*
 * Holds one person record of a push-message result. In the shown code its six fields are read only
 * by toString, which lists them all as name=value pairs.
 */
package com.fenrivan.bean;

/**
 * 消息推送结果中的一条人员记录（MessageResponse.daya 的元素）
 */
public class MessageData
{
    private String renyuan_addtime;
    private String renyuan_depot_id;
    private String renyuan_id;
    private String renyuan_name;
    private int renyuan_num;
    private String renyuan_signature;

    @Override
    public String toString()
    {
        return "MessageData [renyuan_addtime=" + renyuan_addtime + ", renyuan_depot_id="
                + renyuan_depot_id + ", renyuan_id=" + renyuan_id + ", renyuan_name="
                + renyuan_name + ", renyuan_num=" + renyuan_num + ", renyuan_signature="
                + renyuan_signature + "]";
    }
}
