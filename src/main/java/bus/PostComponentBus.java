package bus;

import android.util.SparseArray;

import androidx.annotation.Nullable;

/** A host's bus: an event posted on it reaches each registered component that takes it. */
public interface PostComponentBus {
    void post(ComponentEvent event, @Nullable SparseArray<Object> data);
}
