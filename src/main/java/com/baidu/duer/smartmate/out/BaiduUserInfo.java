/*
 * Immutable record of an account's uid, user name and portrait, set once in the constructor;
 * @NotProguard keeps its names when the code is shrunk.
 */
package com.baidu.duer.smartmate.out;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public class BaiduUserInfo {
    private String dumiUid;
    private String userName;
    private String portrait;

    public BaiduUserInfo(String dumiUid, String userName, String portrait) {
        this.dumiUid = dumiUid;
        this.userName = userName;
        this.portrait = portrait;
    }

    public String getDumiUid() {
        return dumiUid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPortrait() {
        return portrait;
    }
}
