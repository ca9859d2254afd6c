/*
 * Holds what the settings component needs: context, request parameters, a resolver for fetching,
 * and an Extras bundle of store, executor and timing values. The Builder collects values, checks
 * the required ones, fills defaults for the rest and produces the config, which SettingsManager
 * then reads through the getters.
 */
package app.settings;

import android.content.Context;

import app.settings.data.Resolver;
import app.settings.data.SettingsStore;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.settings.store.DefaultSettingsStore;

/**
 * 初始化配置
 */
public class SettingsConfig {

  /**
   * SettingsManager takes requestUrl from here when it fetches.
   */
  public static class RequestParams {
    public boolean enabled;
    public String appId;
    public String requestUrl;
  }

  public Context context;
  public RequestParams params;
  public Resolver requestService;
  public Extras extras;


  /**
   * Store, executor and timing getters of the outer class read from here, so they throw
   * NullPointerException if extras is null.
   */
  public static class Extras {

    public SettingsStore store;
    public Executor executor;
    public long cacheExpiryMillis;
    public long throttleMillis;
    public long intervalMillis;

    public Extras() {
    }


    /**
     * Throws NullPointerException for null extras, otherwise returns flag unchanged.
     */
    public static boolean requireFlag(Extras extras, boolean flag) {
      Objects.requireNonNull(extras);
      return flag;
    }


    /**
     * Same null check as requireFlag; build stores the returned value as intervalMillis.
     */
    public static long requireMillis(Extras extras, long millis) {
      Objects.requireNonNull(extras);
      return millis;
    }
  }


  public SettingsConfig(Context context, RequestParams params, Resolver requestService, Extras extras) {
    this.context = context;
    this.params = params;
    this.requestService = requestService;
    this.extras = extras;
  }


  public Context getContext() {
    return context;
  }


  public RequestParams getParams() {
    return params;
  }


  public Resolver getRequestService() {
    return requestService;
  }


  public SettingsStore getStore() {
    return extras.store;
  }


  public Executor getExecutor() {
    return extras.executor;
  }


  /**
   * Backed by the builder's intervalMillis. SettingsManager uses it as the
   * minimum gap between successful fetches.
   */
  public long getIntervalMillis() {
    return extras.intervalMillis;
  }


  public long getThrottleMillis() {
    return extras.throttleMillis;
  }


  /**
   * Checks only that extras is present and returns null; SettingsManager passes this tag to
   * SettingsStorage.load.
   */
  public String getDefaultTag() {
    Objects.requireNonNull(extras);
    return null;
  }


  public static class Builder {

    public static final long DEFAULT_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(1);

    public Context context;
    public RequestParams params;
    public SettingsStore store;
    public Executor executor;
    public long intervalMillis;
    public long cacheExpiryMillis;
    public long throttleMillis;
    public Resolver requestService;
    public boolean forceRefresh;


    /**
     * -1 marks a timing value as unset; build replaces any negative value with its default.
     */
    public Builder() {
      cacheExpiryMillis = -1;
      throttleMillis = -1;
      forceRefresh = false;
      intervalMillis = -1;
    }


    public Builder setContext(Context context) {
      this.context = context;
      return this;
    }


    public Builder setRequestService(Resolver requestService) {
      this.requestService = requestService;
      return this;
    }


    public Builder setParams(RequestParams params) {
      this.params = params;
      return this;
    }


    public Builder setInterval(long millis) {
      this.intervalMillis = millis;
      return this;
    }


    /**
     * context and requestService are required, params may stay null. A builder given only those
     * two yields a DefaultSettingsStore, a new cached thread pool, a one-hour cache expiry, a
     * two-minute throttle and a one-hour interval; the defaults are also written back into the
     * builder's fields.
     */
    public SettingsConfig build() {
      if (context == null) {
        throw new IllegalArgumentException("context不能为空");
      }
      if (requestService == null) {
        throw new IllegalArgumentException("requestService不能为空");
      }
      if (store == null) {
        store = new DefaultSettingsStore();
      }
      if (executor == null) {
        executor = Executors.newCachedThreadPool();
      }
      if (cacheExpiryMillis < 0) {
        cacheExpiryMillis = TimeUnit.HOURS.toMillis(1);
      }
      if (throttleMillis < 0) {
        throttleMillis = TimeUnit.MINUTES.toMillis(2);
      }
      if (intervalMillis < 0) {
        intervalMillis = DEFAULT_INTERVAL_MILLIS;
      }
      Extras extras = new Extras();
      extras.store = store;
      extras.executor = executor;
      extras.cacheExpiryMillis = cacheExpiryMillis;
      extras.throttleMillis = throttleMillis;
      Extras.requireFlag(extras, forceRefresh);
      extras.intervalMillis = Extras.requireMillis(extras, intervalMillis);

      // The application context is stored, not the one passed in, so a passed Activity is not kept
      // by the config.
      return new SettingsConfig(context.getApplicationContext(), params, requestService, extras);
    }
  }
}
