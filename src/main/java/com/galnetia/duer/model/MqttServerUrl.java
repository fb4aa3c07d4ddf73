/*
 * Holds the three address strings read from a server reply, with a readable toString and a check
 * for whether any address is set.
 */
package com.galnetia.duer.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * 服务器返回的内容。
 *
 */
@Keep
public class MqttServerUrl
{
    @Keep //---让 proguard 不要删除方法和属性。
    public String inceptionAddr;

    @Keep //---让 proguard 不要删除方法和属性。
    public String appServerAddr;

    @Keep //---让 proguard 不要删除方法和属性。
    public String jbalancerAddr;

    @Override
    public String toString()
    {
        return "[inceptionAddr=" + inceptionAddr + ",appServerAddr=" + appServerAddr + ",jbalancerAddr=" + jbalancerAddr
                + "]";
    }
    
    /**
     * Returns true only when all three addresses are null or empty; one non-empty address is
     * enough for the object to count as filled.
     */
    public boolean isEmpty()
    {
        return TextUtils.isEmpty( inceptionAddr ) && TextUtils.isEmpty( appServerAddr ) && TextUtils.isEmpty( jbalancerAddr );
    }
}
