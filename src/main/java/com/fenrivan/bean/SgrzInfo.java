/*
 * Holds one after-sales work order message as seven public strings, assigned by the constructor
 * and printed by toString.
 */
package com.fenrivan.bean;

/**
 * 售后工单信息
 */
public class SgrzInfo
{
    /**
     * newid: 订单ID 
     * truename: 联系人姓名 
     * username: 用户帐号 
     * content: 留言内容 
     * add_time: 留言时间 
     * img_path: 图片路径 
     * avatar: 图片预览路径
     */
    public String newid, truename, username, content, add_time, img_path, avatar;

    /**
     * Parameters follow the field list; img_path and avatar are both Strings, so swapping them
     * compiles without warning.
     */
    public SgrzInfo(String newid, String truename, String username,
            String content, String add_time, String img_path, String avatar)
    {
        super();
        this.newid = newid;
        this.truename = truename;
        this.username = username;
        this.content = content;
        this.add_time = add_time;
        this.img_path = img_path;
        this.avatar = avatar;
    }

    @Override
    public String toString()
    {
        return "SgrzInfo [newid=" + newid + ", truename=" + truename
                + ", username=" + username + ", content=" + content
                + ", add_time=" + add_time + ", img_path=" + img_path
                + ", avatar=" + avatar + "]";
    }
}
