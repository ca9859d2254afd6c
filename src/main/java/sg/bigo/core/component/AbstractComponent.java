/*
 * Base for components driven by an Android lifecycle. The constructor passes the host's lifecycle
 * to LifecycleComponent, and init takes buses, managers and the wrapper from the host.
 * onStateChanged maps each lifecycle event to an overridable hook. On create, a subclass builds
 * its views through onCreateView and onViewCreated, is registered with the component manager and
 * then joins the manager bus; on destroy it leaves the bus first and is unregistered after.
 * Subclasses name their events in getEvents and handle them in onEvent.
 */
package sg.bigo.core.component;

import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import bus.ComponentEvent;
import bus.EventSource;
import bus.ManagerBus;
import bus.ManagerBusRegistry;
import bus.PostComponentBus;

import app.util7.AppContext;
import app.util7.Preconditions2;

import component.ComponentHolder;
import component.ComponentHost;

import app.core.Component;
import app.core.ComponentManager;

import presenter.Presenter;

import sg.bigo.core.lifecycle.LifecycleComponent;

import wrapper.ComponentWrapper;

public abstract class AbstractComponent<T extends Presenter, E extends ComponentEvent, W extends ComponentWrapper>
    extends LifecycleComponent implements EventSource<E> {

  private static final String TAG = "LifecycleComponent";

  @NonNull public W mActivityServiceWrapper;
  @NonNull public Component mManager;
  private ComponentManager mComponentManager;
  @NonNull public PostComponentBus mBus;
  @Nullable public T mPresenter;
  private ManagerBus mManagerBus;

  public AbstractComponent(@NonNull ComponentHost help) {
    super(help.getLifecycle());
    init(help);
  }

  /**
   * Final, so subclasses use the hooks instead; any other event falls through and is ignored.
   */
  @Override public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    super.onStateChanged(source, event);
    switch (event) {
      case ON_CREATE:
        onCreate(source);
        break;
      case ON_START:
        onStart(source);
        break;
      case ON_RESUME:
        onResume(source);
        break;
      case ON_PAUSE:
        onPause(source);
        break;
      case ON_STOP:
        onStop(source);
        break;
      case ON_DESTROY:
        onDestroy(source);
        break;
      default:
        break;
    }
  }

  public abstract void onCreateView();

  public abstract void onViewCreated();

  /**
   * Every value except mBus and mManager comes from casting getComponentHelp to ComponentHolder,
   * so a host whose helper is another type fails here with ClassCastException.
   */
  private void init(@NonNull ComponentHost help) {
    Preconditions2.checkNotNull(help);

    mBus = help.getPostComponentBus();
    mManagerBus = ((ComponentHolder) help.getComponentHelp()).getPostComponentBus();
    mManager = help.getComponent();
    mComponentManager = ((ComponentHolder) help.getComponentHelp()).getComponent();
    // The cast to W is unchecked and erased, so a wrapper of the wrong subtype is caught only
    // where the field is used as W.
    mActivityServiceWrapper = (W) ((ComponentHolder) help.getComponentHelp()).getWrapper();
  }

  @CallSuper
  public void onCreate(LifecycleOwner owner) {
    if (AppContext.isDebugMode()) {
      Log.i(TAG, "onCreate =" + " " + owner + " -->" + getClass().getSimpleName());
    }
    onCreateView();
    onViewCreated();
    registerComponent(mComponentManager);
    ((ManagerBusRegistry) mManagerBus).register(this);
  }

  @CallSuper
  public void onStart(LifecycleOwner owner) {
    if (AppContext.isDebugMode()) {
      Log.i(TAG, "onStart=" + " " + owner + " -->" + getClass().getSimpleName());
    }
  }

  @CallSuper
  public void onResume(LifecycleOwner owner) {
    if (AppContext.isDebugMode()) {
      Log.i(TAG, "onResume=" + " " + owner + " -->" + getClass().getSimpleName());
    }
  }

  @CallSuper
  public void onPause(LifecycleOwner owner) {
    if (AppContext.isDebugMode()) {
      Log.i(TAG, "onPause=" + " " + owner + " -->" + getClass().getSimpleName());
    }
  }

  @CallSuper
  public void onStop(LifecycleOwner owner) {
    if (AppContext.isDebugMode()) {
      Log.i(TAG, "onStop=" + " " + owner + " -->" + getClass().getSimpleName());
    }
  }

  /**
   * Reverses the order of onCreate: it leaves the manager bus first, then unregisters from the
   * component manager.
   */
  @CallSuper
  public void onDestroy(LifecycleOwner owner) {
    if (AppContext.isDebugMode()) {
      Log.i(TAG, "onDestroy=" + " " + owner + " -->" + getClass().getSimpleName());
    }
    ((ManagerBusRegistry) mManagerBus).unregister(this);
    unregisterComponent(mComponentManager);
  }

  public abstract void registerComponent(
      @NonNull ComponentManager componentManager);

  public abstract void unregisterComponent(
      @NonNull ComponentManager componentManager);

  /**
   * data is nullable, so handlers must check it before reading it.
   */
  public abstract void onEvent(E event, @Nullable SparseArray<Object> data);

  @Nullable @Override public abstract E[] getEvents();
}
