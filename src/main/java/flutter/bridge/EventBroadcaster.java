/*
 * Carries broadcasts both ways between native code and Dart. broadcast sends a map of uri and data
 * to Dart through the plugin's event sink. onBroadcastCall delivers the uri and data arriving from
 * Dart to every native subscription whose uri matches. KyivPlugin fills in the plugin field when
 * Dart starts listening, and until then outgoing broadcasts are dropped.
 */
package flutter.bridge;

import androidx.annotation.UiThread;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public class EventBroadcaster {
    public static EventBroadcaster instance = new EventBroadcaster();
    public KyivPlugin plugin;
    /**
     * Entries are added by subscribe and taken off when their listener cancels them. Several
     * subscriptions to one uri are each called.
     */
    public List<Subscription> subscriptions = new ArrayList();

    @Deprecated
    @UiThread
    public Subscription subscribe(String uri, DataCallback callback) {
        Subscription sub = new Subscription();
        sub.uri = uri;
        sub.callback = callback;
        this.subscriptions.add(sub);
        return sub;
    }

    public void broadcast(final String uri, final Object data) {
        UiDispatcher.post(new Function0<Unit>() {
            @Override // kotlin.jvm.functions.Function0
            public Unit invoke() {
                // The event is dropped, not queued, when no plugin is listening or its stream was
                // cancelled.
                if (!(EventBroadcaster.this.plugin == null || EventBroadcaster.this.plugin.eventSink == null)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("uri", uri);
                    params.put("data", data);
                    EventBroadcaster.this.plugin.eventSink.success(params);
                }
                return Unit.INSTANCE;
            }
        });
    }

    public void onBroadcastCall(MethodCall call) {
        // Calls whose arguments are not a Map, or that lack a uri, are ignored.
        if (call.arguments != null && Map.class.isAssignableFrom(call.arguments.getClass())
                && ((Map) call.arguments).get("uri") != null) {
            String uri = (String) ((Map) call.arguments).get("uri");
            Object data = ((Map) call.arguments).get("data");
            // The size is re-read on each pass, so a subscription added by a callback during
            // delivery is also reached.
            for (int i = 0; i < this.subscriptions.size(); i++) {
                if (this.subscriptions.get(i).uri.equals(uri)) {
                    this.subscriptions.get(i).callback.onData(data);
                }
            }
        }
    }
}
