/*
 * Collects analytics events into EventCache, separately for the YY and PB protobuf types, and
 * decides when they go to the stats sender. A report builds a BigoCommonEvent that carries a
 * version-code entry and merged extra info. It then either sends the cache at once or saves it and
 * arms a delayed task: the three-minute deferred send normally, or the shorter interval send while
 * a high priority event is pending. A send groups events by version code, encodes each group with
 * that type's proto creator and hands the bytes to the sender; success clears the stored copy. The
 * extraInfo map, highPriorityPending and the two task fields are shared between callers and
 * TaskScheduler runnables.
 */
package report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import app.config.SdkRuntime;
import app.db2.StatCacheManager;
import app.netutil.HttpSender;
import app.report2.CacheChecker;
import app.report2.ReportCallback;
import app.report2.StatsSdk;
import app.stat.CoreStatLog;
import app.stat.LogDispatcher;
import app.stat.StatisLog;
import app.stats3.EventEncoder;
import app.stats4.StatsManager;
import app.stats4.StatsSender;
import app.util7.AppContext;
import app.util8.AbFlagHelper;
import app.util8.AndroidIdHelper;
import app.util8.AppInfoUtils;
import app.util8.EventFilter;
import app.util8.ReportSwitch;
import app.util8.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.info.eventstat.CacheEvent;

public class GeneralEventReport {
    /**
     * Cached event count that forces a send while high priority events are pending.
     */
    public static int batchSize = 10;
    /**
     * Interval to send all events in cache while high priority events are pending.
     */
    public static int sendIntervalMillis = (int) TimeUnit.SECONDS.toMillis(10);
    /**
     * How long to send all events in cache if nothing comes after the last cache event.
     */
    public static final int CACHE_DEFER_MILLIS = (int) TimeUnit.MINUTES.toMillis(3);

    /**
     * Application context, or null when the constructor got null; event creation, sending and
     * scheduling then log or return early.
     */
    public Context context;

    /**
     * Whether high priority events came when there's pending to send events.
     * in this case send events with interval instead of deferred.
     */
    public volatile boolean highPriorityPending = false;

    /**
     * Tasks for the two schedules.
     */
    public TaskScheduler.ScheduledTask deferredTask = null;
    public TaskScheduler.ScheduledTask intervalTask = null;

    /**
     * Extra log infos attached to each event.
     */
    public Map<String, String> extraInfo;
    /**
     * Keeps the application context of the given context.
     *
     * @param ctx    used for get other params
     */
    public GeneralEventReport(Context ctx) {
        // A null context leaves the field null, so later calls create and send nothing.
        if (ctx == null) {
            return;
        }
        // The application context lives as long as the process, so holding it does not pin a
        // shorter-lived context.
        context = ctx.getApplicationContext();
    }

    /**
     * Sends the cached and the stored events.
     */
    public void checkSendCachedEvents() {
        StatisLog.logDebug("GeneralEventReport checkSendCachedEvents!");
        // Both calls only post work to TaskScheduler, so this returns before anything is loaded or
        // sent.
        sendCachedEvents();
        sendStoredEvents();
    }

    public final void sendCachedEvents() {
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                List<BigoCommonEvent> commonEventList = new ArrayList<>();
                // Cached YY entries are rebuilt through createCommonEvent, so they pick up the
                // current version code and extra info; null results are skipped later inside
                // sendGeneralStats.
                List<CacheEvent> cacheEventList = EventCache.getInstance().loadCacheEvents(context, EventCache.TYPE_YY);
                for (CacheEvent cacheEvent : cacheEventList) {
                    BigoCommonEvent commonEvent = createCommonEvent(cacheEvent.eventId, cacheEvent.events);
                    commonEventList.add(commonEvent);
                }
                if (!commonEventList.isEmpty()) {
                    // Passing false keeps the normal priority of 5; the cache entries are removed
                    // only when sendGeneralStats returns true.
                    boolean rst = sendGeneralStats(commonEventList, false, EventCache.TYPE_YY);
                    if (rst) {
                        EventCache.getInstance().removeCacheEvents(context, EventCache.TYPE_YY);
                    }
                }

                // The same pass runs for PB, kept separate because each type has its own proto
                // creator and its own cache entries.
                List<BigoCommonEvent> commonEventListPb = new ArrayList<>();
                List<CacheEvent> cacheEventListPb = EventCache.getInstance().loadCacheEvents(context, EventCache.TYPE_PB);
                for (CacheEvent cacheEvent : cacheEventListPb) {
                    BigoCommonEvent commonEvent = createCommonEvent(cacheEvent.eventId, cacheEvent.events);
                    commonEventListPb.add(commonEvent);
                }
                if (!commonEventListPb.isEmpty()) {
                    boolean rst = sendGeneralStats(commonEventListPb, false, EventCache.TYPE_PB);
                    if (rst) {
                        EventCache.getInstance().removeCacheEvents(context, EventCache.TYPE_PB);
                    }
                }
            }
        });
    }

    public void onLogoutOrKickoff() {
        StatisLog.logDebug("logout or kickoff");
        // Force send the pending events.
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                // cancel scheduled send as the user already logout
                cancelDeferredSend();
                cancelIntervalSend();
                // An empty cache skips the send; otherwise both types are flushed at once instead
                // of waiting for a timer.
                if (!EventCache.getInstance().isEmpty()) {
                    sendAllEvents();
                }
            }
        });
    }

    /**
     * Unlike onLogoutOrKickoff this sends on the caller's thread, and the timers are canceled
     * inside sendEventsByType.
     */
    public void flushIfPending() {
        if (context == null) {
            return;
        }
        if (!EventCache.getInstance().isEmpty()) {
            sendAllEvents();
        }
    }

    /**
     * Reports a single event.
     *
     * @param eventId            eventid
     * @param events             params for the event
     * @param cache              whether to defer the event instead of sending it right now
     * @param isHighPriority     is high priority event
     */
    public void report(String eventId, Map<String, String> events, boolean cache, boolean isHighPriority, int protobufType) {
        // A pending flush request from ReportSwitch is handled before the new event joins the
        // cache, so the earlier events go out in their own send.
        checkAndSend();

        BigoCommonEvent commonEvent = createCommonEvent(eventId, events);

        // This one event id gets an error-level log line telling whether it will go out
        // immediately.
        if (eventId.equals("010106001")) {
            LogDispatcher.logError("BLiveStatisSDK", "ReportCurrentPage will send right now: " + !cache + ", events: " + commonEvent);
        }

        // Null means the context, eventId or events was missing; the event is dropped and the
        // cache is left untouched.
        if (commonEvent == null) {
            return;
        }
        // The event always enters the cache first; both branches below send or schedule from the
        // cache, not from this event alone.
        EventCache.getInstance().addEvent(commonEvent, protobufType);

        if (!cache) {
            CoreStatLog.log("BLiveStatisSDK", "SendImmediately -> eventId=" + eventId + ", events=" + events);
            sendAllEvents();
        } else {
            CoreStatLog.log("BLiveStatisSDK", "SendDefer -> eventId=" + eventId + ", events=" + events);
            // The flag lowers the count threshold to batchSize and switches to the interval timer
            // until the next sendEventsByType clears it.
            if (isHighPriority) {
                highPriorityPending = true;
            }
            scheduleSend();
        }
    }

    /**
     * Alarm events skip the cache: they are converted and sent at once with priority 10, and
     * nothing is stored for a later retry.
     */
    public void reportAlarm(String eventId, List<Map<String, String>> events, int protobufType) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        if (events == null || events.isEmpty()) {
            return;
        }

        List<BigoCommonEvent> commonEventList = new ArrayList<>();
        for (Map<String, String> event : events) {
            BigoCommonEvent commonEvent = createCommonEvent(eventId, event);
            commonEventList.add(commonEvent);
        }
        StatisLog.logDebug("reportAlarm: " + events);
        sendGeneralStats(commonEventList, true, protobufType);
    }

    public final BigoCommonEvent createCommonEvent(String eventId, Map<String, String> events) {
        if (context == null) {
            StatisLog.logError("context is null when create common event");
            return null;
        }

        if (TextUtils.isEmpty(eventId) || events == null) {
            StatisLog.logError("eventId or events is null when create common event");
            return null;
        }

        // Copying leaves the caller's map unchanged when the version code is added and the filter
        // runs.
        Map<String, String> newEvents = new HashMap<>(events);
        // The version code travels inside event_info under this key, so sendGeneralStats can group
        // events by version and strip the key before encoding.
        newEvents.put("bb423e061e09d0b0", String.valueOf(AppInfoUtils.getVersionCode(context)));
        BigoCommonEvent commonEvent = new BigoCommonEvent();

        commonEvent.fillInfo(context, SdkRuntime.getConfig());
        commonEvent.event_id = eventId;
        commonEvent.event_info = newEvents;
        // With AB flags on, log_extra is the current flag map laid over extraInfo, so a flag wins
        // on a shared key: extraInfo {a=1,b=2} and flags {b=3} give {a=1,b=3}.
        if (AbFlagHelper.isEnabled()) {
            Map<String, String> curEaInfo = null;

            // A throwable here is only logged; if it came before curEaInfo was assigned, plain
            // extraInfo is used below.
            try {
                curEaInfo = AbFlagHelper.getCurWorkABFlagsMap();
                if (extraInfo != null) {
                    Map<String, String> defaultExaInfoMap = new HashMap<>(this.extraInfo);
                    defaultExaInfoMap.putAll(curEaInfo);
                    curEaInfo = defaultExaInfoMap;
                }
            } catch (Throwable e) {
                StatisLog.logVerbose("BLiveStatisSDK", "RealTimeAbFlagHelper.getCurWorkABFlagsMap ex:" + e.getLocalizedMessage());
            }

            if (curEaInfo != null) {
                fillExtraInfo(commonEvent, curEaInfo);
            } else {
                fillExtraInfo(commonEvent, extraInfo);
            }
        } else {
            fillExtraInfo(commonEvent, extraInfo);
        }
        // Filtering runs last, so it also sees the version-code entry.
        EventFilter.filter(commonEvent.event_info);
        return commonEvent;
    }

    public final void checkAndSend() {
        if (ReportSwitch.isFlushRequested()) {
            // The flush request is cleared only when the cache is empty; with events present they
            // are sent instead.
            boolean hasEventToSend = EventCache.getInstance().isEmpty() ? false : true;
            if (hasEventToSend) {
                sendAllEvents();
            } else {
                ReportSwitch.clearFlushRequest();
            }
        }
    }

    /**
     * Returns false only when context is null; a null or empty list counts as success, so callers
     * go on to clear their storage.
     */
    public final boolean sendGeneralStats(List<BigoCommonEvent> events, boolean isSendRightNow, int protobufType) {
        if (context == null) {
            LogDispatcher.logError("BLiveStatisSDK", "sendGeneralStats but context is null");
            return false;
        }

        if (events == null || events.isEmpty()) {
            LogDispatcher.logError("BLiveStatisSDK", "sendGeneralStats but event list is empty!!");
            return true;
        }

        // Events are bucketed by version string, and events without the key fall under "1": three
        // events tagged 100, 100 and 101 plus one untagged give buckets 100 (two), 101 (one) and 1
        // (one), each encoded as its own packet.
        Map<String, ArrayList<BigoCommonEvent>> version2CommonEventsMap = new HashMap<>();
        String defaultVersion = "1";

        for (BigoCommonEvent commonEvent : events) {
            if (commonEvent == null) {
                StatisLog.logError("common event in cache is null");
                continue;
            }

            String version;
            Map<String, String> commonEventInfo = commonEvent.event_info;

            if (commonEventInfo != null && commonEventInfo.containsKey("bb423e061e09d0b0")) {
                // remove both reads the version and strips the key from the event's own map, so it
                // is not encoded as an ordinary field.
                version = commonEvent.event_info.remove("bb423e061e09d0b0");
                ArrayList<BigoCommonEvent> events4CurVersion = version2CommonEventsMap.get(version);
                if (events4CurVersion == null) {
                    events4CurVersion = new ArrayList<>();
                    version2CommonEventsMap.put(version, events4CurVersion);
                }
                events4CurVersion.add(commonEvent);

            } else { // use default version when the event carries none
                ArrayList<BigoCommonEvent> events4DefaultVersion = version2CommonEventsMap.get(defaultVersion);
                if (events4DefaultVersion == null) {
                    events4DefaultVersion = new ArrayList<>();
                    version2CommonEventsMap.put(defaultVersion, events4DefaultVersion);
                }
                events4DefaultVersion.add(commonEvent);
            }
        }

        for (String version : version2CommonEventsMap.keySet()) {

            byte[] sendByteArray = null;
            ArrayList<Pair<String, Long>> eventRecTimeList = new ArrayList<>();

            // The creator is looked up per bucket, and getProtoCreator throws
            // IllegalStateException when the type's creator is null.
            EventProtoCreator eventCreator = getProtoCreator(protobufType);
            EventEncoder encoder = (EventEncoder) eventCreator;

            // eventRecTimeList starts empty for each bucket and is passed on to reportBytes
            // together with the bytes.
            sendByteArray = encoder.encode(context, version, version2CommonEventsMap.get(version), extraInfo, true, eventRecTimeList);

            int byteSize = (null == sendByteArray) ? 0 : sendByteArray.length;
            LogDispatcher.logVerbose("BLiveStatisSDK", "will send bytes size:" + byteSize);
            // Priority is 5 for a normal send, 10 when the send is requested right now, and 99
            // when auto daily reporting is on and the list holds one of the three ids checked
            // below.
            int sendPriority = 5;
            if (sendByteArray != null && sendByteArray.length > 0) {
                if (isSendRightNow) {
                    sendPriority = 10;
                }

                // The scan covers the whole events list, not only this bucket, and stops at the
                // first matching id; that event's event_info then gets four diagnostic fields.
                if (StatsSdk.getDefaultInstance().isAutoReportDaily()) {
                    for (BigoCommonEvent curEvent : events) {
                        if ("010103001".equals(curEvent.event_id)) {
                            sendPriority = 99;
                            curEvent.event_info.put("dauHighestPriority", String.valueOf(StatsSdk.getDefaultInstance().isAutoReportDaily()));
                            curEvent.event_info.put("dauSendBeforeSave", String.valueOf(StatsSdk.getDefaultInstance().isDauSendBeforeSave()));
                            curEvent.event_info.put("cacheCheckerInterval", String.valueOf(CacheChecker.getCheckInterval()));
                            curEvent.event_info.put("highPriorityCache", String.valueOf(StatCacheManager.getHighPriorityCache()));

                            LogDispatcher.logError("BLiveStatisSDK", "ReportCurrentPage or 3001, pack event to send, event: " + curEvent);
                            break;
                        } else if ("010106001".equals(curEvent.event_id)) {
                            sendPriority = 99;
                            curEvent.event_info.put("dauHighestPriority", String.valueOf(StatsSdk.getDefaultInstance().isAutoReportDaily()));
                            curEvent.event_info.put("dauSendBeforeSave", String.valueOf(StatsSdk.getDefaultInstance().isDauSendBeforeSave()));
                            curEvent.event_info.put("cacheCheckerInterval", String.valueOf(CacheChecker.getCheckInterval()));
                            curEvent.event_info.put("highPriorityCache", String.valueOf(StatCacheManager.getHighPriorityCache()));

                            LogDispatcher.logError("BLiveStatisSDK", "ReportCurrentPage or 3001, pack event to send, event: " + curEvent);
                            break;
                        } else if ("010103099".equals(curEvent.event_id)) {
                            sendPriority = 99;
                            curEvent.event_info.put("dauHighestPriority", String.valueOf(StatsSdk.getDefaultInstance().isAutoReportDaily()));
                            curEvent.event_info.put("dauSendBeforeSave", String.valueOf(StatsSdk.getDefaultInstance().isDauSendBeforeSave()));
                            curEvent.event_info.put("cacheCheckerInterval", String.valueOf(CacheChecker.getCheckInterval()));
                            curEvent.event_info.put("highPriorityCache", String.valueOf(StatCacheManager.getHighPriorityCache()));

                            LogDispatcher.logError("BLiveStatisSDK", "ReportCurrentPage or 3001, pack event to send, event: " + curEvent);
                            break;
                        }
                    }
                }

                StatsSender statsSender = StatsManager.getSender(AppContext.getAppContext(), 1);
                // With priority 99 and dauSendBeforeSave on, an HttpSender also posts the bytes
                // directly, and reportBytes below still runs, so the packet takes both paths.
                if (sendPriority == 99 && StatsSdk.getDefaultInstance().isDauSendBeforeSave() && statsSender instanceof HttpSender) {
                    HttpSender httpSender = (HttpSender) statsSender;
                    httpSender.sendContent(httpSender.getSendUrl(protobufType), "", sendByteArray, null);
                }
                statsSender.reportBytes(protobufType, sendByteArray, sendPriority, eventRecTimeList);
            }

        }

        // The log covers the whole input list, across all buckets.
        logTriggerSend(events, protobufType);
        return true;
    }

    // Do send all events in cache, cancel all pending schedule tasks.
    public final void sendAllEvents() {
        // YY goes first; each call cancels the timers and clears highPriorityPending itself.
        sendEventsByType(EventCache.TYPE_YY);
        sendEventsByType(EventCache.TYPE_PB);
    }

    public final void sendEventsByType(final int protobufType) {
        // Both timers are canceled before sending, so neither fires later for events that are
        // already out.
        cancelDeferredSend();
        cancelIntervalSend();

        boolean sendRst = false;
        List<BigoCommonEvent> events = EventCache.getInstance().getEvents(protobufType, true);
        if (events != null && !events.isEmpty()) {
            sendRst = sendGeneralStats(events, true, protobufType);
        }

        // The flag clears even when nothing was sent, so scheduling goes back to the three-minute
        // deferral.
        highPriorityPending = false;

        // Only the persisted copy of this type is removed, and only after sendGeneralStats reports
        // success.
        if (sendRst) {
            EventCache.getInstance().removeStoredEvents(context, protobufType);
        }
    }

    /**
     * log_extra is replaced with the fresh map from buildExtraInfo, so the map passed in is not
     * modified.
     */
    public final void fillExtraInfo(BigoCommonEvent ev, Map<String, String> extraInfo) {
        if (ev == null) {
            return;
        }

        Map<String, String> map = buildExtraInfo(extraInfo);
        ev.log_extra = map;

        StatisLog.logDebug("fillExtraInfo  eventId=" + ev.event_id + ", log_extra=" + map);
    }

    /**
     * A null target becomes empty; abi and androidId then overwrite any keys of the same name from
     * the target before the filter runs.
     */
    public final Map<String, String> buildExtraInfo(Map<String, String> target) {
        Map<String, String> origin = target == null ? new HashMap<>() : target;
        Map<String, String> result = new HashMap<>(origin);

        result.put("abi", AppInfoUtils.getSupportedAbis());
        result.put("androidId",
                AndroidIdHelper.getAndroidId(AppContext.getAppContext(), SdkRuntime.getConfig().getDeviceInfo()));

        EventFilter.filter(result);
        return result;
    }

    public final void logTriggerSend(List<BigoCommonEvent> eventsList, int protobufType) {
        if (eventsList != null) {
            List<String> ids = new ArrayList<>();
            // Events with a null id are left out of the logged id list.
            for (BigoCommonEvent commonEvent : eventsList) {
                String eventId = commonEvent.event_id;
                if (eventId != null) {
                    ids.add(eventId);
                }
            }
            CoreStatLog.log("BLiveStatisSDK", "TriggerSend -> " + ids.toString() + " type:" + (protobufType == EventCache.TYPE_PB ? "PB" : "YY"));
            if (protobufType == EventCache.TYPE_PB) {
                StatisLog.logVerbose("PB_STAT", "TriggerSend -> " + ids.toString());
            }
        }
    }

    /**
     * Both types are checked, so one report can trigger a send or a timer for the other type too.
     */
    public final void scheduleSend() {
        if (context == null) {
            return;
        }
        scheduleSendByType(EventCache.TYPE_YY);
        scheduleSendByType(EventCache.TYPE_PB);
    }

    public final void scheduleSendByType(final int protobufType) {
        // Send right away if the cache holds enough events
        int num4CurType = highPriorityPending ? batchSize : 20;
        // The threshold is batchSize (2 to 10) while a high priority event is pending, else 20:
        // with batchSize 10 and 12 cached PB events, PB is sent now only if a high priority event
        // is pending.
        if (EventCache.getInstance().getEventCount(protobufType) >= num4CurType) {
            sendEventsByType(protobufType);
            return;
        }

        // While a write of this type is pending, nothing is saved and no timer is armed here.
        if (EventCache.getInstance().isWritePending(protobufType)) {
            return;
        }

        // This type's current events are saved through EventCache before a timer is armed; a later
        // successful sendEventsByType removes that stored copy.
        EventCache.getInstance().saveEvents(context, EventCache.getInstance().getEvents(protobufType, false), protobufType);

        // Only one timer is armed per call, and scheduling is skipped while that timer's task
        // field is already set.
        if (highPriorityPending) {
            scheduleIntervalSend();
        } else {
            scheduleDeferredSend();
        }
    }

    /**
     * Runs on TaskScheduler; each type's stored events go out with normal priority and are removed
     * only if sendGeneralStats returns true.
     */
    public final void sendStoredEvents() {
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                List<BigoCommonEvent> events = EventCache.getInstance().loadStoredEvents(context, EventCache.TYPE_YY);
                if (!events.isEmpty()) {
                    boolean rst = sendGeneralStats(events, false, EventCache.TYPE_YY);
                    if (rst) {
                        EventCache.getInstance().removeStoredEvents(context, EventCache.TYPE_YY);
                    }
                }
                events = EventCache.getInstance().loadStoredEvents(context, EventCache.TYPE_PB);
                if (!events.isEmpty()) {
                    boolean rst = sendGeneralStats(events, false, EventCache.TYPE_PB);
                    if (rst) {
                        EventCache.getInstance().removeStoredEvents(context, EventCache.TYPE_PB);
                    }
                }
            }
        });
    }

    // Schedule send all cached events after some delay.
    public final void scheduleDeferredSend() {
        // An armed task is kept as it is, so new events do not push the deadline back: the first
        // deferred event starts the three-minute clock.
        if (deferredTask != null) {
            return;
        }

        deferredTask = TaskScheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the field first lets a later scheduleDeferredSend arm a new task.
                cancelDeferredSend();
                sendAllEvents();
            }
        }, CACHE_DEFER_MILLIS);
    }

    public void cancelDeferredSend() {
        // Setting the field to null afterwards is what allows scheduleDeferredSend to arm a task
        // again.
        TaskScheduler.cancel(deferredTask);
        deferredTask = null;
    }

    // Schedule send all cached events after the send interval
    public final void scheduleIntervalSend() {
        // As with the deferred task, an armed interval task keeps its original deadline.
        if (intervalTask != null) {
            return;
        }

        // The delay is read when the task is armed, so setSendInterval only affects tasks armed
        // later.
        intervalTask = TaskScheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelIntervalSend();
                sendAllEvents();
            }
        }, sendIntervalMillis);
    }

    public void cancelIntervalSend() {
        TaskScheduler.cancel(intervalTask);
        intervalTask = null;
    }

    // Api to update the extra info attached to each event.
    public void updateExtraInfo(Map<String, String> newExtraInfoMap, boolean isAddField, ReportCallback reportCallback) {

        // The copy is made on the caller's thread, so later changes to the caller's map do not
        // reach the posted task.
        final Map<String, String> newExtraMap = new HashMap<>(newExtraInfoMap);

        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                // Cached events are flushed under the old extraInfo first: always when adding
                // fields, and when replacing only if extraInfo was set and differs, so replacing
                // {a=1} with {a=2} flushes but replacing it with {a=1} does not.
                boolean canSend = isAddField || (extraInfo != null && !extraInfo.equals(newExtraMap));
                if (canSend && !EventCache.getInstance().isEmpty()) {
                    sendAllEvents();
                }

                // Replace mode swaps in a copy of the new map; add mode merges with new values
                // winning, so {a=1} plus {a=2,b=3} gives {a=2,b=3}.
                if (!isAddField) {
                    if (newExtraMap != null) {
                        extraInfo = new HashMap<>(newExtraMap);
                    } else {
                        extraInfo = new HashMap<>();
                    }
                } else {
                    HashMap<String, String> tempResult = new HashMap<>();
                    if (extraInfo != null) {
                        tempResult.putAll(extraInfo);
                    }
                    if (newExtraMap != null) {
                        tempResult.putAll(newExtraMap);
                    }
                    extraInfo = tempResult;
                }

                // The callback runs inside the posted task, after both the flush and the update.
                if (reportCallback != null) {
                    reportCallback.onComplete();
                }
            }
        });
    }

    public static class PbCreatorHolder {
        /**
         * The holder class builds its creator on first use, through ordinary class initialization,
         * so a type that is never sent never creates one.
         */
        public static final EventProtoCreator creator = EventProtoFactory.create(2);

        public static EventProtoCreator getPbCreator() {
            return creator;
        }
    }

    public static class YyCreatorHolder {
        public static final EventProtoCreator creator = EventProtoFactory.create(1);

        public static EventProtoCreator getYyCreator() {
            return creator;
        }
    }

    public final EventProtoCreator getProtoCreator(int protobufType) {
        // Any type other than TYPE_PB falls back to the YY creator.
        EventProtoCreator eventCreator = (protobufType == EventCache.TYPE_PB) ? PbCreatorHolder.getPbCreator() : YyCreatorHolder.getYyCreator();
        if (eventCreator != null) {
            return eventCreator;
        }

        throw new IllegalStateException("proto not included in sdk");
    }

    /**
     * Set the threshold of events size to force send, the default value is 10.
     * @param batchSize
     */
    public static void setBatchSize(int batchSize) {
        if (GeneralEventReport.batchSize == batchSize) {
            return;
        }
        // The value is clamped to 2..10, so 1 becomes 2 and 50 becomes 10.
        if (batchSize < 2) {
            GeneralEventReport.batchSize = 2;
        } else if (batchSize > 10) {
            GeneralEventReport.batchSize = 10;
        } else {
            GeneralEventReport.batchSize = batchSize;
        }
    }

    /**
     * Set the events send interval, the default value is 1000 * 10 millis.
     * @param sendIntervalMillis
     */
    public static void setSendInterval(int sendIntervalMillis) {
        if (GeneralEventReport.sendIntervalMillis == sendIntervalMillis) {
            return;
        }
        // The value is clamped to 5000..10000 ms, so 3000 becomes 5000 and 20000 becomes 10000.
        if (sendIntervalMillis < 5000) {
            GeneralEventReport.sendIntervalMillis = 5000;
        } else if (sendIntervalMillis > 10000) {
            GeneralEventReport.sendIntervalMillis = 10000;
        } else {
            GeneralEventReport.sendIntervalMillis = sendIntervalMillis;
        }
    }
}
