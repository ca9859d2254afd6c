/*
 * Holds the collaborators that TitanSdk is configured with: HTTP and LBS configs, log and report
 * delegates, and the environment, app and auth providers. Values are set through Builder or
 * directly on the public fields, and any that are left unset read back as null.
 */
package titan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.http.HttpConfig;

import app.linkd3.LbsLinkdConfig;

public class SdkConfig {
  public HttpConfig httpConfig;
  public LbsLinkdConfig lbsConfig;
  public LogDelegate logDelegate;
  public EnvironmentSource infoProvider;
  public ReportDelegate reportDelegate;
  public AppConfig2 appConfig;
  public AuthInfoProvider authProvider;

  @Nullable
  public HttpConfig getHttpConfig() {
    return httpConfig;
  }

  /**
   * TitanSdk skips the LBS preload when this is null.
   */
  @Nullable
  public LbsLinkdConfig getLbsConfig() {
    return lbsConfig;
  }

  @Nullable
  public LogDelegate getLogDelegate() {
    return logDelegate;
  }

  @NonNull
  public EnvironmentSource getInfoProvider() {
    return infoProvider;
  }

  @Nullable
  public ReportDelegate getReportDelegate() {
    return reportDelegate;
  }

  @Nullable
  public AppConfig2 getAppConfig() {
    return appConfig;
  }

  @Nullable
  public AuthInfoProvider getAuthProvider() {
    return authProvider;
  }

  public static class Builder {
    /**
     * The single instance that every setter mutates in place.
     */
    public SdkConfig config;

    public Builder() {
      config = new SdkConfig();
    }

    @NonNull
    public Builder setHttpConfig(HttpConfig httpConfig) {
      config.httpConfig = httpConfig;
      return this;
    }

    @NonNull
    public Builder setLbsConfig(LbsLinkdConfig linkdConfig) {
      config.lbsConfig = linkdConfig;
      return this;
    }

    @NonNull
    public Builder setReportDelegate(ReportDelegate reportDelegate) {
      config.reportDelegate = reportDelegate;
      return this;
    }

    @NonNull
    public Builder setLogDelegate(LogDelegate logDelegate) {
      config.logDelegate = logDelegate;
      return this;
    }

    @NonNull
    public Builder setInfoProvider(DeviceInfo infoProvider) {
      config.infoProvider = infoProvider;
      return this;
    }

    @NonNull
    public Builder setAppConfig(AppConfig2 appConfig) {
      config.appConfig = appConfig;
      return this;
    }

    @NonNull
    public  Builder setAuthProvider(AuthInfoProvider authInfoProvider) {
      config.authProvider = authInfoProvider;
      return this;
    }

    @NonNull
    public SdkConfig build() {
      // Returns the same object the setters wrote to, not a copy: later setter calls still change
      // it, and repeated build calls return one instance.
      return config;
    }
  }

}
