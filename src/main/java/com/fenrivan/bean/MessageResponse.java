/*
 * Models a message-push service reply: an integer code, a text message and a list of MessageData
 * entries under daya, each with a getter and setter.
 */
package com.fenrivan.bean;

import java.util.List;

/**
 * 消息服务返回结果bean
 */
public class MessageResponse
{
    /**
     * "returncode": 1, "message": "成功消息推送成功！", "daya": [{
     * "renyuan_addtime": "...", 
     * "renyuan_depot_id": "...", 
     * "renyuan_id": "...", 
     * "renyuan_name": "...", 
     * "renyuan_num": 2, 
     * "renyuan_signature": ""
     * }], "resultInfo": null
     */
    private int returncode;
    private String message;
    /**
     * Named after the daya key in the sample reply above; keep the two in step.
     */
    private List<MessageData> daya;

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public int getReturncode()
    {
        return returncode;
    }

    public void setReturncode(int returncode)
    {
        this.returncode = returncode;
    }

    public List<MessageData> getDaya()
    {
        return daya;
    }

    public void setDaya(List<MessageData> daya)
    {
        this.daya = daya;
    }

    @Override
    public String toString()
    {
        // Leaves out message and daya when they are null, so a reply with neither prints only the
        // code.
        return "MessageResponse [returncode=" + returncode + ", "
                + (message != null ? "message=" + message + ", " : "")
                + (daya != null ? "daya=" + daya : "") + "]";
    }
}
