/*
 * Bundles a ManagerBusRegistry and a DefaultComponent, each created once per holder, with the
 * wrapper given at construction, and exposes all three through getters.
 */
package component;

import androidx.annotation.NonNull;

import bus.ManagerBusRegistry;
import app.core.DefaultComponent;
import wrapper.ComponentWrapper;

public final class ComponentHolder<W extends ComponentWrapper> implements ComponentHelper {

    @NonNull
    public final ManagerBusRegistry postComponentBus = new ManagerBusRegistry();

    @NonNull
    public final DefaultComponent component = new DefaultComponent();

    /**
     * Not final, unlike the other two fields, so the wrapper can be replaced after construction
     * and getWrapper returns the current one.
     */
    @NonNull
    public W wrapper;

    public ComponentHolder(@NonNull W w) {
        wrapper = w;
    }

    @NonNull
    public final DefaultComponent getComponent() {
        return component;
    }

    @NonNull
    public final W getWrapper() {
        return wrapper;
    }

    @NonNull
    public final ManagerBusRegistry getPostComponentBus() {
        return postComponentBus;
    }
}
