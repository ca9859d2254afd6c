package com.tencent.mmkv;

/** Where MMKVSharedPreferences sends MMKV's log lines. */
public interface ILog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
