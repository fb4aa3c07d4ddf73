// Stands in for the runtime-permission library the SDK was built against (only the members called here).
package com.duer.permission;

import java.util.List;

public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
