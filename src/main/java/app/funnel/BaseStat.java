/*
 * Carries the request fields shared by the funnel and request stats, and renders them either as a
 * string map keyed by lowercase names or as one comma-separated key=value string.
 */
package app.funnel;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseStat {
    public long reqKey;
    public long startUptime;
    public int resCode;
    public long reqTime;
    public long resTime;
    // 请求对应的原因
    public int origin;
    public long myUid;

    @Nullable
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("reqkey", String.valueOf(reqKey));
        map.put("rescode", String.valueOf(resCode));
        map.put("reqtime", String.valueOf(reqTime));
        map.put("restime", String.valueOf(resTime));
        map.put("origin", String.valueOf(origin));
        map.put("myuid", String.valueOf(myUid));
        return map;
    }

    @Override
    public String toString() {
        return "reqkey" + "=" + reqKey + "," +
                "rescode" + "=" + resCode + "," +
                "reqtime" + "=" + reqTime + "," +
                "restime" + "=" + resTime + "," +
                "origin" + "=" + origin + "," +
                "myuid" + "=" + myUid;
    }
}
