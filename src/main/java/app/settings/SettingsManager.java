/*
 * Fetches remote settings and distributes them through static state. fetchIfDue gates each request
 * on the success interval, network availability and a request throttle, calls the configured
 * resolver, and on success passes the response to applyResponse, which updates the settings
 * factory and local broadcaster, reloads stored data and notifies every listener. Nearly every
 * method reads config, so init must run first.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.settings.data.SettingsData;
import app.settings.data.SettingsResponse;

import app.settings.api.LocalSettings;
import app.settings.api.Settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.settings.local.LocalBroadcaster;

import app.util7.AppContext;
import app.settings.core.LocalSettingsFactory;
import app.settings.core.NetworkChecker;
import app.settings.core.SettingsFactory;
import app.settings.core.SettingsStorage;

import app.settings2.DefaultResolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsManager {

  @SuppressLint("StaticFieldLeak")
  public static volatile SettingsConfig config;

  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Maps each listener to whether it must be called on the main thread; adding the same listener
   * again replaces its flag.
   */
  public static final ConcurrentHashMap<SettingsListener, Boolean> listeners = new ConcurrentHashMap<>();
  public static final SettingsFactory settingsFactory = new SettingsFactory();
  public static final LocalSettingsFactory localSettingsFactory = new LocalSettingsFactory();

  /**
   * Wall-clock times of the last applied success and the last attempted request; zero means none
   * yet.
   */
  public static long lastSuccessMillis = 0L;
  public static long lastRequestMillis = 0L;
  /**
   * True while fetchIfDue is requesting; syncInBackground schedules nothing while it is set.
   */
  public static volatile boolean syncInProgress = false;


  public static void fetchSettingsNow(boolean forceRefresh) {
    fetchIfDue(forceRefresh);
  }


  @NonNull
  public static <T> T getSettings(Class<T> tClass) {
    // Settings subtypes go to the remote factory, LocalSettings subtypes to the local one, both
    // with an empty tag; any other class throws.
    if (Settings.class.isAssignableFrom(tClass)) {
      return settingsFactory.getSettings(tClass, config, "");
    } else if (LocalSettings.class.isAssignableFrom(tClass)) {
      return localSettingsFactory.getSettings(tClass, config, "");
    } else {
      throw new IllegalArgumentException("tClass必须是ISettings或ILocalSettings的子类");
    }

  }


  /**
   * 设置必要的配置项，必须执行初始化否则会抛出异常
   *
   * @param cfg 配置
   */
  @Deprecated
  public static void init(SettingsConfig cfg) {
    config = cfg;
    AppContext.setAppContext(config.getContext());
  }


  /**
   * 注册Settings状态监听器
   */
  public static void addListener(SettingsListener listener, boolean isMainThread) {
    listeners.put(listener, isMainThread);
  }


  /*
   * 在配置的Executor中异步拉取配置
   */
  public static void syncInBackground(final boolean forceRefresh) {
    if (syncInProgress) {
      return;
    }
    config.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        fetchSettingsNow(forceRefresh);
      }
    });
  }


  /**
   * Only a top-level code of 200 marks success. In each configList entry, status 1 puts key and
   * value into the settings, and from 1 with a non-empty abflag maps key to abflag in vidInfo, so
   * an entry with status 1, from 1 and abflag "a" lands in both. Malformed JSON sets success false
   * but still returns empty settings and vidInfo.
   */
  public static SettingsResponse parseResponse(String response) {
    SettingsResponse responseResult = new SettingsResponse();
    JSONObject appSetting = new JSONObject();
    JSONObject vidInfo = new JSONObject();
    try {
      JSONObject jsonObject = new JSONObject(response);
      int code = jsonObject.optInt("code", 0);
      if (code == 200) {
        responseResult.success = true;
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
          JSONArray configList = dataObj.optJSONArray("configList");
          if (configList != null) {
            for (int i = 0; i < configList.length(); i++) {
              JSONObject configObj = configList.optJSONObject(i);
              int status = configObj.optInt("status", -1);
              int from = configObj.optInt("from", 2);
              String itemKey = configObj.optString("key");
              String itemValue = configObj.optString("value");
              configObj.optString("version");
              String abflag = configObj.optString("abflag");
              if (status == 1) {
                appSetting.put(itemKey, itemValue);
              }
              if (from == 1 && !TextUtils.isEmpty(abflag)) {
                vidInfo.put(itemKey, abflag);
              }
            }
          }
        }
      }
    } catch (JSONException e) {
      responseResult.success = false;
    }
    SettingsData settingsData = new SettingsData(appSetting, null);
    responseResult.settingsData = settingsData;
    responseResult.vidInfo = vidInfo;
    return responseResult;
  }


  public static void fetchIfDue(boolean forceRefresh) {
    long currentTimeMillis = System.currentTimeMillis();
    // Unforced fetches within the interval of the last success return at once: with a one-hour
    // interval, calls up to exactly one hour after a success are skipped.
    if (!forceRefresh && currentTimeMillis - lastSuccessMillis <= config.getIntervalMillis()) {
      return;
    }
    if (!forceRefresh && !NetworkChecker.isNetworkAvailable(config.getContext())) {
      return;
    }
    // Unforced requests are also spaced by the throttle, counted from the last attempt whether or
    // not it succeeded; with a two-minute throttle, a failed attempt blocks retries for those two
    // minutes.
    if (forceRefresh || currentTimeMillis - lastRequestMillis > config.getThrottleMillis()) {
      syncInProgress = true;
      lastRequestMillis = currentTimeMillis;
      String requestUrl = config.getParams().requestUrl;
      // Any Resolver that is not a DefaultResolver throws ClassCastException here.
      DefaultResolver requestService = (DefaultResolver) config.getRequestService();
      SettingsResponse settingsResponse = requestService.resolve(requestUrl);
      if (settingsResponse.success) {
        applyResponse(settingsResponse);
        lastSuccessMillis = currentTimeMillis;
      }
      syncInProgress = false;
    }
  }


  /**
   * Listeners receive what SettingsStorage loads for the default tag, not the response object
   * itself.
   */
  public static void applyResponse(SettingsResponse response) {
    SettingsData settingsData = response.settingsData;
    if (settingsData != null) {
      settingsFactory.update(settingsData, config);
    }
    JSONObject vidInfo = response.vidInfo;
    if (vidInfo != null) {
      LocalBroadcaster.getInstance(AppContext.getAppContext()).updateVidInfo(vidInfo);
    }
    SettingsStorage storage = SettingsStorage.getInstance(AppContext.getAppContext());
    String tag = config.getDefaultTag();
    final SettingsData notifyData = storage.load(tag);

    for (Map.Entry<SettingsListener, Boolean> entry : listeners.entrySet()) {
      boolean runOnUiThread = entry.getValue();
      // Main-thread listeners get a posted call that runs later; the rest are called synchronously
      // on the fetching thread.
      if (runOnUiThread) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            entry.getKey().onSettingsUpdated(notifyData);
          }
        });
      } else {
        entry.getKey().onSettingsUpdated(notifyData);
      }
    }
  }
}
