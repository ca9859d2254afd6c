/*
 * Abstract activity base that hosts a component system. Subclasses supply the wrapper, and the
 * helper is created from it on the first getComponentHelp call and then reused. getComponent and
 * getPostComponentBus both read from that single helper. Registering, unregistering and sending
 * broadcasts go through BroadcastUtils rather than the Context methods, and BaseFragment reaches
 * the same helper through its host activity.
 */
package sg.bigo.core.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import bus.PostComponentBus;
import component.ComponentHelper;
import component.ComponentHolder;
import component.ComponentHost;
import app.core.Component;
import androidx.lifecycle.LifecycleOwner;
import presenter.Presenter;
import app.util7.BroadcastUtils;
import wrapper.ComponentWrapper;

public abstract class BaseActivity<T extends Presenter,W extends ComponentWrapper>
 extends AppCompatActivity implements LifecycleOwner, ComponentHost<W> {
    /**
     * Null until the first getComponentHelp call. Only that method assigns it, so it is always a
     * ComponentHolder.
     */
    @Nullable
    private ComponentHelper mComponentHelp;
    /**
     * Nothing in this class assigns the presenter. Subclasses must set it before use.
     */
    @Nullable
    public T mPresenter;

    @Override
    public abstract W getWrapper();

    @Override
    public ComponentHelper getComponentHelp() {
        // getWrapper() is consulted only on this first call. A different wrapper returned later is
        // never picked up.
        if (mComponentHelp == null) {
            mComponentHelp = new ComponentHolder<>(getWrapper());
        }
        return mComponentHelp;
    }

    @Override
    public Component getComponent() {
        // The cast holds because getComponentHelp only ever stores a ComponentHolder.
        return ((ComponentHolder<W>) getComponentHelp()).getComponent();
    }

    @Override
    public PostComponentBus getPostComponentBus() {
        return ((ComponentHolder<W>) getComponentHelp()).getPostComponentBus();
    }

    /**
     * register
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Does not call super, so registrations bypass Context. The matching unregisterReceiver
        // override keeps both sides on the same path.
        return BroadcastUtils.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter,
     String broadcastPermission, Handler scheduler) {
        return BroadcastUtils.registerReceiverWithPermission(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastUtils.unregisterReceiver(receiver);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        BroadcastUtils.sendBroadcastSafely(intent);
    }

    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }
}
