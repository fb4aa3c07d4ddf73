package com.baidu.duer.smartmate.base.data;

import com.baidu.duer.libcore.api.BaseApi;

/**
 * Base of the SDK's request APIs built on the shared request layer.
 */
public class DuerBaseApi extends BaseApi {
}
