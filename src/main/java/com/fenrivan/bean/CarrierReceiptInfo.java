/*
 * Holds one carrier receipt row as string fields plus a selection flag, with a getter and setter
 * for each field and a toString for logging.
 */
package com.fenrivan.bean;

/**
 * 承运商收货实体类
 */
public class CarrierReceiptInfo
{
    private String newid;
    private boolean isChecked;
    private String ddh, ljzwm, txm, jxs, depotId;

    @Override
    public String toString()
    {
        // Dumps every field in one line; null fields print as the text null.
        return "CarrierReceiptInfo [isChecked=" + isChecked + ", newid=" + newid
                + ", ddh=" + ddh + ", ljzwm=" + ljzwm + ", txm=" + txm
                + ", jxs=" + jxs + ", depotId=" + depotId + "]";
    }

    /**
     * Takes isChecked first and then the strings in the order toString prints them; since all are
     * Strings, a swapped argument compiles silently.
     */
    public CarrierReceiptInfo(boolean isChecked, String newid, String ddh,
            String ljzwm, String txm, String jxs, String depotId)
    {
        super();
        this.isChecked = isChecked;
        this.newid = newid;
        this.ddh = ddh;
        this.ljzwm = ljzwm;
        this.txm = txm;
        this.jxs = jxs;
        this.depotId = depotId;
    }

    public String getNewid()
    {
        return newid;
    }

    public void setNewid(String newid)
    {
        this.newid = newid;
    }

    /**
     * The boolean getter uses the is prefix, so bean-style tools see this property as checked.
     */
    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }

    public String getDdh()
    {
        return ddh;
    }

    public void setDdh(String ddh)
    {
        this.ddh = ddh;
    }

    public String getLjzwm()
    {
        return ljzwm;
    }

    public void setLjzwm(String ljzwm)
    {
        this.ljzwm = ljzwm;
    }

    public String getTxm()
    {
        return txm;
    }

    public void setTxm(String txm)
    {
        this.txm = txm;
    }

    public String getJxs()
    {
        return jxs;
    }

    public void setJxs(String jxs)
    {
        this.jxs = jxs;
    }

    public String getDepotId()
    {
        return depotId;
    }

    public void setDepotId(String depotId)
    {
        this.depotId = depotId;
    }
}
