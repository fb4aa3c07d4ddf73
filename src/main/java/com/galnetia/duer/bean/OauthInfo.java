/*
 * A response holding an OAuth code and redirect URL. Its nested type cannot be assigned to
 * GalnetiaUserInfo's inner type of the same name.
 */
package com.galnetia.duer.bean;

import com.galnetia.duer.http.BaseResponse;

public class OauthInfo extends BaseResponse {
 
    public GalnetiaOauthData galnetiaOauthData;

    public static class GalnetiaOauthData {
        public String code;
        public String dbpRedirectUrl;
    }
}
