/*
 * Watches the token preferences file and reloads the manager whenever the stored access token no
 * longer matches its non-null in-memory token.
 */
package com.baidu.duer.smartmate.user.oauth;

import android.content.SharedPreferences;

class AccessTokenManager$1 implements SharedPreferences.OnSharedPreferenceChangeListener {
	final AccessTokenManager manager;
	final SharedPreferences preferences;

	AccessTokenManager$1(AccessTokenManager manager, SharedPreferences preferences) {
		this.manager = manager;
		this.preferences = preferences;
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// Reads from the captured preferences rather than the callback argument, and ignores the
		// changed key, so any change triggers the comparison.
		String spToken = preferences
				.getString("baidu_sdk_config_prop_access_token", null);
		if (manager.accessToken != null
				&& !manager.accessToken.equals(spToken)) {
			//update
			manager.loadFromPrefs();
		}
	}
}
