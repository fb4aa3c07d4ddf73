/*
 * Holds one private-data identifier string from a controller call and carries it through a Parcel
 * after the base result's fields.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLPrivateDataIdResult extends BLBaseResult {

    private String         privateDataId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The Parcel constructor reads this string right after super(in), so this write must stay
        // directly after the base write. A null id round-trips as null.
        dest.writeString(this.privateDataId);
    }

    public BLPrivateDataIdResult() {
    }

    protected BLPrivateDataIdResult(Parcel in) {
        super(in);
        this.privateDataId = in.readString();
    }

    /**
     * Used by Android to recreate the object from a Parcel. newArray gives an array of nulls of
     * the requested size.
     */
    public static final Parcelable.Creator<BLPrivateDataIdResult> CREATOR = new Parcelable.Creator<BLPrivateDataIdResult>() {
        public BLPrivateDataIdResult createFromParcel(Parcel source) {
            return new BLPrivateDataIdResult(source);
        }

        public BLPrivateDataIdResult[] newArray(int size) {
            return new BLPrivateDataIdResult[size];
        }
    };

    public String getPrivateDataId() {
        return privateDataId;
    }

    public void setPrivateDataId(String privateDataId) {
        this.privateDataId = privateDataId;
    }
}
