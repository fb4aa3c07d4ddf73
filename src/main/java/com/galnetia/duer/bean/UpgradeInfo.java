/*
 * A response listing per-device upgrade details: current and target versions, release note,
 * download URL, type and product codes, and a status string. The constants list the status strings
 * named here. Nothing here enforces them, and nothing sets an order in which they must occur.
 */
package com.galnetia.duer.bean;

import com.galnetia.duer.http.BaseResponse;

import java.util.List;

public class UpgradeInfo extends BaseResponse {
    public static final String STATUS_BEGIN = "begin";
    public static final String STATUS_CHECKING = "checking";
    public static final String STATUS_DOWNLOADING = "downloading";
    public static final String STATUS_UPDATING = "updating";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAILURE = "failure";

    public List<DeviceInfo> deviceInfoList;

    public static class DeviceInfo {
        public String deviceUuid;
        public String currentVersion;
        public String upgradeVersion;
        public String releaseNote;
        /**
         * A plain String, so compare it with the STATUS constants using equals, not ==.
         */
        public String upgradeStatus;
        public String upgradeUrl;
        public String typeCode;
        public String productCode;
    }
}
