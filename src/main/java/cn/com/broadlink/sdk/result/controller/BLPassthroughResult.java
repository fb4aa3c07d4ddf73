/*
 * Wraps a raw byte payload returned by a passthrough call and makes it Parcelable, writing the
 * payload after the base result's fields.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLPassthroughResult extends BLBaseResult {

    private byte[]         payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null payload is written as a negative length and createByteArray in the Parcel
        // constructor turns it back into null, so getPayload can return null after a round trip.
        dest.writeByteArray(this.payload);
    }

    public BLPassthroughResult() {
    }

    protected BLPassthroughResult(Parcel in) {
        super(in);
        this.payload = in.createByteArray();
    }

    public static final Parcelable.Creator<BLPassthroughResult> CREATOR = new Parcelable.Creator<BLPassthroughResult>() {
        public BLPassthroughResult createFromParcel(Parcel source) {
            return new BLPassthroughResult(source);
        }

        public BLPassthroughResult[] newArray(int size) {
            return new BLPassthroughResult[size];
        }
    };
}
