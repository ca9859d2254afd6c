/*
 * Declares one callback taking an event id, string params, type and flag.
 */
package app.report2;

import java.util.Map;

public interface ReportSink {
    void report(String eventId, Map<String, String> params, int type, boolean flag);
}
