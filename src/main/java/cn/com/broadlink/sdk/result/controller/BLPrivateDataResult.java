/*
 * Collects a list of BLPrivateData entries and a private-data key from a controller call, and
 * sends both through a Parcel after the base result's fields. Each list element is written and
 * read by BLPrivateData's own parceling.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.param.controller.BLPrivateData;

import java.util.ArrayList;
import java.util.List;

public class BLPrivateDataResult extends BLBaseResult {
    private List<BLPrivateData> privateDataList;

    private String              privateDataKey;

    public BLPrivateDataResult() {
        super();
        // Starting with an empty list means a newly built result never returns null from
        // getPrivateDataList. Because the getter hands out this live list, callers fill it by
        // adding to it directly.
        this.privateDataList = new ArrayList<BLPrivateData>();
    }

    public List<BLPrivateData> getPrivateDataList() {
        return privateDataList;
    }

    public void setPrivateDataKey(String privateDataKey) {
        this.privateDataKey = privateDataKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.privateDataList);
        dest.writeString(this.privateDataKey);
    }

    protected BLPrivateDataResult(Parcel in) {
        super(in);
        // Elements are rebuilt through BLPrivateData.CREATOR, so that type's read order must match
        // its own write order for this list to decode.
        this.privateDataList = in.createTypedArrayList(BLPrivateData.CREATOR);
        this.privateDataKey = in.readString();
    }

    public static final Parcelable.Creator<BLPrivateDataResult> CREATOR = new Parcelable.Creator<BLPrivateDataResult>() {
        public BLPrivateDataResult createFromParcel(Parcel source) {
            return new BLPrivateDataResult(source);
        }

        public BLPrivateDataResult[] newArray(int size) {
            return new BLPrivateDataResult[size];
        }
    };
}
