package app.crash;

import java.util.Iterator;
import java.util.Map;

import sg.bigo.crashreporter.base.StepHashMap;

/**
 * One crash being reported (JavaCrashInfo, NativeCrashInfo): what the crash callback collected,
 * and the problems met while building the report, which go out with it.
 */
public abstract class CrashInfoBase {

    /** What the crash callback collected for the report; values may be null until prepareExtras. */
    public Map<String, String> extras;

    /** Problems met while reporting (CrashReportHelper.addReportError). */
    public Map<String, String> additionalMap;

    /** The crash's own report fields, on top of the extras. */
    public abstract StepHashMap<String, String> buildParams();

    /** Drops the extras a report map cannot hold: entries without a key or a value. */
    public void prepareExtras() {
        if (extras == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> it = extras.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getKey() == null || entry.getValue() == null) {
                it.remove();
            }
        }
    }

    /** The whole report: the crash's fields, then the problems met while reporting. */
    public StepHashMap<String, String> buildReportMap() {
        StepHashMap<String, String> map = buildParams();
        if (additionalMap != null) {
            for (Map.Entry<String, String> entry : additionalMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return map;
    }
}
