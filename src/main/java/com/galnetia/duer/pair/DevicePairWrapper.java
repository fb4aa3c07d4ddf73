/*
 * Chooses one pairing flow from the requested mode and the device's network-configuration version,
 * starts it, and keeps it in pair.
 */
package com.galnetia.duer.pair;

import android.app.Activity;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;

//实现各种授权码模式的配网。
public class DevicePairWrapper
{
    private IDevicePair pair;

    public void startPairing( Activity activity, OauthType oauthType, DuerDevice device, IResponseCallback callback )
    {
        // Any null argument returns without starting a flow or calling the callback.
        if( activity == null || oauthType == null || device == null || callback == null ) return;
        
        if( OauthType.DEVICE_CODE.equals( oauthType ) )
        {
            pair = new DeviceCodePair();
        }
        else if( OauthType.AUTHORIZATION_CODE.equals( oauthType ) )
        {
            // Version 3 picks the V3 class; every other version value falls back to V2.
            // Device-code mode uses the same class whatever the version.
            if(device.getConfigNetworkVersion() == 3) {
                pair = new OauthCodePairV3();
            } else {
                pair = new OauthCodePairV2();
            }
        }
        else if( OauthType.PRIVILEGE_OAUTH.equals( oauthType ) )
        {
            if(device.getConfigNetworkVersion() == 3) {
                pair = new PrivilegePairV3();
            } else {
                pair = new PrivilegePairV2();
            }
        }
        if(pair != null) {
            pair.startPair( activity, device, callback );
        }
    }
}
