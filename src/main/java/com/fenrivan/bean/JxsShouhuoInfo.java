/*
 * Holds one dealer receipt row as five public strings, filled by the constructor and printed by
 * toString.
 */
package com.fenrivan.bean;

/**
 * 经销商收货实体类
 */
public class JxsShouhuoInfo
{
    /**
     * company: 客户名称 
     * out_no: 外部编号 
     * product_name: 货物名称 
     * txm: 条形码
     */
    public String company, out_no, kdname, product_name, txm;

    /**
     * kdname sits between out_no and product_name here as in the field list; every parameter is a
     * String, so a swapped argument compiles silently.
     */
    public JxsShouhuoInfo(String company, String out_no, String kdname,
            String product_name, String txm)
    {
        super();
        this.company = company;
        this.out_no = out_no;
        this.kdname = kdname;
        this.product_name = product_name;
        this.txm = txm;
    }

    @Override
    public String toString()
    {
        return "JxsShouhuoInfo [company=" + company + ", out_no=" + out_no
                + ", kdname=" + kdname + ", product_name=" + product_name
                + ", txm=" + txm + "]";
    }
}
