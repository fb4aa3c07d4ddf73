/*
 * Holds a pairing status and a pairing key returned by a controller call, and flattens them into a
 * Parcel after the base result's fields.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLPairResult extends BLBaseResult {

    private int                pairStatus;

    private String             pairKey;

    public int getPairStatus() {
        return pairStatus;
    }

    public void setPairStatus(int pairStatus) {
        this.pairStatus = pairStatus;
    }

    public String getPairKey() {
        return pairKey;
    }

    public void setPairKey(String pairKey) {
        this.pairKey = pairKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields, then the status int, then the key string is the order the Parcel
        // constructor reads. Changing only one side would misread every later value.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.pairStatus);
        dest.writeString(this.pairKey);
    }

    public BLPairResult() {
    }

    protected BLPairResult(Parcel in) {
        super(in);
        this.pairStatus = in.readInt();
        this.pairKey = in.readString();
    }

    /**
     * Rebuilds a pair result from a Parcel through the protected constructor, so the read order
     * there decides the field values.
     */
    public static final Parcelable.Creator<BLPairResult> CREATOR = new Parcelable.Creator<BLPairResult>() {
        public BLPairResult createFromParcel(Parcel source) {
            return new BLPairResult(source);
        }

        public BLPairResult[] newArray(int size) {
            return new BLPairResult[size];
        }
    };
}
