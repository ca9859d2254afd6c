/*
 * Collects per-message funnel stats keyed by (sender uid, from seq id) and per-request session
 * stats keyed by a request key, and reports them as deferred StatsSdk events when they are ended
 * or expire. A seq-to-request-key index lets callers that only know a request seq find its session
 * stat. The public add/mark/remove methods log on the caller's thread and post a runnable to
 * ImHandlers' other handler, and that runnable changes the maps. The helper is also a Runnable
 * that the constructor schedules every CHECK_INTERVAL. Each run reports old stats, prunes stale
 * seq entries and reschedules itself.
 */
package app.funnel;

import android.content.ContentValues;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.core.util.Pair;

import app.chat.database.ImHandlers;
import app.log.LogFacade;
import app.log.LogFacadeLite;
import app.report2.StatsSdk;
import selmemex.ChatStatEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * Within this class the three maps below are changed only from runnables on the other handler and
 * from run(), which that handler also executes; they are plain unsynchronized collections.
 */
public class FunnelStatHelper implements Runnable {

    /**
     * Message funnel stats keyed by Pair(senderUid, fromSeqId); Pair compares by value, so a key
     * rebuilt from the same two numbers finds the entry.
     */
    public final Map<Pair<Long, Long>, FunnelStat> stats = new HashMap<>();
    /**
     * Session stats keyed by a non-zero request key; 0 is never stored because it means "unknown,
     * look up by seq".
     */
    public final LongSparseArray<RequestStat> sessionStats = new LongSparseArray<>();
    /**
     * Maps a request seq to the request key it was registered with, so seq-only callers can
     * resolve the key.
     */
    public final SparseArray<Long> seqReqKeys = new SparseArray<>();
    public static final long CHECK_INTERVAL = TimeUnit.MINUTES.toMillis(2);
    public static final long EXPIRE_TIME = TimeUnit.MINUTES.toMillis(5);

    public FunnelStatHelper() {
        // Starts the periodic check chain; run() reposts itself at its end, so each instance keeps
        // one chain alive for as long as the handler runs.
        ImHandlers.getOtherHandler().postDelayed(this, CHECK_INTERVAL);
    }

    public static FunnelStatHelper getInstance() {
        // The holder class is initialised on first access, so the single instance and its check
        // chain are created the first time this is called.
        return InstanceHolder.get();
    }

    /**
     * Reports and drops stats older than {@link #EXPIRE_TIME}, then schedules the next check.
     */
    @Override
    public void run() {
        // Uptime excludes deep sleep, so time the device spends asleep does not count toward
        // expiry.
        long time = SystemClock.uptimeMillis();
        List<Pair<Long, Long>> removeKeys = new ArrayList<>();
        for (Map.Entry<Pair<Long, Long>, FunnelStat> entry : stats.entrySet()) {
            FunnelStat stat = entry.getValue();
            // Expiry is inclusive here: a stat started at uptime 1,000,000 and checked at
            // 1,300,000 differs by 300,000 ms, exactly EXPIRE_TIME, and is removed.
            if (Math.abs(time - stat.startUptime) >= EXPIRE_TIME) {
                removeKeys.add(entry.getKey());
            }
        }
        // Removal happens in a second pass because removing from a HashMap while iterating its
        // entry set would throw ConcurrentModificationException.
        for (Pair key : removeKeys) {
            FunnelStat stat = stats.remove(key);
            if (stat == null) {
                continue;
            }
            // A stat whose map is null has already been removed above, so it is dropped without
            // being reported.
            Map<String, String> statItemMap = stat.toMap();
            if (statItemMap == null) {
                LogFacade.error("StatHelper", "check report stat data invalid --> " + stat);
                continue;
            }
            // Uses the same event id as markEnd and markSessionEnd, so expired and normally ended
            // funnels arrive as the same event.
            StatsSdk.getDefaultInstance().reportEventDefer("050101058", statItemMap);
            LogFacade.info("StatHelper", "check report stat data --> " + stat);
        }
        List<Long> removeSessionReqKeys = new ArrayList<>();
        int size = sessionStats.size();
        for (int i = 0; i < size; i++) {
            RequestStat sessionFunnelStat = sessionStats.valueAt(i);
            // Unlike the funnel check, this comparison is strict, so a session stat exactly
            // EXPIRE_TIME old survives until the next check two minutes later.
            if (Math.abs(time - sessionFunnelStat.startUptime) > EXPIRE_TIME) {
                removeSessionReqKeys.add(sessionFunnelStat.reqKey);
            }
        }
        for (Long reqKey : removeSessionReqKeys) {
            // reports the session stat and removes it
            markSessionEnd(reqKey, 0);
        }
        List<Integer> removeSeqs = new ArrayList<>();
        int seqMapSize = seqReqKeys.size();
        for (int i = 0; i < seqMapSize; i++) {
            // Keys are read into a list first for the same reason as above: removing while walking
            // the SparseArray by index would shift later indices.
            Integer seq = seqReqKeys.keyAt(i);
            Long reqkey = seqReqKeys.get(seq);
            // A seq entry is stale once its request key has no session stat; LongSparseArray.get
            // returns null for a missing key.
            if (sessionStats.get(reqkey) == null) {
                removeSeqs.add(seq);
            }
        }

        for (Integer seq : removeSeqs) {
            seqReqKeys.remove(seq);
        }
        // Rescheduling last means the next check runs CHECK_INTERVAL after this one finishes.
        ImHandlers.getOtherHandler().postDelayed(this, CHECK_INTERVAL);
    }

    /**
     * The key is built when the posted runnable runs, from the stat's own fields; if a stat with
     * the same key exists, the first one is kept and the new one is only logged.
     */
    public void addFunnelStat(FunnelStat stat) {
        LogFacade.info("StatHelper", "addFunnelStat, stat=" + stat);
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                Pair key = Pair.create(stat.senderUid, stat.fromSeqId);
                if (stats.containsKey(key)) {
                    LogFacade.error("StatHelper", "addFlowItem error, stat is exist, key=" + key);
                    return;
                }
                stats.put(key, stat);
            }
        });
    }

    /**
     * The arguments are captured when the call is made, but the lookup and FunnelStat.markStep
     * happen later on the handler; an unknown key is only logged.
     */
    public void markStep(long senderUid, long fromSeqId, int step, int nextStep, long uptime) {
        LogFacade.info("StatHelper", "markStep, senderUid=" + senderUid
                + ", fromSeqId=" + fromSeqId
                + ", step=" + step
                + ", nextStep=" + nextStep
                + ", uptime=" + uptime);
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                Pair key = Pair.create(senderUid, fromSeqId);
                FunnelStat stat = stats.get(key);
                if (stat == null) {
                    LogFacade.error("StatHelper", "markStep error, stat is not exist, key=" + key);
                    return;
                }
                boolean result = stat.markStep(step, nextStep, uptime);
                LogFacade.info("StatHelper", "markStep, result --> " + result);
            }
        });
    }

    /**
     * Applies one step transition to several funnels in a single posted task; null keys and keys
     * with no stat are skipped, and the other keys are still processed.
     */
    public void markStepAll(@NonNull Collection<Pair<Long, Long>> keys, final int step,
                            final int nextStep, final long uptime) {
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                for (Pair key : keys) {
                    LogFacade.info("StatHelper", "markStep, key=" + key);
                    // The key is logged before the null check, so a null key still appears in the
                    // log.
                    if (key == null) {
                        continue;
                    }
                    FunnelStat stat = stats.get(key);
                    if (stat == null) {
                        LogFacade.error("StatHelper", "markStep error, stat is not exist, key=" + key);
                        continue;
                    }
                    boolean result = stat.markStep(step, nextStep, uptime);
                    LogFacade.info("StatHelper", "markStep, result --> " + result);
                }
            }
        });
    }

    /**
     * Packs one step transition under fixed keys that markStepFromValues reads back, so a step can
     * travel inside ContentValues, for example through a database call path.
     */
    public static ContentValues toContentValues(long senderUid, long fromSeqId, int step, int nextStep, long uptime) {
        ContentValues values = new ContentValues();
        values.put("key_funnel_msg_sender", senderUid);
        values.put("key_funnel_msg_fromseq", fromSeqId);
        values.put("key_funnel_step", step);
        values.put("key_funnel_nextstep", nextStep);
        values.put("key_funnel_uptime", uptime);
        return values;
    }

    /**
     * Null or empty input returns at once without posting; the array itself is read later on the
     * handler thread.
     */
    public void markStepFromValues(final ContentValues[] values) {
        if (values == null || values.length == 0) {
            return;
        }
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                // Each entry is checked field by field; getAsLong and getAsInteger return null
                // when a key is missing or cannot be converted, and such an entry is skipped while
                // the rest are still applied.
                for (ContentValues val : values) {
                    if (val == null) {
                        LogFacade.error("imsdk-db", "markStep fail, values is null.");
                        continue;
                    }
                    Long senderUid = val.getAsLong("key_funnel_msg_sender");
                    if (senderUid == null) {
                        LogFacade.error("imsdk-db", "markStep fail, senderUid is null.");
                        continue;
                    }
                    Long fromSeq = val.getAsLong("key_funnel_msg_fromseq");
                    if (fromSeq == null) {
                        LogFacade.error("imsdk-db", "markStep fail, fromSeq is null.");
                        continue;
                    }
                    Integer step = val.getAsInteger("key_funnel_step");
                    if (step == null) {
                        LogFacade.error("imsdk-db", "markStep fail, step is null.");
                        continue;
                    }
                    Integer nextStep = val.getAsInteger("key_funnel_nextstep");
                    if (nextStep == null) {
                        LogFacade.error("imsdk-db", "markStep fail, nextStep is null.");
                        continue;
                    }
                    Long uptime = val.getAsLong("key_funnel_uptime");
                    if (uptime == null) {
                        LogFacade.error("imsdk-db", "markStep fail, uptime is null.");
                        continue;
                    }
                    // The boxed values are used directly as the Pair parts, which still matches
                    // keys built from primitives because Long equality is by value.
                    Pair key = Pair.create(senderUid, fromSeq);
                    FunnelStat stat = stats.get(key);
                    if (stat == null) {
                        LogFacade.error("StatHelper", "markStep error, stat is not exist, key=" + key);
                        continue;
                    }
                    boolean result = stat.markStep(step, nextStep, uptime);
                    LogFacade.info("StatHelper", "markStep, result --> " + result);
                }

            }
        });
    }

    /**
     * Ends one funnel: it is removed from the map and then reported, so a second markEnd for the
     * same key only logs an error.
     */
    public void markEnd(long senderUid, long fromSeqId) {
        LogFacade.info("StatHelper", "markEnd, senderUid=" + senderUid
                + ", fromSeqId=" + fromSeqId);
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                Pair key = Pair.create(senderUid, fromSeqId);
                // Removing before validating means a stat whose map is null is discarded, not kept
                // for a retry or for the expiry check.
                FunnelStat stat = stats.remove(key);
                if (stat == null) {
                    LogFacade.error("StatHelper", "markEnd error, stat is not exist, key=" + key);
                    return;
                }
                Map<String, String> statItemMap = stat.toMap();
                if (statItemMap == null) {
                    LogFacade.error("StatHelper", "markEnd, report stat data invalid --> " + stat);
                    return;
                }
                StatsSdk.getDefaultInstance().reportEventDefer("050101058", statItemMap);
                LogFacade.info("StatHelper", "markEnd, report stat data --> " + stat);
            }
        });
    }

    /**
     * Batch form of markEnd in one posted task; a null key, a missing stat or an invalid map skips
     * that key only.
     */
    public void markEndAll(@NonNull Collection<Pair<Long, Long>> keys) {
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                for (Pair key : keys) {
                    LogFacade.info("StatHelper", "markEnd, key=" + key);
                    if (key == null) {
                        continue;
                    }
                    FunnelStat stat = stats.remove(key);
                    if (stat == null) {
                        LogFacade.error("StatHelper", "markEnd error, stat is not exist, key=" + key);
                        continue;
                    }
                    Map<String, String> statItemMap = stat.toMap();
                    if (statItemMap == null) {
                        LogFacade.error("StatHelper", "markEnd, report stat data invalid --> " + stat);
                        continue;
                    }
                    StatsSdk.getDefaultInstance().reportEventDefer("050101058", statItemMap);
                    LogFacade.info("StatHelper", "markEnd, report stat data --> " + stat);
                }
            }
        });
    }

    /**
     * Drops a funnel with no report; an unknown key is ignored without logging.
     */
    public void markCancel(long senderUid, long fromSeqId) {
        LogFacade.info("StatHelper", "markCancel, senderUid=" + senderUid
                + ", fromSeqId=" + fromSeqId);
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                Pair key = Pair.create(senderUid, fromSeqId);
                stats.remove(key);
            }
        });
    }

    /**
     * A null message gives an empty event with none of the fields set; otherwise sendSeq becomes
     * the from seq id and serverSeq the to seq id.
     */
    public static ChatStatEvent buildMsgStat(BigoMessage msg, final long myUid) {
        final ChatStatEvent msgStatMapBuilder = new ChatStatEvent();
        if (msg == null) {
            return msgStatMapBuilder;
        }
        msgStatMapBuilder.setMyUid(myUid);
        msgStatMapBuilder.setChatId(msg.chatId);
        msgStatMapBuilder.setChatType(msg.chatType);
        msgStatMapBuilder.setSenderUid(msg.uid);
        msgStatMapBuilder.setFromSeqId(msg.sendSeq);
        msgStatMapBuilder.setToSeqId(msg.serverSeq);
        return msgStatMapBuilder;
    }

    public static class InstanceHolder {

        public static final FunnelStatHelper INSTANCE = new FunnelStatHelper();

        public static FunnelStatHelper get() {
            return INSTANCE;
        }
    }

    /**
     * The caller's map is not copied; it is iterated later on the handler thread, and every
     * builder in it is stamped with the same time as its report key before it is built.
     */
    public static void reportChatOrderFields(final Map<IMChatKey, ChatPageErrorStat.Builder> chatPageErrorStatBuilders, final long time) {
        // The size is logged on the caller's thread, before the posted task reads the map.
        LogFacade.info("StatHelper", "adjustChatOrderFieldsReport, chatOrderFieldAdjustItems.size = " + chatPageErrorStatBuilders.size());
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<IMChatKey, ChatPageErrorStat.Builder> entry : chatPageErrorStatBuilders.entrySet()) {
                    ChatPageErrorStat.Builder value = entry.getValue();
                    value.setReportKey(time);
                    Map<String, String> statMap = value.build().toMap();
                    // Each chat entry produces its own event under an id separate from the funnel
                    // event.
                    StatsSdk.getDefaultInstance().reportEventDefer("050101059", statMap);
                }
                LogFacadeLite.info("imsdk-message", "send stat finish. report key = " + time);
            }
        });
    }

    /**
     * @param reqkey           request key, the stat is dropped if 0
     * @param seq              seq
     * @param sessionFunnelStat stat to add
     */
    public void addSessionFunnelStat(long reqkey, final int seq, final RequestStat sessionFunnelStat) {
        // 0 is rejected because resolveReqKey treats 0 as "look up by seq", so a stat stored under
        // 0 could not be told apart from an unknown key.
        if (reqkey == 0) {
            LogFacadeLite.error("imsdk-message", "StatHelper#addSessionFunnelStat error: reqkey is 0.");
            return;
        }
        LogFacade.info("StatHelper", "addSessionFunnelStat, reqkey = " + reqkey
                + ", seq = " + (seq & 0xffffffffL) + ", sessionStat = " + sessionFunnelStat);
        final long curReqkey = reqkey;
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                // If the request key is already present, the first stat is kept and the seq
                // mapping is not updated either.
                if (sessionStats.indexOfKey(curReqkey) >= 0) {
                    LogFacade.error("StatHelper",
                            "addSessionFunnelStat error, sessionStat is exist, reqkey=" + sessionFunnelStat.reqKey);
                    return;
                }
                // The seq mapping and the stat are added in the same task, so once the task has
                // run, a lookup by seq finds the stat.
                seqReqKeys.put(seq, curReqkey);
                sessionStats.put(curReqkey, sessionFunnelStat);
            }
        });
    }

    /**
     * remove sessionFunnelStat
     *
     * @param reqkey request key, looked up by seq if 0
     */
    public void removeSessionFunnelStat(long reqkey, final int seq) {
        LogFacade.info("StatHelper",
                "removeSessionFunnelStat, reqkey = " + reqkey + ", seq = " + (seq & 0xffffffffL));
        final long curReqkey = reqkey;
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                // A zero reqkey falls back to the seq mapping; if neither gives a key, nothing is
                // removed.
                long reqKey = resolveReqKey(curReqkey, seq);
                if (reqKey == 0) {
                    LogFacade.error("StatHelper", "removeSessionFunnelStat error: reqkey is null");
                    return;
                }
                // The seq entry is removed by the seq that was passed, even when an explicit
                // reqkey was given.
                seqReqKeys.remove(seq);
                sessionStats.remove(reqKey);
            }
        });
    }

    /**
     * mark session end, session stat will removed
     */
    public void markSessionEnd(long reqkey, final int seq) {
        LogFacade.info("StatHelper",
                "markSessionEnd, reqkey = " + reqkey + ", seq = " + (seq & 0xffffffffL));
        final long curreqKey = reqkey;
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                // takeSessionStat removes both the seq entry and the stat, so a repeated end for
                // the same request only logs an error.
                RequestStat sessionFunnelStat = takeSessionStat(curreqKey, seq);
                if (sessionFunnelStat == null) {
                    LogFacade.error("StatHelper", "markSessionEnd error: sessionFunnelStat is null");
                    return;
                }
                // Unlike markEnd, this map is reported without a null check.
                Map<String, String> statItemMap = sessionFunnelStat.toMap();
                StatsSdk.getDefaultInstance().reportEventDefer("050101058", statItemMap);
                LogFacade.info("StatHelper", "markSessionEnd, report stat data --> " + sessionFunnelStat);
            }
        });
    }

    /**
     * @param reqkey   request key
     * @param seq      request seq
     * @param resCode  response code
     * @param resTime  response time
     */
    public void markSessionResStat(long reqkey, final int seq, final int resCode, final long resTime) {
        LogFacade.info("StatHelper",
                "markSessionResStat, reqkey = " + reqkey + ", seq = " + (seq & 0xffffffffL)
                        + ", resCode = " + resCode + ", resTime = " + resTime);
        final long curreqKey = reqkey;
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                // The stat stays registered; only its attributes change, and it is reported later
                // by markSessionEnd or by expiry.
                RequestStat sessionFunnelStat = peekSessionStat(curreqKey, seq);
                if (sessionFunnelStat == null) {
                    LogFacade.error("StatHelper", "markSessionResStat error: sessionFunnelStat is null");
                    return;
                }
                // For example, resCode 200 and resTime 35 give {"rescode": "200", "restime":
                // "35"}, both stored as decimal strings.
                Map<String, String> attrs = new androidx.collection.ArrayMap<>();
                attrs.put("rescode", String.valueOf(resCode));
                attrs.put("restime", String.valueOf(resTime));
                sessionFunnelStat.setAttrs(attrs);
            }
        });
    }

    /**
     * set attrs on the session stat
     *
     * @param reqkey   request key, looked up by seq if 0
     * @param seq      seq
     * @param attrs    attrs to set
     */
    public void markSessionResAttrs(long reqkey, final int seq, final Map<String, String> attrs) {
        LogFacade.info("StatHelper",
                "markSessionResStat, reqkey = " + reqkey + ", seq = " + (seq & 0xffffffffL)
                        + ", attr  = " + attrs);
        final long curreqKey = reqkey;
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestStat sessionFunnelStat = peekSessionStat(curreqKey, seq);
                if (sessionFunnelStat == null) {
                    LogFacade.error("StatHelper", "markSessionResStat error: sessionFunnelStat is null");
                    return;
                }
                // The caller's map is passed as given, not copied.
                sessionFunnelStat.setAttrs(attrs);
            }
        });
    }

    /**
     * copy session funnel stat data
     * @param reqkey  request key, looked up by seq if 0
     * @param seq  seq
     * @param funnelStat copy to this parameter
     */
    public void copySessionFunnelStat(long reqkey, final int seq, final FunnelStat funnelStat) {
        LogFacade.info("StatHelper",
                "sessionFunnelStatCopy, reqkey = " + reqkey + ", seq = " + (seq & 0xffffffffL));
        final long curkey = reqkey;
        ImHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                // The copy happens when this task runs, so funnelStat is not yet filled when
                // copySessionFunnelStat returns.
                RequestStat sessionFunnelStat = peekSessionStat(curkey, seq);
                if (sessionFunnelStat == null) {
                    LogFacade.error("StatHelper", "sessionFunnelStatCopy error: sessionFunnelStat is null");
                    return;
                }
                funnelStat.copyFrom(sessionFunnelStat);
            }
        });
    }

    /***
     * get session funnel stat but not remove
     *
     * @return  session stat
     */
    @Nullable
    public final RequestStat peekSessionStat(final long reqkey, final int seq) {
        // Reads the maps directly without posting; inside this class it runs only from tasks on
        // the other handler. Returns null when the key cannot be resolved or no stat is stored
        // under it.
        final long curReqKey = resolveReqKey(reqkey, seq);
        if (curReqKey == 0) {
            LogFacade.error("StatHelper", "getSessionFunnelStat error: reqkey is null");
            return null;
        }
        return sessionStats.get(curReqKey);
    }

    /***
     * get session funnel stat and remove
     *
     * @return  session stat
     */
    @Nullable
    public final RequestStat takeSessionStat(final long reqkey, final int seq) {
        final long curReqKey = resolveReqKey(reqkey, seq);
        if (curReqKey == 0) {
            LogFacade.error("StatHelper", "getSessionFunnelStat error: reqkey is null");
            return null;
        }
        // The seq entry is removed even if no stat is found under the resolved key.
        seqReqKeys.remove(seq);
        RequestStat sessionFunnelStat = sessionStats.get(curReqKey);
        if (sessionFunnelStat != null) {
            sessionStats.remove(curReqKey);
        }
        return sessionFunnelStat;
    }

    /**
     * An explicit non-zero reqkey wins over the seq: (99, 7) gives 99. With seqReqKeys {7 → 42},
     * (0, 7) gives 42, and (0, 8) gives 0, which callers treat as "not found".
     */
    public final long resolveReqKey(long reqkey, int seq) {
        long curReqKey = reqkey;
        if (reqkey == 0) {
            curReqKey = getReqKeyBySeq(seq);
        }
        return curReqKey;
    }

    public final long getReqKeyBySeq(int seq) {
        // SparseArray.get returns null for a seq that has no mapping; that case is turned into 0
        // so that callers can test a primitive long.
        Long reqkey = seqReqKeys.get(seq);
        if (reqkey != null) {
            return reqkey;
        }
        return 0;
    }
}
