/*
 * Fragment base that keeps no component state of its own. Each ComponentHost method looks up the
 * host activity and forwards to it when it is a BaseActivity, so every fragment shares that
 * activity's helper, component, bus and wrapper. If the fragment is not attached, or the activity
 * is of another type, each method returns null.
 */
package sg.bigo.core.base;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bus.PostComponentBus;
import component.ComponentHelper;
import component.ComponentHost;
import app.core.Component;
import androidx.lifecycle.LifecycleOwner;
import presenter.Presenter;
import wrapper.ComponentWrapper;

public abstract class BaseFragment<P extends Presenter> extends Fragment implements LifecycleOwner, ComponentHost {
    @Nullable
    public P mPresenter;

    @Override
    @Nullable
    public ComponentHelper getComponentHelp() {
        Activity activity = getActivity();
        // getActivity() is null before attachment and after detachment.
        if (activity == null) return null;

        if (activity instanceof BaseActivity) {
            return ((BaseActivity<?, ?>) activity).getComponentHelp();
        }
        return null;
    }

    @Override
    @Nullable
    public Component getComponent() {
        Activity activity = getActivity();
        if (activity == null) return null;

        if (activity instanceof BaseActivity) {
            return ((BaseActivity<?, ?>) activity).getComponent();
        }
        return null;
    }

    @Override
    @Nullable
    public PostComponentBus getPostComponentBus() {
        Activity activity = getActivity();
        if (activity == null) return null;

        if (activity instanceof BaseActivity) {
            return ((BaseActivity<?, ?>) activity).getPostComponentBus();
        }
        return null;
    }

    @Override
    public ComponentWrapper getWrapper() {
        Activity activity = getActivity();
        if (activity == null) return null;

        if (activity instanceof BaseActivity) {
            return ((BaseActivity<?, ?>) activity).getWrapper();
        }
        return null;
    }
}
