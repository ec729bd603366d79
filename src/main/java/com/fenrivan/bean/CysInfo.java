/*
 * Holds a carrier's name and shouhuo value as two public strings, set by the constructor and
 * printed by toString.
 */
package com.fenrivan.bean;

/**
 * 承运商信息实体类
 */
public class CysInfo
{
    public String name, shouhuo;

    public CysInfo(String name, String shouhuo)
    {
        super();
        this.name = name;
        this.shouhuo = shouhuo;
    }

    @Override
    public String toString()
    {
        return "CysInfo [name=" + name + ", shouhuo=" + shouhuo + "]";
    }
}
