/*
 * Holds the sign-in request parameters passed to BaiduOauth.login; DuerSDK.login fills in the
 * client id, the redirect URI and the scope. loginType, forceLogin and confirmLogin have getters
 * but no setters here, so a new instance leaves them at null and 0. state stays null unless
 * setState is called.
 */
package com.baidu.duer.smartmate.out;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public class OauthParam {
    private String clientId;
    private String redirectUri;
    private String scope;
    private String state;
    private String loginType;
    private int forceLogin;
    private int confirmLogin;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getForceLogin() {
        return forceLogin;
    }

    public int getConfirmLogin() {
        return confirmLogin;
    }
}
