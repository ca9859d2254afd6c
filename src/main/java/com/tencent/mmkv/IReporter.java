package com.tencent.mmkv;

import java.util.Map;

/** Where MMKVSharedPreferences reports MMKV's errors, as stat events. */
public interface IReporter {
    void report(String key, Map<String, String> params);
}
