/*
 * Holds one goods ledger line as nine public strings, including the rknum, cknum and jiecun
 * quantities kept as text.
 */
package com.fenrivan.bean;

/**
 * 货物台帐实体类
 */
public class LiuShuiKaInfo
{
    public String time, tuhao, cpmc, wbddh, rknum, cknum, jiecun, czy, bz;

    /**
     * Nothing here checks that jiecun follows from rknum and cknum; every value is stored exactly
     * as passed.
     */
    public LiuShuiKaInfo(String time, String tuhao, String cpmc, String wbddh,
            String rknum, String cknum, String jiecun, String czy, String bz)
    {
        super();
        this.time = time;
        this.tuhao = tuhao;
        this.cpmc = cpmc;
        this.wbddh = wbddh;
        this.rknum = rknum;
        this.cknum = cknum;
        this.jiecun = jiecun;
        this.czy = czy;
        this.bz = bz;
    }

    @Override
    public String toString()
    {
        return "LiuShuiKaInfo [time=" + time + ", tuhao=" + tuhao + ", cpmc="
                + cpmc + ", wbddh=" + wbddh + ", rknum=" + rknum + ", cknum="
                + cknum + ", jiecun=" + jiecun + ", czy=" + czy + ", bz=" + bz
                + "]";
    }
}
