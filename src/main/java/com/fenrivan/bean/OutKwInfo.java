/*
 * Holds one stock-move outbound scan as five public strings, set by the constructor.
 */
package com.fenrivan.bean;

/**
 * 移库出货信息扫码实体类
 */
public class OutKwInfo
{
    public String jxs, wbddh, ljzwm, txm, kuwei;

    /**
     * Arguments are stored in field order without checks.
     */
    public OutKwInfo(String jxs, String wbddh, String ljzwm, String txm,
            String kuwei)
    {
        super();
        this.jxs = jxs;
        this.wbddh = wbddh;
        this.ljzwm = ljzwm;
        this.txm = txm;
        this.kuwei = kuwei;
    }

    @Override
    public String toString()
    {
        return "OutKwInfo [jxs=" + jxs + ", wbddh=" + wbddh + ", ljzwm="
                + ljzwm + ", txm=" + txm + ", kuwei=" + kuwei + "]";
    }
}
