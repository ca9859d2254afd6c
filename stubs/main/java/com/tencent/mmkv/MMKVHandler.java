/*
 * Stand-in for Tencent MMKV's error and log callbacks (com.tencent.mmkv, see MMKV.java here),
 * with the members MMKVSharedPreferences implements.
 */
package com.tencent.mmkv;

public interface MMKVHandler {
    /** A store's file could not be read back intact; succ is 0 when it was started empty. */
    void onMMKVCRCCheckFail(String mmapID, int succ);

    void onMMKVError(String mmapID, int code, String message);

    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);

    /** A value was read as another type than the one it was stored as. */
    void onValueClassCastError(String mmapID, @MMKV.Type int expect, @MMKV.Type int actual);
}
