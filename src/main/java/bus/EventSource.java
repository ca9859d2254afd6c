package bus;

import android.util.SparseArray;

import androidx.annotation.Nullable;

/**
 * A component on a host's bus: it names the events it takes and receives them with their data.
 */
public interface EventSource<E extends ComponentEvent> {
    @Nullable
    E[] getEvents();

    void onEvent(E event, @Nullable SparseArray<Object> data);
}
