/*
 * Holds one current-stock row as five public strings set by the constructor, with toString for
 * logging.
 */
package com.fenrivan.bean;

/**
 * 当前库存实体类
 */
public class CurrentLibInfo
{
    public String tuhao, product_name, product_num, whcode, here_depot_id;

    /**
     * Arguments are stored in the order given, without checks, so null or empty values pass
     * straight through.
     */
    public CurrentLibInfo(String tuhao, String product_name,
            String product_num, String whcode, String here_depot_id)
    {
        super();
        this.tuhao = tuhao;
        this.product_name = product_name;
        this.product_num = product_num;
        this.whcode = whcode;
        this.here_depot_id = here_depot_id;
    }

    @Override
    public String toString()
    {
        return "CurrentLibInfo [tuhao=" + tuhao + ", product_name="
                + product_name + ", product_num=" + product_num + ", whcode="
                + whcode + ", here_depot_id=" + here_depot_id + "]";
    }
}
