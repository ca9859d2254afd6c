/*
 * Encodes statistics events and hands them to the stats sender with a priority chosen per event. A
 * lazily created singleton holds one serializer from EventProtoFactory, which every report call
 * reuses. Daily reports can get the top priority. When configured, they also get an immediate HTTP
 * send on top of the normal queued report.
 */
package app.statreport;

import app.netutil.HttpSender;

import app.report2.StatsSdk;

import app.stat.StatisLog;

import app.stats3.EventEncoder;

import app.stats4.StatsManager;
import app.stats4.StatsSender;

import app.util7.AppContext;

import report.EventProtoCreator;
import report.EventProtoFactory;

import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoDailyReport;

public class ReportDispatcher {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    public volatile static ReportDispatcher instance;
    public boolean initialized = false;
    public EventProtoCreator serializer = EventProtoFactory.create(1);

    public static ReportDispatcher getInstance() {
        if (instance == null) {
            synchronized (ReportDispatcher.class) {
                if (instance == null) {
                    instance = new ReportDispatcher();
                }
            }
        }
        return instance;
    }

    public void report(BaseStaticsInfo baseStaticsInfo, boolean withNoDelay) {
        StatisLog.logDebug("ReportEvent -> " + baseStaticsInfo.getClass().getSimpleName() + ", " + baseStaticsInfo);
        int priority;
        if (withNoDelay) {
            priority = 10;
        } else {
            priority = 5;
        }
        StatsSender sender = StatsManager.getSender(AppContext.getAppContext(), 1);
        if (StatsSdk.getDefaultInstance().isAutoReportDaily() && baseStaticsInfo instanceof BigoDailyReport) {
            // Overrides either earlier value. A daily report sent with withNoDelay false still
            // ends at 100, not 5, when auto daily reporting is on.
            priority = 100;
        }
        if (StatsSdk.getDefaultInstance().isDauSendBeforeSave() && baseStaticsInfo instanceof BigoDailyReport) {
            // Encoded once, so the same bytes go to both the direct HTTP send and reportBytes.
            byte[] bytes = ((EventEncoder) serializer).encodeInfo(baseStaticsInfo, true);
            if(sender instanceof HttpSender){
                HttpSender hp=(HttpSender)sender;
                // Only an HttpSender gets this immediate send; other senders receive the bytes
                // through reportBytes alone.
                hp.sendContent(hp.getSendUrl(1), "", bytes, null);
            }
            sender.reportBytes(1, bytes, priority, null);
        } else {
            sender.reportBytes(1, ((EventEncoder) serializer).encodeInfo(baseStaticsInfo, true), priority, null);
        }
    }
}
