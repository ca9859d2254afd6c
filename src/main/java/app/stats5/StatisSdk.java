/*
 * Routes statistics reports to their senders. init registers a callback on the sender obtained
 * with code 1: it keeps persisted counters of current-page successes and failures and retries a
 * failed type-1 batch over sender 2. Each report method hands the data first to GeneralEventReport
 * or ReportDispatcher, then, if sampleOff accepts, either queues it in StatisCache while
 * ConnectionState is still -1 or sends it through sender 2. The callback logic applies only after
 * init has run.
 */
package app.stats5;

import android.content.Context;
import android.util.Pair;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db2.StatCacheManager;
import app.report2.ReportStorage;
import app.report2.StatsSdk;
import app.stat.LogDispatcher;
import app.stats4.StatsManager;
import app.stats4.StatsResultCallback;
import app.stats4.StatsSender;
import app.statreport.ReportDispatcher;
import app.util7.AppContext;
import appkeys.AppKeys;
import report.GeneralEventReport;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoDailyReport;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoInstall;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoLogin;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoRegister;
import sg.bigo.svcapi.proto.ProtoUtils;
import app.util8.EventFilter;

public class StatisSdk {
    /**
     * sampleOff gates the second, direct path; as a RejectAllFilter it stops every report method
     * after the first hand-off. Both fields are public and non-final, so another StatsFilter can
     * be assigned.
     */
    public static StatsFilter sampleOff = new RejectAllFilter();
    public static StatsFilter sampleOn = new AcceptAllFilter();

    /**
     * The context is captured by the callback and reused for the sender-2 lookup on every retry,
     * so it stays referenced as long as the callback does.
     */
    public static void init(final Context context) {
        StatsSender statsSender = StatsManager.getSender(context, 1);
        statsSender.setResultCallback(new StatsResultCallback() {
            @Override
            public void onSendResult(String daoKey, byte[] data, int priority, long createdTime) {
                // Only priorities 100 and 99 are handled; results at any other priority do nothing
                // here.
                if (priority == 100) {
                    LogDispatcher.logError("BLiveStatisSDK", "HighPriority Success Sent, HighPriority Cache size: " + StatCacheManager.getHighPriorityCacheSize());
                    if (StatsSdk.getDefaultInstance().isAutoReportInstall()) {
                        StatsSdk.getDefaultInstance().reportCurrentPage(true);
                    } else {
                        LogDispatcher.logError("BLiveStatisSDK", "HighPriority Success Send, but not report CurrentPage");
                    }
                }

                if (priority == 99) {
                    LogDispatcher.logError("BLiveStatisSDK", "CurrentPage Success Sent, Cache size: " + StatCacheManager.getHighPriorityCacheSize());
                    // Load, increment, save: a missing count starts at "1", a stored "4" becomes
                    // "5", and an unparsable value is left as it was while the map is still saved
                    // back.
                    Map<String, String> map = ReportStorage.load("current_page_report");
                    String str = map.get("current_page_report_success_count");
                    if (str == null) {
                        map.put("current_page_report_success_count", "1");
                    } else {
                        try {
                            int count = Integer.parseInt(str);
                            map.put("current_page_report_success_count", String.valueOf(count + 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ReportStorage.save("current_page_report", map);
                }
            }

            @Override
            public void onBatchSendResult(int type, byte[] data, int priority, List<Pair<String, Long>> eventRecTimeList) {
                // The logs treat this callback as a failed send; the priority-99 bookkeeping runs
                // inside the same try, so an exception from ReportStorage also skips the TCP
                // retry.
                try {
                    if (priority == 100) {
                        LogDispatcher.logError("BLiveStatisSDK", "DailyReport Failed Send HighPriority, Cache size: " + StatCacheManager.getHighPriorityCacheSize());
                    }
                    if (priority == 99) {
                        LogDispatcher.logError("BLiveStatisSDK", "CurrentPage Failed Send, Cache size: " + StatCacheManager.getHighPriorityCacheSize());
                        Map<String, String> map = ReportStorage.load("current_page_report");
                        String str = map.get("current_page_report_failed_count");
                        if (str == null) {
                            map.put("current_page_report_failed_count", "1");
                        } else {
                            try {
                                int count = Integer.parseInt(str);
                                map.put("current_page_report_failed_count", String.valueOf(count + 1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ReportStorage.save("current_page_report", map);
                    }

                    // The TCP retry happens only for type 1 and only when ConnectionState allows
                    // the value ProtoUtils.peekUri returns for the data. Any exception, from that step
                    // included, skips the retry and is only logged.
                    if (type == 1 && ConnectionState.getInstance().canSendUri(ProtoUtils.peekUri(ByteBuffer.wrap(data)))) {
                        // The retry looks up sender 2 again and resends the same bytes, priority
                        // and event time list unchanged.
                        StatsSender statTcpSender = StatsManager.getSender(context, 2);
                        statTcpSender.reportBytes(type, data, priority, eventRecTimeList);
                    }
                } catch (Exception e) {
                    LogDispatcher.logWarn("BLiveStatisSDK", "retry by tcp e:" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Plain event path: GeneralEventReport gets both flags false, a null report object is just
     * skipped, and a direct send uses priority 10.
     */
    public static void reportEvent(GeneralEventReport generalEventStats, String eventId, Map<String, String> events, int type) {
        int uri = AppKeys.keyFiveCode;
        sampleOn.accept(uri, eventId, type);
        if (generalEventStats != null) {
            generalEventStats.report(eventId, events, false, false, type);
        }
        if (sampleOff.accept(uri, eventId, type)) {
            // While the state is -1 the event is cached and the method returns before EventFilter
            // runs, so cached maps have not been filtered here.
            if (ConnectionState.getInstance().isUnknownState()) {
                StatisCache.Companion.getInstance().addEvent(events, eventId);
                return;
            }
            EventFilter.filter(events);
            StatsSender statTcpSender = StatsManager.getSender(AppContext.getAppContext(), 2);
            // The cast needs a HashMap; any other Map type throws ClassCastException at this
            // point.
            statTcpSender.reportEvent(1, eventId, (HashMap) events, 10, null);
        }
    }

    /**
     * Same flow as reportEvent, except GeneralEventReport gets true and the caller's
     * isHighPriority, and a direct send uses priority 5.
     */
    public static void reportGeneralEvent(GeneralEventReport generalEventStats, String eventId, Map<String, String> events, boolean isHighPriority, int type) {
        int uri = AppKeys.keyFiveCode;
        sampleOn.accept(uri, eventId, type);
        if (generalEventStats != null) {
            generalEventStats.report(eventId, events, true, isHighPriority, type);
        }
        if (sampleOff.accept(uri, eventId, type)) {
            if (ConnectionState.getInstance().isUnknownState()) {
                StatisCache.Companion.getInstance().addEvent(events, eventId);
                return;
            }
            EventFilter.filter(events);
            StatsSender statTcpSender = StatsManager.getSender(AppContext.getAppContext(), 2);
            statTcpSender.reportEvent(1, eventId, (HashMap) events, 5, null);
        }
    }

    /**
     * The four typed entry points ignore the context and differ only in the info type; each
     * delegates to reportBaseInfo.
     */
    public static void reportInstall(Context context, BigoInstall install, boolean reportWithNoDelay) {
        reportBaseInfo(install, reportWithNoDelay);
    }

    public static void reportLogin(Context context, BigoLogin login, boolean reportWithNoDelay) {
        reportBaseInfo(login, reportWithNoDelay);
    }

    public static void reportRegister(Context context, BigoRegister register, boolean reportWithNoDelay) {
        reportBaseInfo(register, reportWithNoDelay);
    }

    public static void reportDailyReport(Context context, BigoDailyReport daily, boolean reportWithNoDelay) {
        reportBaseInfo(daily, reportWithNoDelay);
    }

    /**
     * Both filters are asked with type 1 and a null event id. ReportDispatcher always receives the
     * info first; past sampleOff it is cached while the state is -1, otherwise sent through sender
     * 2 at priority 10, and no EventFilter step applies.
     */
    public static void reportBaseInfo(BaseStaticsInfo info, boolean reportWithNoDelay) {
        // A null info is logged and dropped before either filter or dispatcher sees it.
        if (info == null) {
            LogDispatcher.logWarn("BLiveStatisSDK", "reportBaseEvent info==null");
            return;
        }
        int uri = AppKeys.keyFiveCode;
        sampleOn.accept(uri, null, 1);
        ReportDispatcher.getInstance().report(info, reportWithNoDelay);
        if (sampleOff.accept(uri, null, 1)) {
            if (ConnectionState.getInstance().isUnknownState()) {
                StatisCache.Companion.getInstance().addInfo(info);
                return;
            }
            StatsSender statTcpSender = StatsManager.getSender(AppContext.getAppContext(), 2);
            statTcpSender.reportInfo(1, info, 10, null);
        }
    }

    public static void logNoTcpChannel() {
        LogDispatcher.logWarn("BLiveStatisSDK", "No tcp channel, can't not use updateServerConfig method");
    }

    /**
     * Installed as sampleOff, so the direct path never runs while it is in place.
     */
    public static class RejectAllFilter implements StatsFilter {
        public RejectAllFilter() {
        }

        public boolean accept(int uri, String eventId, int type) {
            return false;
        }
    }

    public static class AcceptAllFilter implements StatsFilter {
        public AcceptAllFilter() {
        }

        public boolean accept(int uri, String eventId, int type) {
            return true;
        }
    }
}
