// Stand-in for the Huawei HMS push SDK (com.huawei.hms), which no registry serves. The error an HMS call throws.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
