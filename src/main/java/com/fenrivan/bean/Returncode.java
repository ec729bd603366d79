/*
 * Holds a string status code exposed through a getter, with no setter.
 */
package com.fenrivan.bean;

public class Returncode
{
    /**
     * 0成功，1失败
     */
    private String returncode;

    public String getReturncode()
    {
        return returncode;
    }
}
