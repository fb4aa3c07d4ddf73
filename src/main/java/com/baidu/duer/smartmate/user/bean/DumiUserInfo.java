/*
 * The user record parsed from the user-info reply; only userId is exposed, and only for reading.
 */
package com.baidu.duer.smartmate.user.bean;

public class DumiUserInfo {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
