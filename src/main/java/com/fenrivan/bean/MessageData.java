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

    public String getRenyuan_addtime()
    {
        return renyuan_addtime;
    }

    public void setRenyuan_addtime(String renyuan_addtime)
    {
        this.renyuan_addtime = renyuan_addtime;
    }

    public String getRenyuan_depot_id()
    {
        return renyuan_depot_id;
    }

    public void setRenyuan_depot_id(String renyuan_depot_id)
    {
        this.renyuan_depot_id = renyuan_depot_id;
    }

    public String getRenyuan_id()
    {
        return renyuan_id;
    }

    public void setRenyuan_id(String renyuan_id)
    {
        this.renyuan_id = renyuan_id;
    }

    public String getRenyuan_name()
    {
        return renyuan_name;
    }

    public void setRenyuan_name(String renyuan_name)
    {
        this.renyuan_name = renyuan_name;
    }

    public int getRenyuan_num()
    {
        return renyuan_num;
    }

    public void setRenyuan_num(int renyuan_num)
    {
        this.renyuan_num = renyuan_num;
    }

    public String getRenyuan_signature()
    {
        return renyuan_signature;
    }

    public void setRenyuan_signature(String renyuan_signature)
    {
        this.renyuan_signature = renyuan_signature;
    }

    @Override
    public String toString()
    {
        return "MessageData [renyuan_addtime=" + renyuan_addtime + ", renyuan_depot_id="
                + renyuan_depot_id + ", renyuan_id=" + renyuan_id + ", renyuan_name="
                + renyuan_name + ", renyuan_num=" + renyuan_num + ", renyuan_signature="
                + renyuan_signature + "]";
    }
}
