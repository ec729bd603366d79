/*
 * Holds one history stock-in or stock-out row as four public strings, assigned in the constructor.
 */
package com.fenrivan.bean;

/**
 * 历史出入库实体类
 */
public class HisRuChuKuInfo
{
    public String wbddh, ljzwm, txm, kuwei;

    /**
     * Arguments are stored as given, null included.
     */
    public HisRuChuKuInfo(String wbddh, String ljzwm, String txm, String kuwei)
    {
        super();
        this.wbddh = wbddh;
        this.ljzwm = ljzwm;
        this.txm = txm;
        this.kuwei = kuwei;
    }

    @Override
    public String toString()
    {
        return "HisRuKuInfo [wbddh=" + wbddh + ", ljzwm=" + ljzwm + ", txm="
                + txm + ", kuwu=" + kuwei + "]";
    }
}
