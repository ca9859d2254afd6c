/*
 * Stand-in for FlutterBoost's logger interface (FlutterBoost is not served).
 */
package com.idlefish.flutterboost.log;

public interface ILog {
    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
