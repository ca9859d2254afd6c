/*
 * Fans lifecycle events (foreground, network, screen, call and client IP changes) out to every
 * registered TitanModule, and leaves subclasses to supply the config providers that modules may
 * query. TitanModule registers itself here from its constructor. Every event method except
 * onForegroundChanged logs the event first.
 */
package titan;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.titan.NetworkType;

/**
 * Class to dispatch events to all TitanModules.
 */
public abstract class ModuleDispatcher {

  /**
   * Copy-on-write, so each dispatch loop iterates over a snapshot: a module added during a
   * dispatch misses that event, and no ConcurrentModificationException occurs.
   */
  public CopyOnWriteArrayList<TitanModule> modules = new CopyOnWriteArrayList<>();

  public void addModule(TitanModule module) {
    // Has no null or duplicate check, so a module added twice receives each event twice; the loops
    // skip null entries.
    modules.add(module);
  }

  public void onForegroundChanged(boolean fg) {
    for (TitanModule module : modules) {
      if (module != null) {
        module.onForegroundChanged(fg);
      }
    }
  }

  public void onNetworkChanged(NetworkType type, boolean connected) {
    Log.i("titan-sdk", "onNetworkChanged, NetworkType: " + type + ", available: " + connected);
    for (TitanModule module : modules) {
      if (module != null) {
        module.onNetworkChanged(type, connected);
      }
    }
  }

  public void onScreenStateChanged(boolean screenOn) {
    Log.i("titan-sdk", "onScreenStateChanged, screenOn: " + screenOn);
    for (TitanModule module : modules) {
      if (module != null) {
        module.onScreenStateChanged(screenOn);
      }
    }
  }

  public void onInCallChanged(boolean inCall) {
    Log.i("titan-sdk", "onInCallChanged, inCall: " + inCall);
    for (TitanModule module : modules) {
      if (module != null) {
        module.onInCallChanged(inCall);
      }
    }
  }

  public void onClientIpChanged(int clientIp) {
    Log.i("titan-sdk", "onClientIpChanged, ip: " + clientIp);
    for (TitanModule module : modules) {
      if (module != null) {
        module.onClientIpChanged(clientIp);
      }
    }
  }

  @Nullable public abstract EnvironmentSource getNetworkInfoProvider();

  @Nullable public abstract ReportDelegate getReportDelegate();

  @Nullable public abstract AppConfig2 getAppConfig();

  @Nullable public abstract AuthInfoProvider getAuthInfoProvider();
}
