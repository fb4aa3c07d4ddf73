/*
 * Carries the result of a gateway translation call, which is the translated text, a result code
 * and the enumeration items before and after translation, as an Android Parcelable. writeToParcel
 * appends these four fields after whatever the base result writes. The protected Parcel
 * constructor reads them back in exactly that order, so the two must always be changed together.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLGatewayTranslateResult extends BLBaseResult {
    /**
     * 翻译后的文本
     */
    private String         translatedText;
    /**
     * 翻译结果码
     */
    private int            resultCode;
    /**
     * 翻译前的枚举项
     */
    private String[]       sourceItems;
    /**
     * 翻译后的枚举项
     */
    private String[]       translatedItems;

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected
     * constructor, and newArray returns an array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<BLGatewayTranslateResult> CREATOR = new Parcelable.Creator<BLGatewayTranslateResult>() {
        public BLGatewayTranslateResult createFromParcel(Parcel in) {
            return new BLGatewayTranslateResult(in);
        }

        public BLGatewayTranslateResult[] newArray(int size) {
            return new BLGatewayTranslateResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first because the Parcel constructor calls super(in) before reading
        // anything else. A null array is written as a negative length and createStringArray turns
        // it back into null, not an empty array.
        super.writeToParcel(dest, flags);
        dest.writeString(this.translatedText);
        dest.writeInt(this.resultCode);
        dest.writeStringArray(this.sourceItems);
        dest.writeStringArray(this.translatedItems);
    }

    public BLGatewayTranslateResult() {
    }

    protected BLGatewayTranslateResult(Parcel in) {
        super(in);
        this.translatedText = in.readString();
        this.resultCode = in.readInt();
        this.sourceItems = in.createStringArray();
        this.translatedItems = in.createStringArray();
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String[] getSourceItems() {
        return sourceItems;
    }

    public void setSourceItems(String[] sourceItems) {
        this.sourceItems = sourceItems;
    }

    public String[] getTranslatedItems() {
        return translatedItems;
    }

    public void setTranslatedItems(String[] translatedItems) {
        this.translatedItems = translatedItems;
    }
}
