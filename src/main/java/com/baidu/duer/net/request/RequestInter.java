/*
 * A built request, run either by excute, which reports to the callback, or by excute_sync, which
 * returns a SyncResponse.
 */
package com.baidu.duer.net.request;

import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.net.result.SyncResponse;

public interface RequestInter {

    void excute(NetResultCallBack backData);

    SyncResponse excute_sync();
}
