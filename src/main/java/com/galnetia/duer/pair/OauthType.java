/*
 * Pairing modes; DevicePairWrapper maps each one to a pair class.
 */
package com.galnetia.duer.pair;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public enum OauthType
{
    AUTHORIZATION_CODE,     // 授权码模式
    DEVICE_CODE,            // 设备码模式
    PRIVILEGE_OAUTH         // 设备授权
}
