// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves. This host has no
// device-identifier service: init does nothing, and MdidSdkHelper answers "not supported".
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
