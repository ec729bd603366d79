/*
 * Holds one logistics goods row as six public strings that start null and are replaced by the
 * constructor.
 */
package com.fenrivan.bean;

/**
 * 物流货物信息实体类
 */
public class WLProductsInfo
{
    public String VouNo = null;
    public String company = null;
    public String out_no = null;
    public String product_name = null;
    public String txm = null;
    public String tuhao = null;

    public WLProductsInfo(String vouNo, String company, String out_no,
            String product_name, String txm, String tuhao)
    {
        super();
        // VouNo is capitalized and its parameter is not, so no this prefix is needed; the other
        // fields share their parameter names and need it.
        VouNo = vouNo;
        this.company = company;
        this.out_no = out_no;
        this.product_name = product_name;
        this.txm = txm;
        this.tuhao = tuhao;
    }

    @Override
    public String toString()
    {
        return "WLProductsInfo [VouNo=" + VouNo + ", company=" + company
                + ", out_no=" + out_no + ", product_name=" + product_name
                + ", txm=" + txm + ", tuhao=" + tuhao + "]";
    }
}
