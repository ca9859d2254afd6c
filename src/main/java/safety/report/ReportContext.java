/*
 * Holds the report SDK's process-wide static state: the active ServiceConfig, the application
 * context, the init time and the DelayedTaskRunner that ReportManager posts its work to.
 * getSdkCore returns null until init has run. Token getters read through the config's
 * TokenProvider and fall back to "" or 0 when none is set, while the counters come from the
 * default SpUtils store.
 */
package safety.report;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import solrilin.ScriptReporter;
import app.bio.ActivityCollector;
import app.bio.BroadcastCollector;
import app.config.helpers.AntiHelper;
import app.config.helpers.ServiceConfig;
import app.config.helpers.TokenProvider;
import setup.AntiSdkSetup.AntiHelperImpl;
import sg.bigo.sdk.solrilin.common.DelayedTaskRunner;
import app.util.SpUtils;

import java.util.HashSet;
import java.util.Set;

public final class ReportContext {

  /**
   * init replaces this only when it is given a non-null config; otherwise the default stays in
   * use.
   */
  public static ServiceConfig config = ServiceConfig.createDefault();

  public static long initTime = 0;

  @SuppressLint("StaticFieldLeak")
  public static Context appContext = null;
  public static DelayedTaskRunner sdkCore;

  public static Context getContext() {
    return appContext;
  }

  public static ServiceConfig getConfig() {
    return config;
  }

  /**
   * The uid is the provider's refresh token, so swapping the provider changes the uid and the
   * token together.
   */
  public static String getUid() {
    TokenProvider tokenHelper = config.getTokenHelper();
    if (tokenHelper != null) {
      return tokenHelper.getRefreshToken();
    }

    return "";
  }

  public static int getAuType() {
    TokenProvider tokenHelper = config.getTokenHelper();
    if (tokenHelper != null) {
      return tokenHelper.type();
    }
    return 0;
  }

  /**
   * An absent key gives a new empty HashSet; updateToken adds to the result and then writes it
   * back with putStringSet.
   */
  public static Set<String> getUids() {
    Set<String> uids = SpUtils.getDefaultInstance().getStringSet("uids", null);
    if (uids == null) {
      uids = new HashSet<>();
    }
    return uids;
  }

  public static String getToken() {
    TokenProvider tokenHelper = config.getTokenHelper();
    if (tokenHelper != null) {
      return tokenHelper.getAccessToken();
    }
    return "";
  }

  public static DelayedTaskRunner getSdkCore() {
    return sdkCore;
  }

  /**
   * The contains check and the 0 default give the same result for a missing key; a stored score is
   * returned as it is.
   */
  public static int getRobotScore() {
    if (SpUtils.getDefaultInstance().contains("rob")) {
      return SpUtils.getDefaultInstance().getInt("rob", 0);
    } else {
      return 0;
    }
  }

  public static int getPreSubmitCount() {
    if (SpUtils.getDefaultInstance().contains("pre_submit_count")) {
      return SpUtils.getDefaultInstance().getInt("pre_submit_count", 0);
    } else {
      return 0;
    }
  }

  public static void init(@NonNull Context context, ServiceConfig _config) {

    initTime = System.currentTimeMillis();

    // An Application is kept directly, and any other context is swapped for its application
    // context, so the static field does not hold an activity.
    if (context instanceof Application) {
      appContext = context;
    } else {
      appContext = context.getApplicationContext();
    }

    if (_config != null) {
      config = _config;
    }

    // A repeated init shuts down the previous runner before replacing it with one built on the
    // config's work thread helper.
    if (ReportContext.sdkCore != null) {
      ReportContext.sdkCore.shutdown();
    }

    ReportContext.sdkCore = new DelayedTaskRunner(ReportContext.config.getWorkThreadHelper());

    {
      ActivityCollector.getInstance().start();
      BroadcastCollector.getInstance().start();
    }

    AntiHelper antiHelper = ReportContext.config.getAntiHelper();

    // With an AntiHelper set, the two enable steps are scheduled 500 and 1000 ms ahead, and the
    // helper is told at the start and after each one is scheduled. The cast requires an
    // AntiHelperImpl, or a ClassCastException is thrown.
    if (antiHelper != null) {
      ((AntiHelperImpl) antiHelper).onInitStart();
      ScriptReporter.scheduleEnablePs(500L);

      ((AntiHelperImpl) antiHelper).onPsScheduled();

      ScriptReporter.scheduleEnableGg(1000L);

      ((AntiHelperImpl) antiHelper).onGgScheduled();
    }
  }

  public static long getInitTime() {
    return initTime;
  }

}
