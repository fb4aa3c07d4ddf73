/*
 * Fetches info for one device through a synchronous GET whose JSON is parsed into BindDeviceInfo
 * by DeviceInfoDeserializer.
 */
package com.baidu.duer.smartmate.protocol.dpp.data;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.net.result.SyncResponse;
import com.baidu.duer.smartmate.base.data.DuerBaseApi;
import com.baidu.duer.smartmate.protocol.dpp.bean.BindDeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取初始化状态的数据
 */

public class InitStatusApi extends DuerBaseApi {

    public SyncResponse<EntryResponse<BindDeviceInfo>> fetchDeviceInfo(Context context, String sn, String product){

        Map<String, String> params = new HashMap<>();
        // sn and product must be non-null; both are lowercased and joined with a bar, so AB12 and
        // Speaker give ab12|speaker.
        params.put("device_id", sn.toLowerCase()+"|"+product.toLowerCase());

        BaseParser.Builder builder = new BaseParser.Builder();
        // Registering the deserializer here routes BindDeviceInfo through its two-pass parsing
        // instead of plain field mapping.
        builder.addDeserializer(BindDeviceInfo.class, new DeviceInfoDeserializer(context));
        builder.setTarget(BindDeviceInfo.class);
        builder.setType(BaseParser.Builder.Type.model);

        return syncRequestGet(context, "https://assistant.example/device/getdeviceinfo", params, new BaseParser<EntryResponse<BindDeviceInfo>>(builder));
    }
}
