package report;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.config.SdkRuntime;
import app.util8.TaskScheduler;
import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.info.eventstat.CacheEvent;

/**
 * The general events waiting to be sent, per protocol type, in memory and in storage
 * (stats.cache.EventCache), so events that were not sent survive a restart. Also keeps the events
 * reported before the SDK was set up.
 */
public final class EventCache {
    public static final int TYPE_YY = 1;
    public static final int TYPE_PB = 2;

    /** Delay of a store write after the events changed, so a burst of events is written once. */
    private static final long WRITE_DELAY_MILLIS = 1000L;

    private static final EventCache instance = new EventCache();

    private final List<BigoCommonEvent> yyEvents = new ArrayList<>();
    private final List<BigoCommonEvent> pbEvents = new ArrayList<>();
    private final List<CacheEvent> yyCacheEvents = new ArrayList<>();
    private final List<CacheEvent> pbCacheEvents = new ArrayList<>();
    private final boolean[] writePending = new boolean[3];
    private final boolean[] cacheSeeded = new boolean[3];

    public static EventCache getInstance() {
        return instance;
    }

    private EventCache() {
    }

    private static String processSuffix() {
        return SdkRuntime.isMainProcess() ? "" : "_" + SdkRuntime.getProcessName();
    }

    private List<BigoCommonEvent> events(int type) {
        return type == TYPE_PB ? pbEvents : yyEvents;
    }

    private List<CacheEvent> cacheEvents(int type) {
        return type == TYPE_PB ? pbCacheEvents : yyCacheEvents;
    }

    // ---- events of the running SDK

    public synchronized void addEvent(BigoCommonEvent event, int type) {
        events(type).add(event);
    }

    public synchronized boolean isEmpty() {
        return yyEvents.isEmpty() && pbEvents.isEmpty();
    }

    public synchronized int getEventCount(int type) {
        return events(type).size();
    }

    /** A copy of the type's events; with remove, they leave the cache. */
    public synchronized List<BigoCommonEvent> getEvents(int type, boolean remove) {
        List<BigoCommonEvent> list = new ArrayList<>(events(type));
        if (remove) {
            events(type).clear();
        }
        return list;
    }

    public synchronized boolean isWritePending(int type) {
        return writePending[type == TYPE_PB ? TYPE_PB : TYPE_YY];
    }

    /**
     * Stores the type's events a moment from now; the write takes what the cache holds then, so
     * the events given here and any that follow are written together.
     */
    public synchronized void saveEvents(final Context context, List<BigoCommonEvent> events, final int type) {
        final int slot = type == TYPE_PB ? TYPE_PB : TYPE_YY;
        if (writePending[slot] || context == null) {
            return;
        }
        writePending[slot] = true;
        TaskScheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<BigoCommonEvent> current;
                synchronized (EventCache.this) {
                    writePending[slot] = false;
                    current = new ArrayList<>(events(type));
                }
                if (current.isEmpty()) {
                    stats.cache.EventCache.clearGeneralEvents(context, processSuffix(), type);
                } else {
                    stats.cache.EventCache.saveGeneralEvents(context, current, processSuffix(), type);
                }
            }
        }, WRITE_DELAY_MILLIS);
    }

    /** The type's events stored by an earlier run (or this one); empty when there are none. */
    public List<BigoCommonEvent> loadStoredEvents(Context context, int type) {
        List<BigoCommonEvent> list = stats.cache.EventCache.loadGeneralEvents(context, processSuffix(), type);
        return list == null ? new ArrayList<BigoCommonEvent>() : list;
    }

    public void removeStoredEvents(Context context, int type) {
        stats.cache.EventCache.clearGeneralEvents(context, processSuffix(), type);
    }

    // ---- events reported before init

    public synchronized int getCount(int type) {
        return cacheEvents(type).size();
    }

    public synchronized void addEvent(Context context, CacheEvent event, int type) {
        List<CacheEvent> list = seededCacheEvents(context, type);
        list.add(event);
        stats.cache.EventCache.saveCacheEvents(context, new ArrayList<>(list), processSuffix(), type);
    }

    /** The events reported before init, of this run and stored by earlier ones, oldest first. */
    public synchronized List<CacheEvent> loadCacheEvents(Context context, int type) {
        return new ArrayList<>(seededCacheEvents(context, type));
    }

    /** The type's list, with what earlier runs stored put in front of it on first use. */
    private List<CacheEvent> seededCacheEvents(Context context, int type) {
        int slot = type == TYPE_PB ? TYPE_PB : TYPE_YY;
        List<CacheEvent> list = cacheEvents(type);
        if (!cacheSeeded[slot]) {
            cacheSeeded[slot] = true;
            List<CacheEvent> stored = stats.cache.EventCache.loadCacheEvents(context, processSuffix(), type);
            if (stored != null) {
                list.addAll(0, stored);
            }
        }
        return list;
    }

    public synchronized void removeCacheEvents(Context context, int type) {
        cacheEvents(type).clear();
        stats.cache.EventCache.clearCacheEvents(context, processSuffix(), type);
    }
}
