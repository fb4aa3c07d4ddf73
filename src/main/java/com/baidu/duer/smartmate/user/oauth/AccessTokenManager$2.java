/*
 * Parcelable creator that rebuilds AccessTokenManager from a parcel and allocates typed arrays of
 * it.
 */
package com.baidu.duer.smartmate.user.oauth;

import android.os.Parcel;
import android.os.Parcelable;

final class AccessTokenManager$2 implements Parcelable.Creator<AccessTokenManager> {
	public AccessTokenManager createFromParcel(Parcel parcel) {
		return new AccessTokenManager(parcel);
	}

	public AccessTokenManager[] newArray(int size) {
		return new AccessTokenManager[size];
	}
}
