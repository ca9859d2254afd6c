// Stand-in for the Huawei HMS push SDK (com.huawei.hms), which no registry serves. Ids and push tokens come from HMS Core, a system app of Huawei phones; it is not
// on this device, so each request throws ApiException with HMS's "HMS Core not installed" code.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    public static final int HMS_CORE_NOT_INSTALLED = 907135000;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getId() throws ApiException {
        throw new ApiException(HMS_CORE_NOT_INSTALLED, "HMS Core is not installed");
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(HMS_CORE_NOT_INSTALLED, "HMS Core is not installed");
    }
}
