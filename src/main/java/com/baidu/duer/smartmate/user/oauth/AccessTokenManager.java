/*
 * Keeps an access token, bduss value and expiry time in memory, mirrored from a private
 * SharedPreferences file and carried between components as a Parcelable. Parceling wraps the
 * fields in a Bundle: writeToParcel stores only non-null strings and a non-zero expiry, and the
 * parcel constructor reads them back, so absent entries come back as null or 0. loadFromPrefs
 * refreshes the fields from preferences and wipes both stores once the computed expiry has passed,
 * using clearToken for the wipe. Every preferences path goes through context, and the change
 * listener is registered only when context is non-null.
 */
package com.baidu.duer.smartmate.user.oauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AccessTokenManager implements Parcelable{
	private static final String TOKEN_TM_PREFS_NAME = "baidu_sdk_config";
	private static final String PROP_ACCESS_TOKEN = "baidu_sdk_config_prop_access_token";
	private static final String PROP_BDUSS = "baidu_sdk_config_prop_bduss";
	private static final String PROP_EXPIRE_TIME = "baidu_sdk_config_prop_expire_secends";
	private static final String PROP_CREATE_TIME = "baidu_sdk_config_prop_create_time";
	/**
	 * Package-private because the preference listener reads it directly to compare with the stored
	 * token.
	 */
	String accessToken = null;
	private String bduss = null;
	private long createTime = 0L;
	/**
	 * Absolute expiry compared against System.currentTimeMillis(); 0 means no expiry is known and
	 * disables the expiry check.
	 */
	private long expireTime = 0L;
	private Context context = null;

	private static final String TOKEN_TM_BUNDLE_ACCESS_TOKEN = "baidu_token_manager_access_token";
	private static final String TOKEN_TM_BUNDLE_BDUSS = "baidu_token_manager_bduss";
	private static final String TOKEN_TM_BUNDLE_EXPIRE_TIME = "baidu_token_manager_expire_time";

	public static final Parcelable.Creator<AccessTokenManager> CREATOR = new AccessTokenManager$2();

	public AccessTokenManager(Parcel parcel) {
		// Bundle.CREATOR reads exactly what writeToParcel wrote with Bundle.writeToParcel, so the
		// two must stay paired.
		Bundle bundle= Bundle.CREATOR.createFromParcel(parcel);
		if(bundle!=null) {
			accessToken = bundle
					.getString(TOKEN_TM_BUNDLE_ACCESS_TOKEN);
			bduss = bundle.getString(TOKEN_TM_BUNDLE_BDUSS);
			expireTime = bundle.getLong(TOKEN_TM_BUNDLE_EXPIRE_TIME);
		}
		registerPrefsListener();
	}

	private void registerPrefsListener() {
		if(context != null){
			SharedPreferences sp=context.getSharedPreferences(
					AccessTokenManager.TOKEN_TM_PREFS_NAME, Context.MODE_PRIVATE);
			// The listener captures this manager and the same preferences instance it reads the
			// token from.
			sp.registerOnSharedPreferenceChangeListener(
					new AccessTokenManager$1(this, sp));
		}
	}

	protected void loadFromPrefs(){
		SharedPreferences sp = context.getSharedPreferences(
				TOKEN_TM_PREFS_NAME, Context.MODE_PRIVATE);
		if (sp != null) {
			accessToken = sp.getString(PROP_ACCESS_TOKEN, null);
			bduss = sp.getString(PROP_BDUSS, null);
			long startTime = sp.getLong(PROP_EXPIRE_TIME, 0);
			long startCreate = sp.getLong(PROP_CREATE_TIME, 0);
			long endTime = System.currentTimeMillis();
			// Expiry is create time plus stored duration; for example, created at 1,000,000 with
			// 3,600,000 stored gives 4,600,000, cleared once the clock passes it. With both keys
			// missing the sum is 0 and nothing is cleared.
			expireTime = startCreate + startTime;
			if (expireTime != 0 && expireTime < endTime) {
				clearToken();
			}
		}
	}

	/**
	 * Removes all four token keys with a synchronous commit before resetting the in-memory fields.
	 */
	protected void clearToken() {
		SharedPreferences sp = context.getSharedPreferences(
				TOKEN_TM_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(PROP_ACCESS_TOKEN);
		editor.remove(PROP_BDUSS);
		editor.remove(PROP_CREATE_TIME);
		editor.remove(PROP_EXPIRE_TIME);
		editor.commit();
		accessToken = null;
		bduss = null;
		expireTime = 0;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		Bundle bundle = new Bundle();
		if (this.accessToken != null) {
			bundle.putString(TOKEN_TM_BUNDLE_ACCESS_TOKEN,
					this.accessToken);
		}
		if (this.bduss != null) {
			bundle.putString(TOKEN_TM_BUNDLE_BDUSS,
					this.bduss);
		}
		// A zero expiry is left out; getLong returns 0 for a missing key, so the round trip still
		// yields 0.
		if (this.expireTime != 0) {
			bundle.putLong(TOKEN_TM_BUNDLE_EXPIRE_TIME,
					expireTime);
		}

		bundle.writeToParcel(parcel, flags);
	}
}
