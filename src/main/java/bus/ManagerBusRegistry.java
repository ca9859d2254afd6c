package bus;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bus of one host (ComponentHolder creates one per host). AbstractComponent registers on
 * create and unregisters on destroy; a posted event goes to every registered source whose
 * getEvents() names it, in the order they registered.
 */
public final class ManagerBusRegistry implements ManagerBus, PostComponentBus {

    private final List<EventSource<?>> sources = new CopyOnWriteArrayList<>();

    public void register(EventSource<?> source) {
        if (!sources.contains(source)) {
            sources.add(source);
        }
    }

    public void unregister(EventSource<?> source) {
        sources.remove(source);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void post(ComponentEvent event, @Nullable SparseArray<Object> data) {
        for (EventSource source : sources) {
            Object[] events = source.getEvents();
            if (events == null) continue;
            for (Object e : events) {
                if (e.equals(event)) {
                    source.onEvent(event, data);
                    break;
                }
            }
        }
    }
}
