/*
 * Carries one attendance record of four strings and implements Parcelable so it can be passed in
 * an Intent or Bundle. writeToParcel flattens the fields, and CREATOR rebuilds them by reading
 * them back in the same order.
 */
package com.fenrivan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考勤点
 */
public class KaoQinInfo implements Parcelable
{
    private String add_time, singntime, signinflag, address;

    /**
     * Empty constructor used by CREATOR, which then fills the private fields directly.
     */
    public KaoQinInfo()
    {
        super();
    }

    public KaoQinInfo(String add_time, String singntime, String signinflag,
            String address)
    {
        super();
        this.add_time = add_time;
        this.singntime = singntime;
        this.signinflag = signinflag;
        this.address = address;
    }

    @Override
    public String toString()
    {
        return "KaoQinInfo [add_time=" + add_time + ", singntime=" + singntime
                + ", signinflag=" + signinflag + ", address=" + address + "]";
    }

    public String getAdd_time()
    {
        return add_time;
    }

    public void setAdd_time(String add_time)
    {
        this.add_time = add_time;
    }

    public String getSingntime()
    {
        return singntime;
    }

    public void setSingntime(String singntime)
    {
        this.singntime = singntime;
    }

    public String getSigninflag()
    {
        return signinflag;
    }

    public void setSigninflag(String signinflag)
    {
        this.signinflag = signinflag;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    @Override
    public int describeContents()
    {
        // Zero tells the framework the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This write order is the read order in createFromParcel; adding or moving a field means
        // changing both, or values land in the wrong fields.
        dest.writeString(add_time);
        dest.writeString(singntime);
        dest.writeString(signinflag);
        dest.writeString(address);
    }
    
    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public static
     * final under this name.
     */
    public static final Parcelable.Creator<KaoQinInfo> CREATOR = new Parcelable.Creator<KaoQinInfo>() {

        @Override
        public KaoQinInfo[] newArray(int size)
        {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new KaoQinInfo[size];
        }

        @Override
        public KaoQinInfo createFromParcel(Parcel source)
        {
            KaoQinInfo info = new KaoQinInfo();
            // Nulls written by writeString come back as null, so missing fields survive the round
            // trip.
            info.add_time = source.readString();
            info.singntime = source.readString();
            info.signinflag = source.readString();
            info.address = source.readString();
            return info;
        }
    };
}
