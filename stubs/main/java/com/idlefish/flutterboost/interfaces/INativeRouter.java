/*
 * Stand-in for FlutterBoost's INativeRouter (FlutterBoost is not served): how a Flutter page asks
 * the app to open a native page.
 */
package com.idlefish.flutterboost.interfaces;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

public interface INativeRouter {
    void openContainer(Context context, String url, Serializable urlParams, Map<String, Object> exts);
}
