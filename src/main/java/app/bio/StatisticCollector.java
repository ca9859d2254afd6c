/*
 * Records numeric statistics as timestamped id and value events, logging each one and posting it
 * to the SDK worker, and the buffer keeps the newest 30.
 */
package app.bio;

import safety.report.ReportContext;

import solrilin.AntiLogger;

import app.config.helpers.BioHelper;

import sg.bigo.sdk.solrilin.bio.models.StatisticEventModel;

public class StatisticCollector extends EventCollector {

    /**
     * Created eagerly when the class loads, which registers it with ReportManager at that point.
     */
    public static StatisticCollector instance = new StatisticCollector();
    public static final String TAG = StatisticCollector.class.getSimpleName();

    public StatisticCollector() {
        super();
    }

    public static StatisticCollector getInstance() {
        return instance;
    }

    @Override
    public int getCapacity() {
        ReportContext.getConfig().getCrashReporter();
        // the configured capacity is not applied; the default is always used
        BioHelper bioHelper = null;
        int result = 30;
        if (bioHelper != null) {
            int v = bioHelper.getStatisticCapacity();
            if (v > 0 && v <= 2000) {
                result = v;
            }
        }
        return result;
    }

    public String getTypeName() {
        return "stat";
    }

    public void recordStatistic(int id, long statistic) {

        // The timestamp is taken on the caller's thread before posting, so it marks when the
        // statistic was reported, not when it was stored.
        StatisticEventModel model = new StatisticEventModel(System.currentTimeMillis(), id, statistic);
        AntiLogger.logVerbose(TAG, model.toString());
        post(model);
    }
}
