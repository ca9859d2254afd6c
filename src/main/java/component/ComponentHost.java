package component;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import bus.PostComponentBus;
import app.core.Component;
import wrapper.ComponentWrapper;

/**
 * Component host
 */
public interface ComponentHost<W extends ComponentWrapper> {

    /**
     * Get ComponentHelp object
     *
     * @return Component helper
     */
    ComponentHelper getComponentHelp();

    /**
     * Get Component object
     */
    Component getComponent();

    /**
     * Typed by W, so implementers return their concrete wrapper without casts.
     */
    W getWrapper();

    /**
     * Get PostComponentBus object
     */
    PostComponentBus getPostComponentBus();

    /**
     * Get the lifecycle
     */
    @NonNull
    Lifecycle getLifecycle();

}
