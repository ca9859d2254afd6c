package com.tencent.mmkv;

import java.util.HashMap;
import java.util.Map;

/** Turns MMKV's file errors into stat events for the reporter given at initialize; none, none sent. */
public class MMKVReporter {

    public static IReporter sReporter;

    public static void reportCRCError(String mapId, int succ) {
        Map<String, String> params = new HashMap<>();
        params.put("mmap_id", mapId);
        params.put("succ", String.valueOf(succ));
        report("mmkv_crc_check_fail", params);
    }

    public static void reportError(String mapId, int code, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("mmap_id", mapId);
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        report("mmkv_error", params);
    }

    private static void report(String key, Map<String, String> params) {
        IReporter reporter = sReporter;
        if (reporter != null) {
            reporter.report(key, params);
        }
    }
}
