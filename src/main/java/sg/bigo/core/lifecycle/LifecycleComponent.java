/*
 * Ties a component to an androidx Lifecycle that is held only weakly, registers the component as
 * an observer of it, and unhooks it when ON_DESTROY arrives. Once the lifecycle has been
 * collected, getLifecycle returns a lifecycle that is always DESTROYED and whose addObserver sends
 * ON_DESTROY immediately, so a late registration tears the component down instead of failing on
 * null.
 */
package sg.bigo.core.lifecycle;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

import sg.bigo.core.component.AbstractComponent;

public abstract class LifecycleComponent implements GenericLifecycleObserver, LifecycleOwner
{
    /**
     * Held weakly so this component does not keep the owner's lifecycle alive; passing a null
     * lifecycle behaves the same as passing one that was already collected.
     */
    private final WeakReference<Lifecycle> mLifecycle;

    public LifecycleComponent(Lifecycle lifecycle)
    {
        mLifecycle = new WeakReference<>(lifecycle);
    }

    /**
     * Registers this component, then returns it typed as whatever T the caller expects; the cast
     * is unchecked.
     */
    public <T extends AbstractComponent> T attachLifeCycle()
    {
        addLifeCycle();
        return (T) this;
    }

    public void addLifeCycle()
    {
        Lifecycle lifecycle = getLifecycle();
        lifecycle.addObserver(this);
    }

    @Override
    public final Lifecycle getLifecycle()
    {
        final Lifecycle lifecycle = mLifecycle.get();
        return null == lifecycle ? EMPTY() : lifecycle;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event)
    {
        switch (event)
        {
            // Removes itself from the lifecycle first, then drops the reference, so getLifecycle
            // and getCurrentState report DESTROYED from then on.
            case ON_DESTROY:
                getLifecycle().removeObserver(this);
                mLifecycle.clear();
                break;

            default:
                break;
        }
    }

    public Lifecycle.State getCurrentState()
    {
        return mLifecycle.get() == null ? Lifecycle.State.DESTROYED : mLifecycle.get().getCurrentState();
    }

    private static Lifecycle EMPTY()
    {
        final Lifecycle empty = new Lifecycle()
        {

            @Override
            @SuppressLint("RestrictedApi")
            public void addObserver(@NonNull LifecycleObserver observer)
            {
                // Only GenericLifecycleObserver instances get the ON_DESTROY callback, and they
                // get it with a null source; other observer types are silently ignored.
                if (observer instanceof GenericLifecycleObserver)
                    ((GenericLifecycleObserver) observer).onStateChanged(null, Event.ON_DESTROY);
            }

            @Override
            public void removeObserver(@NonNull LifecycleObserver observer)
            {

            }

            @NonNull
            @Override
            public State getCurrentState()
            {
                return State.DESTROYED;
            }
        };
        return empty;
    }
}
