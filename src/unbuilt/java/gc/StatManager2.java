/*
 * A lazily created singleton that turns stat messages into items queued on EventDispatcher, gated
 * by a config switch that defaults to on. recordEvent converts a string through StringEventFactory
 * and hands it to enqueueEvent, which filters by ic.EventTypes and wraps the event with the
 * MessageInfo.db path through ItemEventFactory. Static accessors give other classes the context,
 * the database path and timestamp saving. saveTimestamp stores the current time under a key in the
 * push_stat_sp MMKV store.
 */
package gc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKVSharedPreferences;
import com.xiaomi.push.hu_2;
import com.xiaomi.push.hv_2;

import java.util.Objects;

public class StatManager2 {

    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    public static volatile StatManager2 instance;

    public Context context;
    /**
     * The context is assigned only after the three watchers are built with this, so it is still
     * null while their constructors run.
     */
    public StatManager2(Context context) {
        new ConfigWatcher(this);
        new SessionWatcher(this);
        new DbWatcher(this);
        this.context = context;
    }

    public String getCategory() {
        return null;
    }

    public String getSessionId() {
        return null;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static StatManager2 getInstance(Context appContext) {
        if (instance == null) {
            synchronized (StatManager2.class) {
                if (instance == null) {
                    instance = new StatManager2(appContext);
                }
            }
        }
        return instance;
    }

    public static Context contextOf(StatManager2 manager) {
        return manager.context;
    }

    public static StatReporter reporterOf(StatManager2 manager) {
        Objects.requireNonNull(manager);
        return null;
    }

    public static String messageDbPathOf(StatManager2 manager) {
        return manager.getMessageDbPath();
    }

    public static void saveTimestampFor(StatManager2 manager, String spKey) {
        manager.saveTimestamp(spKey);
    }

    public void onEvent(String event, String attributes, Boolean bool) {
    }

    /**
     * Stores the current time in milliseconds under spKey and writes the edit through
     * EditorUtils.commit.
     */
    public final void saveTimestamp(String spKey) {
        SharedPreferences.Editor spEdit = MMKVSharedPreferences.mmkvWithID("push_stat_sp").edit();
        spEdit.putLong(spKey, System.currentTimeMillis());
        EditorUtils.commit(spEdit);
    }

    /**
     * 获取配置项开关
     * @return
     */
    public final boolean isStatEnabled() {
        // 默认是可以打开的
        return ic.ConfigStore.getInstance(this.context).getBoolean(hv_2.StatDataSwitch.a(), true);
    }

    public void enqueueItem(EventDispatcher.EventItem eventItem) {
        EventDispatcher.getInstance(this.context).enqueue(eventItem);
    }

    public void recordEvent(String msg) {
        // The switch is checked here and again in enqueueEvent, so a disabled switch drops the
        // message before it is converted.
        if (!isStatEnabled() || TextUtils.isEmpty(msg)) {
            return;
        }
        enqueueEvent(StringEventFactory.fromString(this.context, msg));
    }

    public void enqueueEvent(hu_2 hu2) {
        // Events passed in directly are gated by the same switch, and only those whose e() value
        // ic.EventTypes supports are queued.
        if (isStatEnabled() && ic.EventTypes.isSupported(hu2.e())) {
            enqueueItem(ItemEventFactory.fromMessage(this.context, this.getMessageDbPath(), hu2));
        }
    }

    public final String getMessageDbPath() {
        // Resolves the path where the app's MessageInfo.db lives; getDatabasePath does not create
        // the file.
        return this.context.getDatabasePath("MessageInfo.db").getAbsolutePath();
    }
}
