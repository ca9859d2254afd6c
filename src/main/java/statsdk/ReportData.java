package statsdk;

/**
 * One event being put together for the stats SDK: its parameters are added one by one, then it is
 * reported under an event id (sg.bigo.sdk.blivestat.GNStatReportWrapper).
 */
public interface ReportData {
    ReportData putData(String key, String value);

    void reportDefer(String eventId);
}
