package app.lifecycle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

/**
 * Class that has a {@link Lifecycle}.
 */
public interface LifecycleOwner2 {
    /**
     * Returns the Lifecycle of the provider.
     *
     * @return The lifecycle of the provider, or null.
     */
    @Nullable
    Lifecycle getLifecycle();
}
