/*
 * Base for modes that hold an optional presenter and pass lifecycle events on to overridable
 * hooks. Only ON_CREATE, ON_RESUME, ON_PAUSE and ON_DESTROY are forwarded. Registration happens
 * inside the constructor.
 */
package sg.bigo.core.mvp.mode;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import presenter.Presenter;

import mode.Mode;

import sg.bigo.core.lifecycle.LifecycleComponent;

public abstract class BaseMode<T extends Presenter> extends LifecycleComponent implements Mode
{
    @Nullable
    public T mPresenter;

    public BaseMode(Lifecycle lifecycle)
    {
        this(lifecycle, null);
    }

    public BaseMode(Lifecycle lifecycle, @Nullable T presenter)
    {
        super(lifecycle);
        mPresenter = presenter;
        // This runs before any subclass constructor body, so with a null or collected lifecycle
        // ON_DESTROY arrives here and onDestroy runs during construction.
        addLifeCycle();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event)
    {
        // Called first so that, on ON_DESTROY, this observer is already removed and the lifecycle
        // reference cleared by the time onDestroy runs.
        super.onStateChanged(source, event);
        switch (event)
        {
            case ON_CREATE:
                onCreate();
                break;
            case ON_RESUME:
                onResume();
                break;
            case ON_PAUSE:
                onPause();
                break;
            case ON_DESTROY:
                onDestroy();
                break;
        }
    }

    public void onCreate()
    {
    }

    public void onResume()
    {
    }

    public void onPause()
    {
    }

    public void onDestroy()
    {
        if (null != mPresenter)
        {
            mPresenter = null;
        }
    }
}
