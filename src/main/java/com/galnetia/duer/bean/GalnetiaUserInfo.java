/*
 * Holds the signed-in user's state: separate login flags for the Baidu and Galnetia sides, the
 * Baidu user object, account and session identifiers, third-party binding details, and an OAuth
 * code with its redirect URL. Every accessor reads or writes one field and nothing else. No setter
 * checks its argument, and no flag is derived from another, so callers must keep related fields in
 * step themselves. For example, setting isLogin does not set isGalnetiaLogin or fill
 * baiduUserInfo. Object fields start null, the two flags start false and isBindingThird starts at
 * 0.
 */
package com.galnetia.duer.bean;

import com.baidu.duer.smartmate.out.BaiduUserInfo;

public class GalnetiaUserInfo{

    /**
     * Set only through setLogin; it is independent of isGalnetiaLogin.
     */
    private boolean isLogin;
    /**
     * Tracked separately from isLogin, so the two flags can disagree.
     */
    private boolean isGalnetiaLogin;
    private BaiduUserInfo baiduUserInfo;
    private String accountNumber;
    private String customerId;
    /**
     * Stored as given; nothing here builds or checks it.
     */
    private String jsessionId;
    private String bindingThirdPlatform;
    private String thirdPlatformUid;
    private String mobileId;
    private String avatar;
    /**
     * An int flag rather than a boolean; the class gives no meaning to values other than its
     * default of 0.
     */
    private int isBindingThird;
    /**
     * This is the inner class declared below, not OauthInfo.GalnetiaOauthData; the two types cannot
     * be assigned to each other.
     */
    private GalnetiaOauthData galnetiaOauthData;

    /**
     * A non-static inner class: every instance needs an enclosing GalnetiaUserInfo (userInfo.new
     * GalnetiaOauthData()). Outside this class it cannot be created without one.
     */
    public class  GalnetiaOauthData{
        /**
         * Both fields start null and are only set through the setters below.
         */
        private String code;
        private String dbpRedirectUrl;

        public void setCode(String code){
            this.code  = code;
        }
        public String getCode(){
            return  code;
        }
        public void setDbpRedirectUrl(String dbpRedirectUrl){
            this.dbpRedirectUrl = dbpRedirectUrl;
        }
        public String getDbpRedirectUrl(){
            return dbpRedirectUrl;
        }
    }

    /**
     * Null until setGalnetiaOauthData is called.
     */
    public GalnetiaOauthData getGalnetiaOauthData() {
        return galnetiaOauthData;
    }

    /**
     * Does not check that the value belongs to this GalnetiaUserInfo; one built from another
     * instance is accepted.
     */
    public void setGalnetiaOauthData(GalnetiaOauthData galnetiaOauthData) {
        this.galnetiaOauthData = galnetiaOauthData;
    }

    /**
     * Its setter sits further down, after setAccountNumber.
     */
    public String getCustomerId() {
        return customerId;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public BaiduUserInfo getBaiduUserInfo() {
        return baiduUserInfo;
    }

    public void setBaiduUserInfo(BaiduUserInfo baiduUserInfo) {
        this.baiduUserInfo = baiduUserInfo;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getJsessionId() {
        return jsessionId;
    }

    public void setJsessionId(String jsessionId) {
        this.jsessionId = jsessionId;
    }

    public String getBindingThirdPlatform() {
        return bindingThirdPlatform;
    }

    public void setBindingThirdPlatform(String bindingThirdPlatform) {
        this.bindingThirdPlatform = bindingThirdPlatform;
    }

    public int getIsBindingThird() {
        return isBindingThird;
    }

    public void setIsBindingThird(int isBindingThird) {
        this.isBindingThird = isBindingThird;
    }

    public String getThirdPlatformUid() {
        return thirdPlatformUid;
    }

    public void setThirdPlatformUid(String thirdPlatformUid) {
        this.thirdPlatformUid = thirdPlatformUid;
    }

    public boolean isGalnetiaLogin() {
        return isGalnetiaLogin;
    }

    public void setGalnetiaLogin(boolean galnetiaLogin) {
        this.isGalnetiaLogin = galnetiaLogin;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
