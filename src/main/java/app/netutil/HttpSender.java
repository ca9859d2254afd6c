/*
 * Queues statistics payloads and uploads them over HTTP. reportBytes stores each payload through
 * StatCacheManager, puts high-priority ones on pendingList and calls trySendContent. Under
 * sendLock, trySendContent moves as many entries as the client has free request slots into
 * sendingList and posts each one through sendContent (gzip, cipher, POST) and sendRequest.
 * RetryCallback, RetryTask, SendListener and SuccessTask return the results: a success deletes the
 * cached row and sends more, while a failure only drops the entry from sendingList, so its row
 * stays cached for a later reload. Network changes and triggerSend run cacheCheckTask, which may
 * start DelaySender backoff and then refill pendingList from the cache.
 */
package app.netutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import app.config.DefaultDeviceInfo;
import app.config.HostResolver;
import app.config.SdkRuntime;
import app.db2.StatCacheManager;
import app.message.proto.ProtoMessageContract;
import app.report2.LocalStatsSender;
import app.report2.ReportStatsListener;
import app.stat.CoreStatLog;
import app.stat.LogDispatcher;
import app.stats4.StatsResultCallback;
import app.stats4.StatsSender;
import app.util7.NetworkUtils;
import app.util8.AppInfoUtils;
import app.util8.ReportSwitch;
import app.util8.StatCipher;
import app.util8.TaskScheduler;

import sg.bigo.sdk.blivestat.database.StatCacheDao;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class HttpSender implements StatsSender, LocalStatsSender {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built sender.
     */
    public static volatile HttpSender instance = null;

    public StatsResultCallback resultCallback;
    public ReportStatsListener eventCallback;
    public Context context;
    public volatile StatCipher cipher = new StatCipher("REPLACE_WITH_KEY".getBytes());
    /**
     * Entries waiting to be posted, polled in StatCacheDao's natural order; reportBytes caps its
     * own additions at maxPendingSize, but loadCacheToPending adds without that cap.
     */
    public PriorityBlockingQueue<StatCacheDao> pendingList = new PriorityBlockingQueue<>();
    /**
     * Entries whose request is in flight; trySendContent checks it so the same entry is not posted
     * twice, and the success and failure handlers remove from it.
     */
    public ConcurrentLinkedQueue<StatCacheDao> sendingList = new ConcurrentLinkedQueue<>();
    /**
     * Shared count of failed attempts; each failure or non-200/400 response adds one, a 200 or 400
     * resets it to 0, and SuccessTask stops resending once it reaches 20.
     */
    public int failCount = 0;

    /**
     * One permit taken with tryAcquire, so a second concurrent trySendContent returns at once
     * instead of waiting.
     */
    public final Semaphore sendLock = new Semaphore(1);
    public boolean inBackground;
    public boolean canSendInBackground;
    public int maxCallCount;

    /**
     * 包含officialUrl和debugUrl，不同DataType对应不同的urls
     */
    public static SparseArray<String[]> reportUrls = new SparseArray<>(2);
    public static int maxPendingSize = 300;
    public static String userAgent = "StatClient-Android";

    /**
     * Refreshed by networkReceiver; RetryCallback only retries while this is true.
     */
    public boolean networkAvailable;
    public volatile DelaySender delaySender = null;
    /**
     * Cutoff passed as endTime to the cache query; checkNeedDelaySend sets it to the cache's
     * divide time, or to 0 when there is none.
     */
    public long delayTime = 0;

    public static final long shortRetryDelay = TimeUnit.SECONDS.toMillis(3);
    public static final long longRetryDelay = TimeUnit.SECONDS.toMillis(5);

    /**
     * Event receive times keyed by the entry's cache key; sendContent takes each list out once and
     * turns it into waiting times.
     */
    public HashMap<String, List<Pair<String, Long>>> eventTimeMap = new HashMap<>();

    public static final MediaType mediaTypeText = MediaType.parse("text/plain");

    /**
     * Runs on TaskScheduler.handler, as registered in registerNetworkReceiver, and starts a cache
     * check whenever connectivity comes back.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HttpSender.this.networkAvailable = NetworkUtils.isConnected();
            CoreStatLog.log("BLiveStatisSDK", "network changed: " + HttpSender.this.networkAvailable);
            if (HttpSender.this.networkAvailable)
                TaskScheduler.submit(cacheCheckTask);
            else
                LogDispatcher.logWarn("BLiveStatisSDK", "NetWork is unavailable");
        }
    };

    public Future cacheCheckFuture = null;
    /**
     * checkNeedDelaySend runs first so delayTime is current before trySendContent loads the cache
     * with it.
     */
    public Runnable cacheCheckTask = new Runnable() {
        @Override
        public void run() {
            checkNeedDelaySend();
            trySendContent(true);
        }
    };

    // Backs off the delayed send: immediately, then 5, 15 and 30 minutes
    public class DelaySender {
        /**
         * Post-incremented on each start; level 3 decrements it again, so every later start keeps
         * waiting 30 minutes (levels 0, 1, 2, 3, 3, ...).
         */
        public int delayLevel = 0;
        public volatile TaskScheduler.ScheduledTask delayTask = null;

        public final void startDelayedSend() {
            // The fast check avoids the lock; the recheck inside the synchronized block stops two
            // racing callers from both scheduling a task.
            if (delayTask != null) return;
            int level = delayLevel++;
            long delayTime;
            if (level == 1)
                delayTime = 300 * 1000L;
            else if (level == 2)
                delayTime = 15 * 60 * 1000L;
            else if (level == 3) {
                delayTime = 30 * 60 * 1000L;
                delayLevel--;
            } else
                delayTime = 0L;

            synchronized (this) {
                if (delayTask == null) {
                    CoreStatLog.log("BLiveStatisSDK", "startSendDataDelay delayTime=" + delayTime);
                    delayTask = TaskScheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before flushing, so the flush or a later check can schedule
                            // the next backoff step.
                            delayTask = null;
                            flushDelayedSend();
                        }
                    }, delayTime);
                }
            }
        }

        public final void flushDelayedSend() {
            // Loads cached rows before delayTime in ascending order and is not limited to high
            // priority, then sends.
            HttpSender.this.loadCacheToPending(HttpSender.this.delayTime, false, false);
            HttpSender.this.trySendContent(false);
        }
    }

    public interface SendResultListener {
    }

    // Starts a delayed send when the cache reports a divide time
    public void checkNeedDelaySend() {
        // Trims the cache, then asks it for a divide time; a positive value becomes the cutoff and
        // starts the next backoff step on a lazily created DelaySender.
        synchronized (this) {
            StatCacheManager.trimCache();
            long divideTime = StatCacheManager.getDivideTime(1500);
            CoreStatLog.log("BLiveStatisSDK", "checkNeedDelaySend divideTime=" + divideTime);
            if (divideTime > 0) {
                delayTime = divideTime;
                CoreStatLog.log("BLiveStatisSDK", "checkNeedDelaySend need delaySend=" + true);
                if (delaySender == null)
                    delaySender = new DelaySender();
                delaySender.startDelayedSend();
            } else {
                delayTime = 0;
            }
        }
    }

    /**
     * Double-checked lazy singleton; the context is used only by the first successful call.
     */
    public static HttpSender getInstance(Context context) {

        if (instance == null) {
            synchronized (HttpSender.class) {
                if (instance == null)
                    instance = new HttpSender(context);
            }
        }

        return instance;
    }

    /**
     * Rejects a null context, then registers the connectivity receiver, so each construction adds
     * one receiver.
     */
    public HttpSender(Context cxt) {
        if (cxt == null)
            throw new IllegalStateException("BLiveStatisHttpSender error context is null");

        this.context = cxt;
        this.inBackground = false;
        this.canSendInBackground = true;
        this.networkAvailable = NetworkUtils.isConnected();
        registerNetworkReceiver();
    }

    public final void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(networkReceiver, filter, null, TaskScheduler.handler);
    }

    @Override
    public void setResultCallback(final StatsResultCallback cb) {
        // Wraps the caller's callback so that anything it throws, including a null cb, is logged
        // as a warning instead of escaping into the send and response paths.
        this.resultCallback = new StatsResultCallback() {
            @Override
            public void onSendResult(String key, byte[] content, int priority, long reportTime) {
                try {
                    cb.onSendResult(key, content, priority, reportTime);
                } catch (Exception e) {
                    LogDispatcher.logWarn("BLiveStatisSDK", "ISenderResultCallback onSuccess e:"
                            + e.getLocalizedMessage());
                }
            }

            @Override
            public void onBatchSendResult(int dataType, byte[] content, int priority, List<Pair<String, Long>> eventRecTimeList) {
                try {
                    cb.onBatchSendResult(dataType, content, priority, eventRecTimeList);
                } catch (Exception e) {
                    LogDispatcher.logWarn("BLiveStatisSDK", "ISenderResultCallback onFailed e:"
                            + e.getLocalizedMessage());
                }
            }
        };
    }

    public void setCanSendInBackground(boolean canSendInBackground) {
        this.canSendInBackground = canSendInBackground;
    }

    /**
     * Stores index 0 as official and index 1 as debug, which getSendUrl relies on; equal values,
     * including two nulls, are rejected. It then triggers a send so cached data of this type can
     * go out.
     */
    public void setReportUrls(int dataType, final String reportUrlOfficial, final String reportUrlDebug) {
        if (TextUtils.equals(reportUrlDebug, reportUrlOfficial)) {
            throw new IllegalArgumentException("debug and official url is same!!");
        }

        String[] urls = {reportUrlOfficial, reportUrlDebug};
        HttpSender.reportUrls.put(dataType, urls);
        this.triggerSend(false);
    }

    public void setDnsResolver(HostResolver resolver) {
        if (resolver != null)
            HttpUtils.setExternalDns(resolver);
    }

    public void setUserAgent(String ua) {
        if (!TextUtils.isEmpty(ua))
            HttpSender.userAgent = ua;
    }

    public void setMaxRequests(int maxRequestsPerHost) {
        HttpUtils.getClient().dispatcher().setMaxRequests(maxRequestsPerHost);
    }

    @Override
    public void triggerSend(boolean onlyCheckDauCache) {
        CoreStatLog.log("BLiveStatisSDK", "triggerSend check cache, onlyCheckDauCache: " + onlyCheckDauCache);
        this.onlyDauCache = onlyCheckDauCache;
        TaskScheduler.cancel(this.cacheCheckFuture);
        cacheCheckFuture = null;
        cacheCheckFuture = TaskScheduler.submit(cacheCheckTask);
    }

    public void onForeground() {
        inBackground = false;
    }

    public void onBackground() {
        inBackground = true;
    }

    /**
     * When true, a cache load from a cache check adds only the high-priority cache.
     */
    public boolean onlyDauCache = false;
    public boolean spareFlag = false;

    @Override
    public void reportBytes(int dataType, byte[] content, int priority, List<Pair<String, Long>> eventRecTimeList) {
        boolean reportHighPriority = priority >= 10;
        StatCacheDao dao = createCacheDao(dataType, content, priority);
        StatCacheManager.saveCache(dao);

        if (reportHighPriority && pendingList.size() < maxPendingSize)
            pendingList.add(dao);

        if (eventRecTimeList != null && !eventRecTimeList.isEmpty())
            eventTimeMap.put(dao.getKey(), eventRecTimeList);

        if (priority >= 99)
            LogDispatcher.logError("BLiveStatisSDK", "CurrentPage report HighPriority, Event size: " + StatCacheManager.getHighPriorityCacheSize());

        this.trySendContent(false);
    }

    @Override
    public void reportInfo(int dataType, ProtoMessageContract info, int priority, List<Pair<String, Long>> eventRecTimeList) {
        throw new UnsupportedOperationException("http only support send byte stream");
    }

    @Override
    public void reportEvent(int dataType, String key, HashMap<String, String> params, int priority, List<Pair<String, Long>> eventRecTimeList) {
        throw new UnsupportedOperationException("http only support send byte stream");
    }

    /**
     * Sends only when not blocked by background mode and when the lock is free. The number to send
     * is the request limit minus running calls: a limit of 5 with 3 running polls at most 2
     * entries. The cache is reloaded only when pendingList and sendingList are both empty.
     */
    public final void trySendContent(boolean byCacheCheck) {
        if (!canSendInBackground && inBackground) {
            LogDispatcher.logVerbose("BLiveStatisSDK", "trySendContent return, in background now, can not send stats in background");
            return;
        }

        if (!sendLock.tryAcquire()) {
            LogDispatcher.logError("BLiveStatisSDK", "trySendContent return, cannot get send lock");
            return;
        }

        try {
            maxCallCount = HttpUtils.getMaxRequestsPerHost();
            int toSendCount = maxCallCount - HttpUtils.getClient().dispatcher().runningCallsCount();
            if (toSendCount <= 0) {
                LogDispatcher.logError("BLiveStatisSDK", "trySendContent return, toSendCount is :" + toSendCount
                        + " maxCall:" + maxCallCount + " All Cache Count:" + StatCacheManager.getCacheSize());
                return;
            }
            if (pendingList.size() <= 0 && sendingList.size() <= 0)
                loadCacheToPending(delayTime, true, byCacheCheck);

            LogDispatcher.logVerbose("BLiveStatisSDK", "trySendContent pendingList:" + pendingList.size()
                    + ",sendingSize:" + sendingList.size() + " toSendCount:" + toSendCount);

            List<StatCacheDao> contentToSend = new ArrayList<>();
            // The post-decrement tests the count before lowering it, so exactly toSendCount
            // entries are taken at most.
            while (!pendingList.isEmpty() && (toSendCount--) > 0)
                contentToSend.add(pendingList.poll());
            if (contentToSend.isEmpty()) {
                LogDispatcher.logVerbose("BLiveStatisSDK", "trySendContent content to send is empty, pending: "
                        + pendingList.size());
                return;
            }
            LogDispatcher.logVerbose("BLiveStatisSDK", "trySendContent sending list size: "
                    + contentToSend.size() + " pending: " + pendingList.size());

            for (StatCacheDao dao : contentToSend) {
                if (dao == null) continue;
                // An entry whose data type has no URL is dropped from this round but stays in the
                // cache.
                String sendUrl = getSendUrl(dao.getDataType());

                if (!TextUtils.isEmpty(sendUrl) && !sendingList.contains(dao)) {
                    sendingList.add(dao);
                    sendByTrying(sendUrl, dao);
                }
            }
        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "trySendContent error:" + e.getMessage());
        } finally {
            sendLock.release();
        }
    }

    /**
     * Always adds the whole high-priority cache, then tops up to 200 with rows before endTime. For
     * example, 50 high-priority rows bring in 150 more, and 200 or more bring in none.
     */
    public final void loadCacheToPending(long endTime, boolean desc, boolean onlyHighPriority) {
        PriorityBlockingQueue<StatCacheDao> highList = StatCacheManager.getHighPriorityCache();
        pendingList.addAll(highList);
        if (onlyHighPriority && onlyDauCache) {
            LogDispatcher.logVerbose("BLiveStatisSDK", "Only add high priority cache: " + pendingList.size()
                    + ", All Cache size: " + StatCacheManager.getCacheSize());
            return;
        }

        int size = 200;
        if (highList.size() < size)
            pendingList.addAll(StatCacheManager.getCacheBefore(endTime, desc, size - highList.size()));
    }

    public final StatCacheDao createCacheDao(int dataType, byte[] dataByte, int priority) {
        StatCacheDao statDao = new StatCacheDao();
        String key = StatCacheManager.generateKey();
        statDao.setKey(key);
        statDao.setPriority(priority);
        statDao.setCreateTime(System.currentTimeMillis());
        statDao.setValue(dataByte);
        statDao.setDataType(dataType);
        return statDao;
    }

    /**
     * Data type 0 is treated as 1. A missing or malformed URL pair returns null, which makes
     * trySendContent skip the entry. The test environment uses the debug URL and every other case
     * uses the official one.
     */
    public String getSendUrl(int contentDataType) {
        LogDispatcher.logVerbose("BLiveStatisSDK", "getSendUrl");
        int dataType = contentDataType;
        if (dataType == 0) {
            dataType = 1;
        }

        String[] urls = reportUrls.get(dataType);
        if (urls == null || urls.length != 2) {
            LogDispatcher.logWarn("BLiveStatisSDK-Error", "report event error, didn't set report url!! error code: 1");
            LogDispatcher.logWarn("BLiveStatisSDK-Error", "report url config for type " + contentDataType + " error!!");
            return null;
        }

        if (!SdkRuntime.isTestEnv()) {
            String finalUrl = urls[0];
            HttpUtils.toServerUrl(finalUrl);
            return finalUrl;
        } else {
            ((DefaultDeviceInfo) SdkRuntime.getConfig().getDeviceInfo()).isEmulator();
            return urls[1];
        }
    }

    public final void sendByTrying(String sendUrl, StatCacheDao content) {
        LogDispatcher.logVerbose("BLiveStatisSDK", "sendSyncByTrying to: " + sendUrl
                + " for priority: " + content.getPriority());
        // Each entry gets its own SendListener so the result is tied back to that cache row.
        SendListener listener = new SendListener(this, content);
        sendContent(sendUrl, content.getKey(), content.getValue(), listener);
    }

    /**
     * Moves the success handling onto TaskScheduler so cache deletion and the next send do not run
     * on the HTTP callback thread.
     */
    public final void postSendSuccess(final StatCacheDao content) {
        TaskScheduler.submit(new Runnable() {
            @Override
            public void run() {
                handleSendSuccess(content);
            }
        });
    }

    /**
     * If the entry is not found in sendingList, the head is polled and put back at the tail unless
     * it equals the entry. The cached row is then deleted and the next batch is attempted.
     */
    public final void handleSendSuccess(StatCacheDao content) {
        if (!sendingList.remove(content)) {
            LogDispatcher.logWarn("BLiveStatisSDK", "handleSendContent remove content from mSendingList error");
            StatCacheDao dao = sendingList.poll();
            if (dao != null && !dao.equals(content))
                sendingList.add(dao);
        }
        boolean isOK = StatCacheManager.removeCache(content);
        LogDispatcher.logVerbose("BLiveStatisSDK", "handleSendContent delete data from db key:"
                + content.getKey() + ",isOK:" + isOK);
        trySendContent(false);
    }

    /**
     * Uses the same sendingList cleanup as handleSendSuccess but keeps the cached row, so the
     * entry can be reloaded later; it does not trigger a send itself.
     */
    public final void handleSendFail(StatCacheDao content) {
        LogDispatcher.logVerbose("BLiveStatisSDK", "handleSendFail key:" + content.getKey());

        // 去掉缓存的头数据
        boolean isRemove = sendingList.remove(content);
        if (!isRemove) {
            LogDispatcher.logWarn("BLiveStatisSDK", "handleSendFail remove content from mSendingList error");
            StatCacheDao dao = sendingList.poll();
            if (dao != null && !dao.equals(content))
                sendingList.add(dao);
        }
    }

    /**
     * Returns null on an IOException, and sendContent then posts the data uncompressed.
     */
    public final byte[] gzipCompress(byte[] data) {
        byte[] compressBytes = null;
        ByteArrayOutputStream out = null;
        GZIPOutputStream gzout = null;
        try {
            out = new ByteArrayOutputStream();
            gzout = new GZIPOutputStream(out);
            gzout.write(data);
            gzout.finish();
            compressBytes = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (gzout != null) {
                    gzout.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }

        }

        return compressBytes;
    }

    /**
     * Null data counts as a success, so its cached row is deleted. The order matters: gzip first,
     * then data-len records the compressed length before encryption, then the cipher output
     * replaces the body when it is non-null, and the URL is marked accordingly. Each attempt chain
     * starts with tryTimes 3.
     */
    public void sendContent(String url, final String key, final byte[] data, final SendResultListener listener) {
        LogDispatcher.logVerbose("BLiveStatisSDK", "sendContent url: " + url + " key: " + key);

        if (data == null) {
            if (listener != null)
                ((SendListener)listener).notifySuccess();
            return;
        }

        Request.Builder httpBuilder = new Request.Builder();
        String finalAgent = HttpSender.userAgent + " " + ReportSwitch.userAgentSuffix();
        httpBuilder.header("User-Agent", finalAgent);

        byte[] sendingByte = data;
        byte[] gzipData = gzipCompress(sendingByte);
        if (gzipData != null) {
            httpBuilder.header("Content-Encoding", "gzip");
            sendingByte = gzipData;
        }
        httpBuilder.header("data-len", String.valueOf(sendingByte.length));

        boolean encrypted = false;
        byte[] encryptData = cipher.encrypt(sendingByte);
        if (encryptData != null) {
            encrypted = true;
            sendingByte = encryptData;
        }
        // 发出去的是最后的为准
        RequestBody body = RequestBody.create(mediaTypeText, sendingByte);
        url = AppInfoUtils.appendEncryptParam(url, encrypted);
        httpBuilder.url(url);
        httpBuilder.post(body);

        long curTimestamp = System.currentTimeMillis();
        List<Pair<String, Long>> eventWaitingTimeList = new ArrayList<>();
        if (eventTimeMap.containsKey(key)) {
            List<Pair<String, Long>> eventRecTimeList = eventTimeMap.get(key);
            eventTimeMap.remove(key);
            for (Pair<String, Long> pair : eventRecTimeList) {
                // Waiting time is now minus the receive time: recorded at 1000 and sent at 1600
                // gives 600. Zero or negative values are dropped.
                long waitingTime = curTimestamp - pair.second;
                if (waitingTime > 0)
                    eventWaitingTimeList.add(new Pair<>(pair.first, waitingTime));
            }
        }
        sendRequest(3, sendingByte.length, httpBuilder.build(), eventWaitingTimeList, listener);
    }

    public void setEventCallback(ReportStatsListener callback) {
        eventCallback = callback;
    }

    // Retries plain http requests over https; https requests keep their scheme
    public final Request switchScheme(Request request) {
        if (request.isHttps())
            return request;
        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
        httpUrlBuilder.scheme("https");

        Request.Builder builder = request.newBuilder();
        builder.url(httpUrlBuilder.build());
        return builder.build();
    }

    public final void sendRequest(final int tryTimes, final int dataLength, final Request request,
                             final List<Pair<String, Long>> eventWaitingTimeList, final SendResultListener listener) {
        // Falls back to a random UUID hash when the request has no tag, so the tag is not stable
        // across retries.
        int reqTag = request.tag() == null ? UUID.randomUUID().hashCode() : request.tag().hashCode();
        // Measured per attempt, so a retry's reported waiting time covers only that attempt.
        final long startTime = SystemClock.elapsedRealtime();
        if (eventCallback != null)
            eventCallback.onReportQueued(reqTag, eventWaitingTimeList);

        // OkHttp delivers the outcome asynchronously to RetryCallback, which carries everything
        // needed to retry with the same payload length and waiting times.
        Call call = HttpUtils.getClient().newCall(request);
        call.enqueue(new RetryCallback(this, dataLength, eventWaitingTimeList,
                tryTimes, request, listener, startTime, reqTag));
    }
}
