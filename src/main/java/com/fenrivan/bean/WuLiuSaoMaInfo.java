/*
 * Holds one logistics-platform scan type as five public strings.
 */
package com.fenrivan.bean;

/**
 * 物流平台扫码：物流类型信息
 */
public class WuLiuSaoMaInfo
{
    /**
     * newsid: typeid 
     * jxs: 经销商名称 
     * code: 物流类型 
     * starttime:开始运送时间 
     * endtime: 到达时间
     */
    public String newsid, jxs, code, starttime, endtime;

    /**
     * starttime and endtime are stored as raw text, so any date parsing or order check falls to
     * the caller.
     */
    public WuLiuSaoMaInfo(String newsid, String jxs, String code,
            String starttime, String endtime)
    {
        super();
        this.newsid = newsid;
        this.jxs = jxs;
        this.code = code;
        this.starttime = starttime;
        this.endtime = endtime;
    }

    @Override
    public String toString()
    {
        return "WuLiuSaoMa [newsid=" + newsid + ", jxs=" + jxs + ", code="
                + code + ", starttime=" + starttime + ", endtime=" + endtime
                + "]";
    }
}
