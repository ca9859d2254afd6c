/*
 * Service counterpart of BaseActivity: the helper is built from the subclass's wrapper on first
 * request and reused afterwards, and the component and bus are read from it.
 */
package sg.bigo.core.base;

import androidx.lifecycle.LifecycleService;

import bus.PostComponentBus;
import component.ComponentHelper;
import component.ComponentHolder;
import component.ComponentHost;
import app.core.Component;
import wrapper.ComponentWrapper;

public abstract class BaseService<W extends ComponentWrapper>
 extends LifecycleService implements ComponentHost<W> {

    /**
     * Public and writable. It must stay null or hold a ComponentHolder, or the casts below throw
     * ClassCastException.
     */
    public ComponentHelper componentHelp;

    @Override
    public ComponentHelper getComponentHelp() {
        if (componentHelp == null) {
            componentHelp = new ComponentHolder<>(getWrapper());
        }
        return componentHelp;
    }

    @Override
    public Component getComponent() {
        return ((ComponentHolder<W>) getComponentHelp()).getComponent();
    }

    @Override
    public PostComponentBus getPostComponentBus() {
        return ((ComponentHolder<W>) getComponentHelp()).getPostComponentBus();
    }
}
