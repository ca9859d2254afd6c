/*
 * Singleton entry point that starts the stats pipeline and turns app lifecycle calls into session,
 * page-timing and event reports. init wires the config, app key, stat database, install reporter
 * and a GeneralEventReport channel, and sets configured only at its end; events reported before
 * then are stored through cacheEvent instead of being sent. Reported events pass through
 * EventFilter, the disabled-event set and per-event sampling, then go to every registered
 * ReportSink and to StatisSdk over the channel. onPageResume starts a session and page timing;
 * onPause posts a 30-second task on the main handler that simulates quitting and reports life time
 * and page usage unless a later resume cancels it. When a StatsHook is configured, most public
 * methods forward to it and skip the local logic.
 */
package app.report2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import appkeys.AppKeys;
import appkeys.KeyHolder;
import app.util7.AppContext;
import app.config.BaseSdkConfig;
import app.config.DefaultDeviceInfo;
import app.config.SdkRuntime;
import app.config.VersionRange;
import app.db2.StatCacheManager;
import monitor.ForegroundMonitor;
import remote.CallbackRegistryImpl;
import report.EventCache;
import report.GeneralEventReport;
import app.report2.LocalStatsSender;
import sg.bigo.sdk.blivestat.info.eventstat.CacheEvent;
import app.stats5.StatisSdk;
import app.stat.AuthInfo;
import app.stat.CoreStatLog;
import app.stat.LogDispatcher;
import app.stat.StatisLog;
import app.statreport.DauScheduler;
import app.statreport.ReportDispatcher;
import app.stats4.StatsManager;
import app.util8.ChannelInfo;
import app.util8.EventFilter;
import app.util8.EventSender;
import app.util8.FileCacheUtils;
import util.SampleUtils;
import app.util8.TaskScheduler;

/**
 * 统计 SDK 的对外入口
 */
public final class StatsSdk {
    private static final String TAG = "BLiveStatisSDK";

    /**
     * Holder idiom: the JVM creates the instance when the holder class is first initialized, which
     * gives lazy, thread-safe singleton creation without locking.
     */
    private static final class InstanceHolder
    {
        private static final StatsSdk instance = new StatsSdk();
        static StatsSdk getInstance(){
            return instance;
        }
    }
    private static int initCode = -1;

    private boolean autoReportDaily = true;

    public boolean isAutoReportDaily() {
        return autoReportDaily;
    }

    /**
     * Defaults to true and is changed and read by callers through the two accessors below.
     */
    private boolean dauSendBeforeSave = true;

    public void setDauSendBeforeSave(boolean sendBeforeSave) {
        this.dauSendBeforeSave = sendBeforeSave;
    }

    public boolean isDauSendBeforeSave() {
        return dauSendBeforeSave;
    }

    private boolean autoReportInstall = true;

    public boolean isAutoReportInstall() {
        return autoReportInstall;
    }

    /**
     * 获取StatsSdk的实例, 如果想使用该SDK, 需要先通过{@link #init(Context, BaseSdkConfig, int, String)}初始化
     * @return 实例，不为null
     */
    @Deprecated
    public static StatsSdk getDefaultInstance() {
      // Returns the same object on every call; reports made before init are cached rather than
      // sent.
      return InstanceHolder.getInstance();
    }

    /**
     * 设置回调接口
     * @param callback 回调
     */
    @Deprecated
    public void registerCallback(final ReportStatsListener callback) {
        // Registration runs on TaskScheduler and needs the remote sender to be a CallbackRegistryImpl.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Runs later on TaskScheduler, so the callback may not be registered yet when
                // registerCallback returns; the local sender is set first, then the remote
                // registry.
                StatsManager.getLocalSender(AppContext.getAppContext()).setEventCallback(callback);
                ((CallbackRegistryImpl) StatsManager.getRemoteSender()).registerCallback(callback);
            }
        });
    }

    @Deprecated
    public StatsController getStatsController(Context context){
        // Returns the local sender from StatsManager; other methods here cast this result to
        // LocalStatsSender to call its setters.
        return StatsManager.getLocalSender(context);
    }

    /**
     * 初始化数据采集SDK
     * @param context 上下文
     * @param config sdk具体配置
     * @param appKey appid
     * @param processName 进程名
     */
    @Deprecated
    public void init(Context context, BaseSdkConfig config, int appKey, String processName) {

        // Init happens once: after configured is set at the end of this method, later calls return
        // here, and a null context only logs a warning.
        if(context == null || configured){
            if(context==null){
                LogDispatcher.logWarn(TAG, "initConfig context == null");
            }
            return;
        }
        // Test mode on the device info turns on all StatisLog output, and core logging follows
        // that flag.
        StatisLog.setAllEnabled(config.getDeviceInfo().isTestMode());
        boolean coreLogEnabled;
        if (StatisLog.isEnabled()) {
            coreLogEnabled = true;
        } else {
            ((DefaultDeviceInfo) config.getDeviceInfo()).isDebuggable();
            coreLogEnabled = false;
        }
        CoreStatLog.setEnabled(coreLogEnabled);
        // Only a non-null auth info replaces the dispatcher's logger; otherwise the existing
        // logger stays.
        AuthInfo logImp = config.getAuthInfo();
        if (logImp != null) {
            LogDispatcher.setLogger(logImp);
        }

        try {
            // If the hook is not a StatsHook, the cast error is caught and statsHook keeps
            // its earlier value. When the hook is non-null, most public methods forward to it and
            // skip the local logic.
            statsHook = (StatsHook) config.getStatsHook();
            // Reached only when the cast succeeds, so ChannelInfo receives the same hook, which
            // may be null.
            ChannelInfo.setHook(statsHook);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        LogDispatcher.logError(TAG, "statistic sdk config start, use hook: " + statsHook);

        // The same processName feeds both the runtime process setup and the stat database
        // initialization below.
        SdkRuntime.initProcess(processName);
        SdkRuntime.setAppVersion(config.getDeviceInfo().getOsApiLevel());
        // ChannelInfo is told a session started at init; tryStartSession tells it again whenever
        // the state moves from -1 or 2 to 1.
        ChannelInfo.onSessionStart();
        StatCacheManager.initDb(AppContext.getAppContext(), processName);

        SdkRuntime.setConfig(config);
        KeyHolder.setKey(appKey);
        AppKeys.apply(appKey);
        // The install reporter gets installListener, which turns its install check into an
        // immediate event carrying new_install.
        reportManager = InstallReporter.getInstance();
        reportManager.setInstallCallback(installListener);
        // tcpChannel stays null until this point, which is why setLogExtraWithCallback and
        // onLogoutOrKickoff test it for null.
        tcpChannel = new GeneralEventReport(AppContext.getAppContext());
        ReportDispatcher.getInstance();

        // Removes any simulated-quit task still pending on the main handler; delayedTask is
        // created with the instance, so it is non-null here.
        if (delayedTask != null) {
            delayedTask.cancel();
        }

        // The monitor is created only once and is bound to the channel created above.
        if (foregroundMonitor == null) {
            AppContext.getAppContext();
            foregroundMonitor = new ForegroundMonitor(tcpChannel);
        }

        // When present, the range's minimum and maximum are passed on as the batch size and send
        // interval for deferred events.
        VersionRange deferEventConfig = config.getVersionRange();
        if (deferEventConfig != null) {
            GeneralEventReport.setBatchSize(deferEventConfig.getMinVersion());
            GeneralEventReport.setSendInterval(deferEventConfig.getMaxVersion());
        }
        // Runs asynchronously after init returns: the local sender is allowed to send in the
        // background, then StatisSdk is initialized.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                StatsController controller = getStatsController(AppContext.getAppContext());
                config.isEnabled();
                ((LocalStatsSender) controller).setCanSendInBackground(true);
                StatisSdk.init(AppContext.getAppContext());
            }
        });

        SparseArray<SparseArray<Set<String>>> eventMap = config.getProcessTags();
        if (eventMap != null) {
            for (int i = 0; i < eventMap.size(); i++) {
                int type = eventMap.keyAt(i);
                SparseArray<Set<String>> subEventMap = eventMap.valueAt(i);
                StatisSdk.logNoTcpChannel();
            }
        }

        // Posted to the main looper, so EventSender is initialized on the main thread after the
        // current message finishes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventSender.getInstance().init(AppContext.getAppContext(), config.getDeviceInfo());
            }
        });

        // Events already held by the channel are sent now instead of waiting for the next batch.
        tcpChannel.checkSendCachedEvents();
        CoreStatLog.log(TAG, "trigger send cache event");

        // refreshSession triggers a send of everything pending, reportCachedUseTime sends page
        // timing saved before the last exit, and the cache checker starts after 60 * 1000 = 60000
        // ms.
        refreshSession();
        reportCachedUseTime();
        scheduleAlarm(60 * 1000);

        LogDispatcher.logError(TAG, "BLiveStatisSDK config finish");

        // Set last, so tasks that check isConfigured see true only after every step above; it is
        // volatile so TaskScheduler threads read the new value.
        configured = true;
    }

    private StatsSdk() {
    }

    /**
     * Moves state -1 (never started) or 2 (quit simulated) to 1 and returns true; while already 1
     * it returns false, which limits the install report in innerOnResume to one per session.
     */
    private synchronized boolean tryStartSession() {
        if (appState == 2 || appState == -1) {
            ChannelInfo.onSessionStart();
            appState = 1;
            return true;
        }
        return false;
    }

    /**
     * Delay is in milliseconds and is passed to CacheChecker; init uses 60000.
     */
    public void scheduleAlarm(long delayTime) {
        CacheChecker.start(delayTime);
    }

    @Deprecated
    public void onPageResume(String stayPlace) {
        if (statsHook != null) {
            statsHook.onPageResume(stayPlace);
        } else {
            // Without a hook, a resume asks for both the daily report schedule and the install
            // report.
            innerOnResume(stayPlace, true, true);
        }
    }

    private void innerOnResume(final String stayPlace, final boolean dailyReport, final boolean installReport) {
        LogDispatcher.logError(TAG, "statistic sdk call innerOnResume");
        // Only the main process acts on resume, and only after init; other processes and early
        // calls are ignored.
        if (!SdkRuntime.isMainProcess() || !configured) {
            return;
        }

        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Cancelling the quit task posted by onPause means a resume within 30 s keeps the
                // current session alive.
                if (delayedTask != null) {
                    delayedTask.cancel();
                }
                if (dailyReport) {
                    scheduleDailyReport();
                }
                // tryStartSession runs first and short-circuits, so the install flag is only
                // touched when a new session starts; simulateQuitApp clears the flag so the next
                // session can report again.
                if (tryStartSession() && !installReported.getAndSet(true)) {
                    if(installReport){
                        reportInstall(AppContext.getAppContext());
                    }
                }
                // Saved for reportCurrentPage, which sends it as stay_place.
                StatsSdk.this.stayPlace = stayPlace;
                // Starts a fresh page record; a record not yet closed by endPageTiming is
                // replaced.
                startPageTiming(StatsSdk.this.stayPlace);
            }
        });

    }

    @Deprecated
    public void onPause() {
        if (statsHook != null) {
            statsHook.onPause();
        } else {
            innerOnPause();
        }
    }

    private void innerOnPause() {
        if (!SdkRuntime.isMainProcess()) {
            return;
        }

        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Posts the simulated quit 30000 ms later on the main handler; the next
                // innerOnResume removes it.
                if (delayedTask != null) {
                    delayedTask.schedule();
                }
                // pauseTime feeds the old interval (pauseTime - launchTime) in reportAppLifeTime.
                pauseTime = System.currentTimeMillis();
                endPageTiming();
            }
        });
    }

    @Deprecated
    public void refreshSession() {
        if (statsHook != null) {
            statsHook.refreshSession();
        } else {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    // Asks StatsManager to send everything it holds, passing false.
                    StatsManager.triggerSendAll(AppContext.getAppContext(), false);
                }
            });
        }
    }

    @Deprecated
    public synchronized int getAppState() {
        // With a hook the hook's state is returned; otherwise -1 before any session, 1 while
        // active, 2 after a simulated quit.
        return statsHook != null ? statsHook.getAppState() : appState;
    }

    @Deprecated
    public void reportLogin(final Context context, final String loginType) {
        if (statsHook != null) {
            statsHook.reportLogin(context, loginType);
        } else {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    // Checked inside the task because init may finish between the call and the
                    // run; unlike events, a login report made early is dropped with a warning, not
                    // cached.
                    if (!isConfigured()) {
                        LogDispatcher.logWarn(TAG, "report login before sdk init!!");
                        return;
                    }
                    reportManager.reportLogin(context, loginType);
                }
            });
        }
    }

    @Deprecated
    public void reportRegister(final Context context, final String registerType) {
        if (statsHook != null) {
            statsHook.reportRegister(context, registerType);
        } else {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    if (!isConfigured()) {
                        LogDispatcher.logWarn(TAG, "report register before sdk init!!");
                        return;
                    }
                    reportManager.reportRegister(context, registerType);
                }
            });
        }
    }

    @Deprecated
    public void reportInstall(final Context context) {
        if (statsHook != null) {
            statsHook.reportInstall(context);
        } else {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    if (!isConfigured()) {
                        LogDispatcher.logWarn(TAG, "report install before sdk init!!");
                        return;
                    }
                    StatisLog.logDebug("try reportInstallEvent");
                    reportManager.reportInstallIfNotYet(context);
                }
            });
        }
    }


    @Deprecated
    public void reportDaily(final Context context) {
        if (statsHook != null) {
            statsHook.reportDaily(context);
        } else {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    if (!isConfigured()) {
                        LogDispatcher.logWarn(TAG, "report daily before sdk init!!");
                        return;
                    }
                    // With reportPageFirst (true by default) the current-page event is sent before
                    // the daily report; a null context falls back to the application context in
                    // both orders.
                    if (reportPageFirst) {
                        reportCurrentPage(false);
                        reportManager.reportDailyReport(context == null ? AppContext.getAppContext() : context);
                    } else {
                        reportManager.reportDailyReport(context == null ? AppContext.getAppContext() : context);
                        reportCurrentPage(false);
                    }
                }
            });
        }
    }

    @Deprecated
    public void reportEventDefer(String eventId, Map<String, String> events) {
        if (statsHook != null) {
            statsHook.reportEventDefer(eventId, events);
        } else {
            // Deferred events default to normal priority and type 1.
            reportEventDeferWithPriority(eventId, events, false);
        }
    }

    @Deprecated
    public void reportEventDeferWithPriority(String eventId, Map<String, String> events, boolean isHighPriority) {
        if (statsHook != null) {
            statsHook.reportEventDeferWithPriority(eventId, events, isHighPriority);
        } else {
            reportGeneralEventDefer(eventId, events, isHighPriority, 1);
        }

    }

    @Deprecated
    public void reportGeneralEventDefer(String eventId, Map<String, String> events,
                                        final boolean isHighPriority, final int type) {
        if (statsHook != null) {
            statsHook.reportGeneralEventDefer(eventId, events, isHighPriority, type);
            return;
        }

        // A null map is dropped with a warning instead of reaching the worker thread.
        if (events == null) {
            LogDispatcher.logWarn(TAG, "reportGeneralEventDefer but events is null");
            return;
        }
        // Copied on the caller's thread, so later changes by the caller do not reach the queued
        // task, and the sample rate written by sample goes into the copy only.
        final HashMap<String, String> cloneEvents = new HashMap<>(events);

        // 特殊事件过滤
        if (EventFilter.shouldFilter(eventId, cloneEvents)) {
            return;
        }

        final String fEventId = eventId;
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Inside the task the order is: disabled check, caching when not configured
                // (marked as deferred), sampling, listeners, then StatisSdk.
                if (StatsSdk.this.isEventDisabled(fEventId)) {
                    CoreStatLog.log(TAG, "reportGeneralEventDefer but this event is disabled, eventId = " + fEventId);
                    return;
                }
                // not configured, cached event
                if (!isConfigured()) {
                    cacheEvent(fEventId, cloneEvents, isHighPriority, type, true);
                    return;
                }

                // Sampling may add the sample-rate entry to cloneEvents, so listeners and
                // StatisSdk both see it.
                boolean needReport = shouldReport(fEventId, cloneEvents);
                if (!needReport) {
                    return;
                }

                // CopyOnWriteArraySet iterates over a snapshot, so listeners added during a report
                // do not throw and are skipped for this event.
                for (ReportSink rs : eventListeners) {
                    rs.report(fEventId, cloneEvents, type, true);
                }

                StatisSdk.reportGeneralEvent(tcpChannel, fEventId, cloneEvents, isHighPriority, type);
            }
        });
    }

    @Deprecated
    public void reportEventImmediately(String eventId, Map<String, String> events) {
        if (statsHook != null) {
            statsHook.reportEventImmediately(eventId, events);
            return;
        }
        // Immediate events from this entry point use type 1.
        reportGeneralEventImmediately(eventId, events, 1);
    }

    @Deprecated
    public void reportGeneralEventImmediately(final String eventId, Map<String, String> events, final int type) {
        if (statsHook != null) {
            statsHook.reportGeneralEventImmediately(eventId, events, type);
            return;
        }

        if (events == null) {
            LogDispatcher.logError(TAG, "reportGeneralEventImmediately but events is null");
            return;
        }
        final HashMap<String, String> cloneEvents = new HashMap<>(events);

        // 特殊事件过滤
        if (EventFilter.shouldFilter(eventId, cloneEvents)) {
            return;
        }

        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                if (StatsSdk.this.isEventDisabled(eventId)) {
                    LogDispatcher.logError(TAG, "reportGeneralEventImmediately but this event is disabled, eventId = " + eventId);
                    return;
                }

                // not configured, cached event
                if (!isConfigured()) {
                    // Cached with normal priority and isDefer false, so it is replayed as an
                    // immediate event.
                    cacheEvent(eventId, cloneEvents, false, type, false);
                    return;
                }

                boolean needReport = shouldReport(eventId, cloneEvents);
                if (!needReport) {
                    // Extra log for the event id sent by reportCurrentPage when sampling drops it.
                    if (eventId.equals("010106001")) {
                        LogDispatcher.logError(TAG, "ReportCurrentPage not report");
                    }
                    return;
                }

                for (ReportSink rs : eventListeners) {
                    rs.report(eventId, cloneEvents, type, true);
                }

                StatisSdk.reportEvent(tcpChannel, eventId, cloneEvents, type);
            }
        });
    }

    @Deprecated
    public void setLogExtra(Map<String, String> extraInfo, boolean append) {
        if (statsHook != null) {
            statsHook.setLogExtra(extraInfo, append);
            return;
        }
        // Same as the callback variant with no callback.
        setLogExtraWithCallback(extraInfo, append, null);
    }

    /**
     * 带回调接口
     */
    @Deprecated
    synchronized public void setLogExtraWithCallback(Map<String, String> extraInfo,
                                                     boolean append, ReportCallback callback) {
        if (statsHook != null) {
            statsHook.setLogExtraWithCallback(extraInfo, append, callback);
            return;
        }
        // Extras pass through EventFilter before reaching the channel; the method is synchronized
        // so concurrent updates reach the channel one at a time.
        EventFilter.filterExtra(extraInfo);
        // Before init tcpChannel is null and the extras are dropped with a log line.
        if (tcpChannel != null) {
            tcpChannel.updateExtraInfo(extraInfo, append,callback);
        } else {
            CoreStatLog.log(TAG, "No tcp channel, can't not use setLogExtra method");
        }
    }

    @Deprecated
    public void onLogoutOrKickoff() {
    	if (statsHook != null) {
            statsHook.onLogoutOrKickoff();
    	} else {
	        TaskScheduler.execute(new Runnable() {
	            @Override
	            public void run() {
	                // Both members are null before init, so a logout then does nothing.
	                if (tcpChannel != null) {
	                    tcpChannel.onLogoutOrKickoff();
	                }
	                if (foregroundMonitor != null) {
	                    foregroundMonitor.onLogout();
	                }
	            }
	        });
    	}
    }

    /**
     * 通知应用是否处于前台
     */
    @Deprecated
    synchronized public void onAppForegroundChanged(boolean isForegroundAfterChange) {
        // Calls before init are ignored, even when a hook will be set, because this check runs
        // before the hook check.
        if (!configured) {
            return;
        }

        if (statsHook != null) {
            statsHook.onAppForegroundChanged(isForegroundAfterChange);
            return;
        }

        if (isForegroundAfterChange) {
            StatisLog.logDebug("app enter foreground");
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    // Foreground and background run the same send steps: max requests set to 5,
                    // the channel's deferred and interval sends cancelled, pending data flushed,
                    // then a full send triggered.
                    StatsManager.onAppForeground(AppContext.getAppContext());
                    ((LocalStatsSender) getStatsController(AppContext.getAppContext())).setMaxRequests(5);
                    tcpChannel.cancelDeferredSend();
                    tcpChannel.cancelIntervalSend();
                    tcpChannel.flushIfPending();
                    StatsManager.triggerSendAll(AppContext.getAppContext(), false);
                }
            });
            if (foregroundMonitor != null ) {
                foregroundMonitor.onForeground();
            }
            // launchTime is reset on every move to the foreground, not only at the first one.
            setLaunchTime();

        } else {
            StatisLog.logDebug("app enter background");
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    StatsManager.onAppBackground(AppContext.getAppContext());
                    ((LocalStatsSender) getStatsController(AppContext.getAppContext())).setMaxRequests(5);
                    tcpChannel.cancelDeferredSend();
                    tcpChannel.cancelIntervalSend();
                    tcpChannel.flushIfPending();

                    StatsManager.triggerSendAll(AppContext.getAppContext(), false);
                }
            });
            if (foregroundMonitor != null) {
                foregroundMonitor.onBackground();
            }
        }

        if (isForegroundAfterChange) {
            // foregroundStartTime is kept from the first foreground until reportAppLifeTime resets
            // it to 0, while backgroundStartTime is overwritten on every move to the background.
            if(foregroundStartTime <= 0){
                foregroundStartTime = System.currentTimeMillis();
            }
        } else {
            backgroundStartTime = System.currentTimeMillis();
        }

        LogDispatcher.logError(TAG, "AppLifeChanged, foreground: " + isForegroundAfterChange + ",st:" + foregroundStartTime
                + ",et:" + backgroundStartTime + ",lt:" + launchTime + ",pt:" + pauseTime + ", current activity: " + AppContext.getTopActivity());
    }

    /**
     * Acts only while the session is active (state 1): closes the DAU scheduler, marks the quit,
     * re-arms the install report, sends life time and page usage, ends the channel session and
     * stops the cache checker; it runs on the main handler thread.
     */
    private void simulateQuitApp() {
        if (appState == 1) {
            DauScheduler.getInstance().closeNow();
            appState = 2;
            installReported.set(false);
            reportAppLifeTime();
            reportPageUsageList();
            ChannelInfo.onSessionEnd();
            CacheChecker.stop();

            StatisLog.logDebug("Simulate quit app");
        }
    }

    // 进入后台一段时间后模拟退出应用
    private class DelayedTask {
        /**
         * One Runnable instance is kept so removeCallbacks in cancel matches what schedule posted.
         */
        final Runnable quitRunnable = new Runnable() {
            @Override
            public void run() {
                simulateQuitApp();
            }
        };

        void schedule() {
            // 30000 ms after a pause the app is treated as quit.
            mainHandler.postDelayed(quitRunnable, 30000L);
        }

        void cancel() {
            mainHandler.removeCallbacks(quitRunnable);
        }
    }

    private void startPageTiming(String page) {
        // For app key 48 or 85 no page records are created, so the closing and reporting steps
        // below also have nothing to send.
        if (KeyHolder.getKey() == 48 || KeyHolder.getKey() == 85){
            return;
        }

        long startTime = System.currentTimeMillis();
        // A record holds class_name (empty string for a null page) and start_time in epoch
        // milliseconds.
        currentPageUsage = new JSONObject();
        try {
            currentPageUsage.put("class_name", page != null ? page : "");
            currentPageUsage.put("start_time", startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void endPageTiming() {
        if (KeyHolder.getKey() == 48 || KeyHolder.getKey() == 85){
            return;
        }

        long endTime = System.currentTimeMillis();
        if (currentPageUsage != null) {
            try {
                // The closed record is added to the in-memory list and also written under
                // statsdk_use_time_info, which reportCachedUseTime sends at the next init.
                currentPageUsage.put("end_time", endTime);
                pageUsageList.put(currentPageUsage);
                FileCacheUtils.saveString(AppContext.getAppContext(), currentPageUsage.toString(), "statsdk_use_time_info");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared so a second pause without a resume does not append the same record again.
            currentPageUsage = null;
        }
    }

    private void scheduleDailyReport(){
        if (!SdkRuntime.isMainProcess()) {
            return;
        }

        // Starts the daily checker only if it is not already scheduled; otherwise it just logs the
        // last schedule time.
        if (!DauScheduler.getInstance().isScheduled()) {
            DauScheduler.getInstance().start(AppContext.getAppContext());
        } else {
            LogDispatcher.logError(TAG, "DailyReport checker is running, last schedule ts is: "
                    + DauScheduler.getInstance().getLastScheduleTime());
        }
    }

    private void reportAppLifeTime() {
        if (!SdkRuntime.isMainProcess()) {
            return;
        }

        // The start time prefers the first foreground time and falls back to launchTime when that
        // is 0.
        long start = foregroundStartTime > 0 ? foregroundStartTime : launchTime;
        long curTime = System.currentTimeMillis();
        long interval = curTime - start;
        // 进入后台 15 到 45 秒后退出时，以进入后台的时间作为结束时间
        if (backgroundStartTime < curTime) {
            // Example: start 100000, background at 160000, quit at 190000; the 30000 ms gap lies
            // between 15000 and 45000, so the reported time is 60000 instead of 90000.
            if (backgroundStartTime - start > 0 && curTime - backgroundStartTime > (30 - 15) * 1000 && curTime - backgroundStartTime < (30 + 15) * 1000) {
                interval = backgroundStartTime - start;
            }
        }
        // The older measure is pause time minus launch time; app_staytime2 adds the 30000 ms quit
        // delay to it.
        long oldInterval = pauseTime - launchTime;
        LogDispatcher.logError(TAG, "AppLifeChanged Report AppLifeTime: " + interval + ", old interval is: " + oldInterval);
        HashMap<String, String> map = new HashMap<>();
        map.put("app_life_time", "" + interval);
        map.put("app_staytime1", "" + oldInterval);
        map.put("app_staytime2", "" + (oldInterval + 30000L));
        map.put("login_timestamp", "" + launchTime);

        reportEventImmediately("010103001", map);

        // All timestamps return to 0 so the next session measures from scratch and
        // onAppForegroundChanged can set foregroundStartTime again.
        pauseTime = 0;
        launchTime = 0;
        foregroundStartTime = 0;
        backgroundStartTime = 0;
    }

    private void setLaunchTime() {
        LogDispatcher.logError(TAG, "setLaunchTime in state: " + appState);
        launchTime = System.currentTimeMillis();
    }

    private void reportPageUsageList() {
        if (KeyHolder.getKey() == 48 || KeyHolder.getKey() == 85){
            return;
        }
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Only a non-empty list is sent, as one JSON string under page_list, and the list
                // is then replaced with an empty array.
                if (pageUsageList.length() > 0) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("page_list", pageUsageList.toString());
                    StatsSdk.this.reportEventImmediately("010107001", map);
                    pageUsageList = new JSONArray();
                }
            }
        });
    }

    private void reportCachedUseTime() {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // A missing or empty cache means nothing was saved since the last send.
                String cache = FileCacheUtils.loadString(AppContext.getAppContext(), "statsdk_use_time_info");
                if (TextUtils.isEmpty(cache)) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("page_list", cache);
                StatsSdk.this.reportEventImmediately("010107001", map);

                // The file is deleted after the report is queued; reportEventImmediately itself
                // sends on TaskScheduler.
                new File(AppContext.getAppContext().getFilesDir(), "statsdk_use_time_info").delete();
            }
        });
    }

    public void reportCurrentPage(boolean afterDauSuccess) {
        LogDispatcher.logError(TAG, "ReportCurrentPage, HighPriority Cache size: " + StatCacheManager.getHighPriorityCacheSize()
                + " after dau success " + afterDauSuccess);

        HashMap<String, String> map = new HashMap<>();
        // stayPlace is an empty string until the first resume stores a page.
        map.put("stay_place", StatsSdk.this.stayPlace);
        String afterDI = String.valueOf(afterDauSuccess);
        map.put("afterDauSuccess", afterDI);

        reportEventImmediately("010106001", map);
    }

    /**
     * -1 means no sampling for this event, and an empty id also returns -1.
     */
    private int getSampleRate(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return -1;
        }
        Integer rate = eventSampleRates.get(eventId);
        return rate != null ? rate : -1;
    }

    // 按采样率抽样，命中时把采样率写入事件
    private boolean sample(Map<String, String> eventMaps, int sampleRate) {
        boolean report = false;
        // Example: with rate 30, a sample of 12 keeps the event and adds "_p_" = "30"; a sample of
        // 45 drops it.
        int sample = SampleUtils.nextSample();
        if (sample < sampleRate) {
            report = true;
            eventMaps.put("_p_", String.valueOf(sampleRate));
        }
        return report;
    }

    private boolean shouldReport(String eventId, Map<String, String> eventMaps) {
        boolean shouldReport = true;
        int sampleRate = getSampleRate(eventId);
        // Events without a configured rate are always reported.
        if (sampleRate != -1) {
            shouldReport = sample(eventMaps, sampleRate);
            if (!shouldReport) {
                LogDispatcher.logDebug(TAG, "report event but event=" + eventId + " is disable report");
            }
        }
        return shouldReport;
    }

    private boolean isEventDisabled(String eventId) {
        return disabledEvents.contains(eventId);
    }

    private boolean isConfigured() {
        return configured;
    }

    // sdk 初始化前缓存事件，每类最多 1000 条
    private synchronized void cacheEvent(String eventId, Map<String, String> events, boolean isHighPriority, int type,
                                         boolean isDefer) {
        // At most 1000 events per type are held before init; synchronized so the count check and
        // the add are not split by another task.
        if (EventCache.getInstance().getCount(type) >= 1000) {
            LogDispatcher.logWarn(TAG, "cache event more than 1000, will drop it !! eventId:" + eventId + ", type:" + type);
            return;
        }
        CoreStatLog.log(TAG, "cache event before sdk init !! eventId:" + eventId + ", type:" + type);
        CacheEvent event = new CacheEvent();
        event.eventId = eventId;
        event.events = events;
        event.type = type;
        event.isHightPri = isHighPriority;
        event.isDefer = isDefer;
        EventCache.getInstance().addEvent(AppContext.getAppContext(), event, type);
    }

    /**
     * Null until init creates it.
     */
    private GeneralEventReport tcpChannel;
    private InstallReporter reportManager;
    private ForegroundMonitor foregroundMonitor;
    /**
     * -1 before the first session, 1 while a session is active, 2 after a simulated quit; changed
     * in tryStartSession and simulateQuitApp.
     */
    private int appState = -1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DelayedTask delayedTask = new DelayedTask();
    /**
     * Set by the first resume of a session, cleared by simulateQuitApp.
     */
    private AtomicBoolean installReported = new AtomicBoolean(false);
    /**
     * Timestamps in epoch milliseconds, where 0 means not yet set in this session.
     */
    private long foregroundStartTime;
    private long backgroundStartTime;
    private long launchTime;
    private long pauseTime;
    /**
     * Volatile so the worker threads that check isConfigured see the value written by init.
     */
    private volatile boolean configured;
    private String stayPlace = "";
    /**
     * Maps an event id to its sample rate; ids missing from the map are not sampled.
     */
    private HashMap<String, Integer> eventSampleRates = new HashMap<String, Integer>();
    /**
     * Events whose id is here are dropped inside the report tasks before caching or sampling.
     */
    private HashSet<String> disabledEvents = new HashSet<String>();
    /**
     * Every sink receives each reported event after sampling, before StatisSdk sends it.
     */
    private final CopyOnWriteArraySet<ReportSink> eventListeners = new CopyOnWriteArraySet<>();
    /**
     * Chooses the order of the current-page and daily reports in reportDaily.
     */
    private boolean reportPageFirst = true;

    /**
     * Closed page records collected since the last reportPageUsageList.
     */
    private JSONArray pageUsageList = new JSONArray();
    private JSONObject currentPageUsage = null;

    /**
     * Reports the install check result as an immediate event with the value in new_install.
     */
    private InstallReporter.InstallCallback installListener = new InstallReporter.InstallCallback() {
        @Override
        public void onInstallChecked(int newInstall) {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("new_install", "" + newInstall);
            StatsSdk.this.reportEventImmediately("010101001", map);
        }
    };

    /**
     * When non-null, most public methods forward to it instead of using the local logic; set only
     * in init.
     */
    private StatsHook statsHook = null;
    private volatile boolean isRunning = false;
}
