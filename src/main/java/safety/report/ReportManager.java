/*
 * Builds and sends one risk report per submit call and keeps a persistent robot score between
 * calls. scheduleSubmit posts a ScheduleTask to the ReportContext runner after firstDelay; that
 * task attaches ViewTracker to the window and posts a SubmitTask after period, which then calls
 * submit. submit stops tracking, updates the robot score, and gathers the attestation result, the
 * common fields and the tracker's sensor JSON. It packs these natively into sdk_info when it can,
 * or as plain JSON otherwise, and hands the whole object to ScoreSubmitter. updateToken publishes
 * token changes to Observers.
 */
package safety.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;

import solrilin.AntiLogger;
import solrilin.NativeBridgeHelper;
import app.util7.NativeLoader2;
import app.bio.ExceptionCollector;
import app.bio.GyroscopeCollector;
import app.bio.StatisticCollector;
import app.config.helpers.CommonFields;
import app.config.helpers.ServiceConfig;
import app.config.helpers.TokenProvider;
import app.safetynet.SafetyNetAttestation;
import app.score2.ScoreSubmitter;
import app.score2.SubmitCallback;
import setup.AntiSdkSetup.CommonFieldsImpl;
import sg.bigo.sdk.solrilin.bio.models.EventModel;
import sg.bigo.sdk.solrilin.bio.models.GyroscopeEventModel;
import sg.bigo.sdk.solrilin.bio.models.StatisticEventModel;
import sg.bigo.sdk.solrilin.common.CommonFieldsBuilder;
import app.track.ViewTracker;
import app.util.CryptoHelper;
import app.util.SpUtils;

import java.util.List;
import java.util.Observable;
import java.util.Set;

import org.json.JSONObject;

public class ReportManager extends Observable {

  public final static String TAG = ReportManager.class.getSimpleName();

  /**
   * This flag is static, so it guards init once per process even though init is an instance
   * method.
   */
  public static boolean initialized = false;

  @SuppressLint("StaticFieldLeak")
  public final static ReportManager INSTANCE = new ReportManager();

  /**
   * Each task runs once and posts exactly one SubmitTask, so period is the gap between attaching
   * the window and submitting, not a repeat interval.
   */
  private class ScheduleTask implements Runnable {
    private class SubmitTask implements Runnable {

      private final ScheduleTask scheduleTask;

      SubmitTask(ScheduleTask task) {
        scheduleTask = task;
      }

      /**
       * Any throwable from submit is recorded and passed to the callback only when a callback
       * exists; with a null callback it is dropped.
       */
      @Override
      public void run() {
        try {
          scheduleTask.manager.submit(scheduleTask.metaData, scheduleTask.callback);
        } catch (Throwable throwable) {
          if (scheduleTask.callback != null) {
            ExceptionCollector.getInstance().recordException(throwable);
            scheduleTask.callback.onFailure(throwable);
          }
        }
      }
    }

    final Window window;
    final long period;
    final JSONObject metaData;
    final SubmitCallback callback;
    final ReportManager manager;

    public ScheduleTask(ReportManager _client, Window _window, JSONObject _metaData,
                        SubmitCallback _callback, long _period) {
      this.manager = _client;
      this.window = _window;
      this.metaData = _metaData;
      this.callback = _callback;
      this.period = _period;
    }

    @Override
    public void run() {
      manager.attachWindow(window);

      ReportContext.getSdkCore().postDelayed(new SubmitTask(this), period);
    }
  }


  public static ReportManager getInstance() {
    return INSTANCE;
  }
  public static ReportManager getSharedInstance() {
    return INSTANCE;
  }


  /**
   * synchronized together with the static flag means ReportContext.init runs at most once even
   * with concurrent callers; configs passed to later calls are ignored.
   */
  public synchronized void init(@NonNull Context context, ServiceConfig config) {

    if (!initialized) {
      ReportContext.init(context, config);
      initialized = true;
    }
  }

  /**
   * Requires init first, because getSdkCore is null until ReportContext.init runs. The logged time
   * covers only the posting, not the submit.
   */
  public void scheduleSubmit(Window window, long firstDelay, long period, JSONObject metaData,
                             SubmitCallback callback) {
    long schTime = System.currentTimeMillis();

    ReportContext.getSdkCore().postDelayed(
        new ScheduleTask(this, window, metaData, callback, period),
        firstDelay);

    long endTime = System.currentTimeMillis();

    AntiLogger.logVerbose(TAG, "schedule time :" + (endTime - schTime));
  }

  public void attachWindow(Window window) {
    if (window != null) {
      ViewTracker.getInstance().attach(window);
    }
  }

  /**
   * Needs at least three gyroscope events; with fewer, the score is left untouched. The loop
   * counts how many leading events exactly match the first reading, so i equals the size only when
   * every reading is identical.
   */
  public final void updateRobotScore() {

    List<EventModel> events = GyroscopeCollector.getInstance().getEvents();
    if (events.size() >= 3) {
      GyroscopeEventModel last = (GyroscopeEventModel) events.get(0);
      float x = last.x;
      float y = last.y;
      float z = last.z;

      int i = 1;
      while (i < events.size()) {
        GyroscopeEventModel lastModel = (GyroscopeEventModel) events.get(i);
        if (lastModel.x == x && lastModel.y == y && lastModel.z == z) {
          i++;
        } else {
          break;
        }
      }

      // Identical gyroscope readings across all events raise the robot score, otherwise it decays
      if (i == events.size()) {
        if (SpUtils.getDefaultInstance().contains("rob")) {
          int score = SpUtils.getDefaultInstance().getInt("rob", 0);
          SpUtils.getDefaultInstance().putInt("rob", ++score);
        } else {
          SpUtils.getDefaultInstance().putInt("rob", 1);
        }
      } else {
        if (SpUtils.getDefaultInstance().contains("rob")) {
          int score = SpUtils.getDefaultInstance().getInt("rob", 0);
          // The score floors at 0: with 0 stored, a varied run writes nothing, and with 2 stored
          // it becomes 1, while an all-identical run from 2 gives 3.
          if (score > 0) {
            SpUtils.getDefaultInstance().putInt("rob", --score);
          }
        } else {
          SpUtils.getDefaultInstance().putInt("rob", 0);
        }
      }
    }

  }

  /**
   * submit calls this only after a successful send that had a non-empty attestation result.
   */
  public final void recordSubmitTime() {
    SpUtils.getDefaultInstance().putLong("last_submit_jws_timestamp", System.currentTimeMillis());
  }

  public void submit(final JSONObject metaData, final SubmitCallback callback) {
    AntiLogger.logVerbose(TAG, "begin to submit.");

    // Stops any tracking started by attachWindow before the tracker's JSON is read below.
    if (ViewTracker.getInstance().isTracking()) {
      ViewTracker.getInstance().stop();
    }

    updateRobotScore();

    final SafetyNetAttestation safetyNetHelper = new SafetyNetAttestation();

    // Each part is gathered in its own try block, so a failing attestation, common-field build or
    // tracker leaves only that part null, and the report is still sent with the rest.
    JSONObject jwsResult = null;
    try {
      safetyNetHelper.start();
      jwsResult = safetyNetHelper.toJson();
      AntiLogger.logVerbose(TAG, jwsResult.toString());
    } catch (Exception e) {
      AntiLogger.logWarn(TAG, e.toString());
    }

    JSONObject common = null;
    try {
      common = CommonFieldsBuilder.buildCommonFields();
      if (metaData != null) {
        common.put("meta", metaData);
      }
    } catch (Exception e) {
      AntiLogger.logWarn(TAG, e.toString());
    }

    JSONObject sensor = null;
    try {
      ViewTracker tracker = ViewTracker.getInstance();
      sensor = tracker.toJson();
    } catch (Exception e) {
      AntiLogger.logWarn(TAG, e.toString());
    }

    CommonFields fields = ReportContext.getConfig().getCommonFieldsHelper();

    JSONObject info = new JSONObject();

    try {
      info.put("timestamp", System.currentTimeMillis());
      info.put("prev_n", ReportContext.getPreSubmitCount());
      info.put("sdk_version", getSdkVersion());
      info.put("os_type", 2);
      info.put("os_info", android.os.Build.FINGERPRINT);
      info.put("env", ReportState.getState());


      // Without a CommonFields helper, the appid and client_version keys are left out; a helper
      // that is not a CommonFieldsImpl throws ClassCastException, which the outer catch passes to
      // the callback.
      if (fields != null) {
        info.put("appid", ((CommonFieldsImpl) fields).getAppId());
        info.put("client_version", ((CommonFieldsImpl) fields).getClientVersion());
      }

      info.put("uid", ReportContext.getUid());
      info.put("au_type", ReportContext.getAuType());

      // ensure ends up true only if the native loader is available and packInfo returns non-empty
      // bytes, which CryptoHelper encodes into sdk_info. Otherwise it is false and sdk_info falls
      // back to the plain JSON built below.
      boolean ensure = NativeLoader2.isAvailable();

      String sdkInfo = "";

      if (ensure) {
        byte[] bytes = NativeBridgeHelper.packInfo(
            ReportContext.getUid(),
            ReportContext.getToken(),
            jwsResult != null ? jwsResult.toString() : null,
            sensor != null ? sensor.toString() : null,
            common != null ? common.toString() : null
        );

        if (bytes != null && bytes.length > 0) {
          sdkInfo = new String(CryptoHelper.getInstance().encode(bytes));
        } else {
          AntiLogger.logWarn(TAG, "Ensure loaded but sdk info is null!");
          ensure = false;
        }
      }

      // In the fallback object, null parts are left out entirely, since org.json's put with a null
      // value removes the key.
      if (TextUtils.isEmpty(sdkInfo)) {
        JSONObject sdkInfoJson = new JSONObject();

        sdkInfoJson.put("token", ReportContext.getToken());
        sdkInfoJson.put("google", jwsResult != null ? jwsResult.toString() : null);
        sdkInfoJson.put("sensor", sensor != null ? sensor.toString() : null);
        sdkInfoJson.put("common", common != null ? common.toString() : null);

        sdkInfo = sdkInfoJson.toString();
      }

      info.put("ensure", ensure);
      info.put("sdk_info", sdkInfo);

      AntiLogger.logVerbose(TAG, "submit size = " + info.toString().length());

      ScoreSubmitter client = new ScoreSubmitter();
      // Failures are forwarded unchanged. On success, the submit time is recorded only when the
      // attestation produced a non-empty result, and then code, msg and score are forwarded.
      client.submit(info, new SubmitCallback() {
        @Override
        public void onFailure(Throwable throwable) {
          if (callback != null) {
            callback.onFailure(throwable);
          }
        }

        @Override
        public void onSuccess(int code, String msg, int score) {
          String jwsBall = safetyNetHelper.getJwsResult();
          if (!TextUtils.isEmpty(jwsBall)) {
            recordSubmitTime();
          }
          if (callback != null) {
            callback.onSuccess(code, msg, score);
          }
        }
      });

    } catch (Throwable throwable) {
      // Any throwable raised while building or sending, such as a JSON or cast error, is logged
      // and passed to the callback if one was given.
      AntiLogger.logError(TAG, throwable.toString());
      if (callback != null) {
        callback.onFailure(throwable);
      }
    }

  }

  /**
   * Every non-null provider's refresh token is added to the stored uids, even when it matches the
   * current one; the set collapses duplicates.
   */
  public void updateToken(TokenProvider tokenProvider) {

    if (tokenProvider != null) {
      Set<String> uids = ReportContext.getUids();
      uids.add(tokenProvider.getRefreshToken());
      SpUtils.getDefaultInstance().putStringSet("uids", uids);
    }

    // Observers are notified only when the refresh token differs from the current uid; setChanged
    // must come first, or notifyObservers does nothing.
    if (tokenProvider != null && !TextUtils.equals(ReportContext.getUid(), tokenProvider.getRefreshToken())) {
      ReportContext.getConfig().setTokenHelper(tokenProvider);

      setChanged();
      notifyObservers(tokenProvider);
    }
  }

  public boolean isSupported() {
    return NativeBridgeHelper.isSuspicious();
  }

  public boolean isBlocked() {
    return NativeBridgeHelper.isCiEnabled();
  }

  /**
   * Sent as sdk_version in each report.
   */
  public int getSdkVersion() {
    return 7;
  }

  /**
   * Measures the native call's duration in milliseconds and records it as a scan statistic before
   * returning the result unchanged.
   */
  public String getEnvInfo() {
    long start = System.currentTimeMillis();

    String info = NativeBridgeHelper.getCheckKey();

    StatisticCollector.getInstance().recordStatistic(StatisticEventModel.STAT_ID_SCAN_ENV, System.currentTimeMillis() - start);

    return info;
  }

  /**
   * Uses the same timing as getEnvInfo but records it under the short-scan statistic id; fator is
   * passed to the native call as it is.
   */
  public byte[] getEnvInfoBytes(String fator) {
    long start = System.currentTimeMillis();

    byte[] info = NativeBridgeHelper.getFactorKey(fator);

    StatisticCollector.getInstance().recordStatistic(StatisticEventModel.STAT_ID_SCAN_ENV_SHORTLY, System.currentTimeMillis() - start);

    return info;
  }
}
