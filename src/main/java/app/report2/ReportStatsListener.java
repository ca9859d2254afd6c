/*
 * Callbacks for report tasks keyed by sequence id: one when queued with its string-and-long pairs,
 * and one each for a sent or failed send, sharing the same result fields.
 */
package app.report2;

import android.util.Pair;

import java.util.List;

/**
 * Listener for report task events.
 */
public interface ReportStatsListener {

    void onReportQueued(int seqId, List<Pair<String, Long>> data);

    void onReportSent(int seqId, List<Pair<String, Long>> data, int resCode, String uri,
                      long t, int fail, String countryCode, int source);

    void onReportFailed(int seqId, List<Pair<String, Long>> data, int resCode, String uri,
                        long t, int fail, String countryCode, int source);
}
