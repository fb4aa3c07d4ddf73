package com.baidu.duer.smartmate.user;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class Util {

    /**
     * "k1=v1&k2=v2" with keys and values URL-encoded; null values are left out.
     */
    public static String encodeUrl(Bundle params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.getString(key);
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(key)).append('=').append(Uri.encode(value));
        }
        return sb.toString();
    }

    /**
     * The BDUSS value out of a Cookie header ("a=1; BDUSS=xyz; b=2" gives "xyz"), or null.
     */
    public static String parseCookie(String cookies) {
        if (TextUtils.isEmpty(cookies)) {
            return null;
        }
        for (String pair : cookies.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && "BDUSS".equals(kv[0].trim())) {
                return kv[1].trim();
            }
        }
        return null;
    }
}
