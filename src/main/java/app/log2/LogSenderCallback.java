/*
 * Host-supplied values for LogSender: identity, report URL, cookie bytes, crash-time saving, and
 * release/debug switches that choose its upload branch.
 */
package app.log2;

import android.content.Context;

public interface LogSenderCallback {
    
    long getUid();

    
    int getAppId();

    
    String getReportUrl();

    
    byte[] getCookie();

    
    void saveCrashTime(Context c, long time);

    
    boolean isRelease();

    
    boolean isDebug();

}
