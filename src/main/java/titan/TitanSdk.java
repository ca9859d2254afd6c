/*
 * Process-wide dispatcher that owns the SDK's lifecycle: init stores the config and context,
 * creates the helpers, installs the log delegate, and hands listener registration and the optional
 * LBS preload to a background executor. The HTTP client and the LBS link are built lazily on first
 * request. init must run before any other method, since those methods read the config, context and
 * helpers, which stay null until then; events from the background registrations can arrive after
 * init returns.
 */
package titan;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import app.http.HttpClient;
import app.http.HttpConfig;
import app.http.HttpFactory;

import app.linkd3.LbsLinkd;
import app.linkd3.LbsLinkdConfig;
import app.linkd3.LbsLinkdFactory;

import sg.bigo.core.task.AppExecutors;
import sg.bigo.titan.NetworkReceiver;

public class TitanSdk extends ModuleDispatcher {

  public static class Holder {
    public static final TitanSdk instance = new TitanSdk();
  }

  public TitanSdk() {}

  /**
   * Null until init; read by the lazy getters and the provider accessors.
   */
  public SdkConfig config;

  private volatile HttpClient httpClient;
  private volatile LbsLinkd lbsLinkd;

  public Context context;
  /**
   * Holds the last value passed to onForegroundChanged; false until the first call.
   */
  public boolean foreground = false;
  public int processType = 1;
  public NetworkReceiver networkReceiver;
  public ConnectionManager connectionManager;
  public PhoneStateMonitor phoneStateMonitor;
  public IpChangeHandler ipChangeHandler;

  public static TitanSdk getInstance() {
    return Holder.instance;
  }

  public void init(Context context, int processType, @NonNull SdkConfig config) {
    long start = System.currentTimeMillis();
    this.config = config;
    this.context = context;
    this.processType = processType;
    networkReceiver = new NetworkReceiver();
    connectionManager = new ConnectionManager();
    phoneStateMonitor = new PhoneStateMonitor();
    ipChangeHandler = new IpChangeHandler();
    // Installed early so the timing messages below reach the app's delegate; a null delegate
    // silences them.
    Logger2.getInstance().setDelegate(config.getLogDelegate());
    checkConfig();
    // Registration runs off the calling thread, so its timing is logged separately from the
    // main-thread cost.
    AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
      @Override
      public void run() {
        long time = System.currentTimeMillis();
        networkReceiver.register(TitanSdk.this.context, TitanSdk.this);
        connectionManager.register(TitanSdk.this.context, TitanSdk.this);
        ipChangeHandler.registerIpListener();
        // The preload happens only when an LBS config was supplied.
        if (config.getLbsConfig() != null) {
          LbsLinkdFactory.preload(processType);
        }
        Logger2.getInstance().i(
            "TitanSDK",
            "titan-sdk cost " + (System.currentTimeMillis() - time)
                + "ms to initialize in the background thread");
      }
    });
    Logger2.getInstance().i(
        "TitanSDK",
        "titan-sdk cost " + (System.currentTimeMillis() - start)
            + "ms to initialize in the main thread");
  }

  public void startPhoneStateMonitor() {
    phoneStateMonitor.start(context, TitanSdk.this);
  }

  @NonNull
  public HttpClient getHttpClient() {
    // Double-checked locking: the volatile field lets later callers skip the lock, and the second
    // check stops two threads that both saw null from creating two clients.
    if (httpClient == null) {
      synchronized (this) {
        if (httpClient == null) {
          long start = System.currentTimeMillis();
          HttpConfig httpConfig = config.getHttpConfig();
          httpClient = HttpFactory.create(context, httpConfig, config.getInfoProvider(), config.getReportDelegate());
          Logger2.getInstance().i("TitanSDK", "titan-sdk cost " + (System.currentTimeMillis() - start) + "ms to create http");
        }
      }
    }
    return httpClient;
  }

  @NonNull
  public LbsLinkd getLbsLinkd() {
    if (lbsLinkd == null) {
      synchronized (this) {
        if (lbsLinkd == null) {
          long start = System.currentTimeMillis();
          LbsLinkdConfig lbsLinkdConfig = config.getLbsConfig();
          // Passes the SDK itself as the dispatcher, together with the process type given to init.
          lbsLinkd = LbsLinkdFactory.create(context, this, lbsLinkdConfig, processType);
          Logger2.getInstance().i("TitanSDK", "titan-sdk cost " + (System.currentTimeMillis() - start) + "ms to create lbsLinkd");
        }
      }
    }
    return lbsLinkd;
  }

  @Nullable
  @Override
  public EnvironmentSource getNetworkInfoProvider() {
    return config.getInfoProvider();
  }

  @Nullable
  @Override
  public ReportDelegate getReportDelegate() {
    return config.getReportDelegate();
  }

  @Nullable
  @Override public AppConfig2 getAppConfig() {
    return config.getAppConfig();
  }

  @Nullable
  @Override public AuthInfoProvider getAuthInfoProvider() {
    return config.getAuthProvider();
  }

  @Override
  public void onForegroundChanged(boolean fg) {
    // Stored before the fan-out so that modules reading foreground during the callback see the new
    // value.
    this.foreground = fg;
    super.onForegroundChanged(fg);
  }

  public void updateClientIp(int clientIp) {
    ipChangeHandler.updateClientIp(clientIp);
  }

  public final void checkConfig() {
    // Throws NullPointerException when no config is set.
    Objects.requireNonNull(config);
  }
}
