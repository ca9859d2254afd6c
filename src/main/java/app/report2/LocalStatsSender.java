package app.report2;

/**
 * The sender that posts the stats over HTTP from this process (app.netutil.HttpSender).
 */
public interface LocalStatsSender extends StatsController {
    void setEventCallback(ReportStatsListener callback);
}
