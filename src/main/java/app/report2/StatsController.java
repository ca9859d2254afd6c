package app.report2;

/**
 * The run-time controls of the SDK's local (HTTP) stats sender, handed out by
 * StatsSdk.getStatsController.
 */
public interface StatsController {
    void setCanSendInBackground(boolean canSendInBackground);

    void setMaxRequests(int maxRequestsPerHost);
}
