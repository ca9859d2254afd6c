/*
 * Runs startup initializers once each, in dependency order, caching their results in one
 * process-wide instance. discoverAndInitialize reads the InitializationProvider meta-data, selects
 * keys whose value equals a string resource, and passes each class to initializeComponent, which
 * initializes its dependencies first and detects cycles through the shared initializing set.
 * Instance creation and all initialization share one lock.
 */
package app.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.startup.InitializationProvider;
import androidx.startup.Initializer;
import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.fire.R;

import app.trace.TraceSection;

public final class AppStartup {

  public static final Object lock = new Object();
  /**
   * Double-checked locking; volatile lets threads that skip the lock see a fully published
   * instance. Later calls ignore their context argument.
   */
  public static volatile AppStartup instance;

  @NonNull
  public final Context appContext;
  @NonNull
  public final Set<Class<? extends StartupInitializer<?>>> autoInitializers;
  /**
   * Maps each initializer class to its create result, so each is created at most once per
   * instance.
   */
  @NonNull
  public final Map<Class<?>, Object> initialized;


  @NonNull
  public static AppStartup getInstance(@NonNull Context context) {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new AppStartup(context);
        }
      }
    }
    return instance;
  }


  public AppStartup(@NonNull Context context) {
    appContext = context.getApplicationContext();
    autoInitializers = new HashSet<>();
    initialized = new HashMap<>();
  }


  /**
   * 执行Initializer及依赖的初始化
   */
  @NonNull
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T> T initializeComponent(
      @NonNull Class<? extends StartupInitializer<?>> component,
      @NonNull Set<Class<?>> initializing) {
    // The monitor is reentrant, so recursive calls for dependencies re-enter it on the same
    // thread.
    synchronized (lock) {
      boolean isTracingEnabled = TraceSection.isEnabled();
      Object result;
      try {
        if (isTracingEnabled) {
          TraceSection.beginSection(component.getSimpleName());
        }
        // A class still in the set is on the current chain: if A depends on B and B on A, A is
        // added, B recurses back to A, and this throws.
        if (initializing.contains(component)) {
          String message =
              String.format(
                  "Cannot initialize %s. Cycle detected.",
                  component.getName()
              );
          throw new IllegalStateException(message);
        }
        if (!initialized.containsKey(component)) {
          initializing.add(component);
          try {
            // Needs a no-argument constructor; any failure here, in dependencies or in create is
            // wrapped in StartupException.
            Object instance = component.getDeclaredConstructor().newInstance();
            StartupInitializer initializer = (StartupInitializer) instance;
            List<Class<? extends Initializer<?>>> dependencies = initializer.dependencies();
            if (!dependencies.isEmpty()) {
              for (Class<? extends Initializer<?>> dependency : dependencies) {
                if (!initialized.containsKey(dependency)) {
                  initializeComponent((Class) dependency, initializing);
                }
              }
            }
            result = initializer.create(appContext);
            initializing.remove(component);
            initialized.put(component, result);
          } catch (Throwable throwable) {
            throw new StartupException(throwable);
          }
        } else {
          result = initialized.get(component);
        }
      } finally {
        TraceSection.endSection();
      }
      return (T) result;
    }
  }


  /**
   * 读取InitializationProvider的meta-data，初始化其中标记的Initializer
   */
  @SuppressWarnings("unchecked")
  public void discoverAndInitialize() {
    try {
      TraceSection.beginSection("Startup");
      ComponentName provider = new ComponentName(this.appContext.getPackageName(),
          InitializationProvider.class.getName());
      ProviderInfo providerInfo =
          this.appContext.getPackageManager().getProviderInfo(provider, PackageManager.GET_META_DATA);
      Bundle metadata = providerInfo.metaData;
      // Only entries whose value equals this resource are candidates, and classes that are not
      // StartupInitializer are skipped.
      String startup = this.appContext.getString(R.string.a3);
      if (metadata != null) {
        Set<Class<?>> initializing = new HashSet<>();
        Set<String> keys = metadata.keySet();
        for (String key : keys) {
          String value = metadata.getString(key, null);
          if (startup.equals(value)) {
            Class<?> clazz = Class.forName(key);
            if (StartupInitializer.class.isAssignableFrom(clazz)) {
              Class<? extends StartupInitializer<?>> component = (Class<? extends StartupInitializer<?>>) clazz;
              autoInitializers.add(component);
              initializeComponent(component, initializing);
            }
          }
        }
      }
    } catch (PackageManager.NameNotFoundException | ClassNotFoundException exception) {
      // A missing provider entry or unknown class name aborts startup with StartupException.
      throw new StartupException(exception);
    } finally {
      TraceSection.endSection();
    }
  }
}
