/*
 * Sets up process-wide state as the app starts and builds a set of startup tasks that a dispatcher
 * runs. attachBaseContext fixes the build-type flags, stores the base context, records the current
 * process name in channelName and stamps start times. onCreate then sets up globals and creates
 * each task, links some of them with dependsOn, and registers them with ServiceRegistry. Only at
 * the end does it hand ServiceRegistry.getTasks() to the ConfigBuilder holder, which starts them
 * with ThreadPolicy. Later init methods read fields that earlier ones set, so the call order in
 * onCreate matters, and several tasks are created only once AppPref reports the privacy policy as
 * agreed.
 */
package sg.bigo.fire

import android.app.Application
import android.content.Context
import android.os.SystemClock
import app.solrilin2.SolriLinService
import app.boot.BootPath
import push.PushSdkBridge
import app.channel.ChannelSwitchHandler
import debug.DebugTools
import deeplink.NativeRouteRegistrar
import device.LiveInitTask
import dispatcher.ConfigBuilder
import env.EnvConfig
import env.FeatureFlags
import flutter.callback.FlutterPageNavigator
import framework.FrameworkInitializer
import app.fresco.FrescoInitTask
import imsdk.ImSdkTask
import app.ipc.LbsLinkdWorker
import app.log2.LogTask
import mmkv.MmkvInitializer
import nimbus.NimbusSdkInitPlugin
import app.prefs.AppPref
import app.prefs.UserPrefs
import app.titan.TitanProcess
import app.push2.PushTask
import redpoint2.RedPointHandler
import app.deviceid.RuntimeMode
import app.device.StaticSdkPlugin
import services.ServiceLocator
import app.settings2.SettingsSdkListener
import crashreport.CrashModule
import crashreport.CrashSdk
import sg.bigo.apmsdk.ApmInstaller
import sg.bigo.fire.deeplink.DeepLinkWeihuiActivity
import sg.bigo.fire.network.NetworkReceiver
import sg.bigo.opensdk.rtm.rtmexchangekey.ExchangeKeyConfig
import svga.SvgaInitializer
import task.ServiceRegistry
import task.ThreadPolicy
import trace.ActivityNavigator
import trace.ExchangeKeyProvider
import trace.StartupMonitor
import app.util7.AppContext
import app.util7.NativeLoader2 as NativeLoader
import app.util7.ProcessUtils2
import app.version.VersionInitTask

/**
 * Application入口类
 */
class MainApplication : Application(), RuntimeMode {

    /**
     * Each task field stays null until its init method runs in onCreate, and stays null for good
     * when that method's gate (privacy consent, process check) is false; later init methods read
     * these fields to add dependencies.
     */
    private var bootstrapTask: LogTask? = null
    private var storageManager: NimbusSdkInitPlugin? = null
    private var loginManager: StaticSdkPlugin? = null
    private var analyticsManager: CrashModule? = null
    private var eventManager: FrescoInitTask? = null
    private var appChannel: LbsLinkdWorker? = null
    private var pluginManager: SettingsSdkListener? = null
    private var roomManager: VersionInitTask? = null
    private var mediaManager: PushTask? = null
    private var chatManager: SolriLinService? = null
    private var giftManager: ChannelSwitchHandler? = null
    private var crashReporter: ImSdkTask? = null
    private var liveManager: LiveInitTask? = null
    private var sessionManager: TitanProcess? = null
    /**
     * Process name read in attachBaseContext, or empty when ProcessUtils2 returns null; isTest,
     * isDebug, TitanProcess and LbsLinkdWorker all read it, so it must be set before onCreate
     * runs.
     */
    private var channelName = ""

    internal fun getAppChannel(): LbsLinkdWorker? {
        return appChannel
    }

    fun getMediaManager(): PushTask? {
        return mediaManager
    }

    fun getChatManager(): SolriLinService? {
        return chatManager
    }

    fun getLiveManager(): LiveInitTask? {
        return liveManager
    }

    /**
     * True when ProcessUtils2 judges channelName to be the main process; onCreate uses it to gate
     * debug tools, page opening and kick-off handling, and passes it to ApmInstaller,
     * VersionInitTask, ImSdkTask and PushTask.
     */
    override fun isTest(): Boolean = ProcessUtils2.isMainProcess(channelName)

    override fun isDebug(): Boolean = ProcessUtils2.isServiceProcess(channelName)

    public override fun attachBaseContext(base: Context) {
        // The build-type flags are set before super.attachBaseContext, so they are already in
        // place for anything the base call sets off.
        initRoomManagerStage()
        super.attachBaseContext(base)
        AppContext.setAppContext(base)
        channelName = ProcessUtils2.getProcessName().orEmpty()
        MmkvInitializer.init(this)
        // CrashSdk.uploadInterval and ApmInstaller.startTime both get the elapsed-realtime clock,
        // which counts from boot and ignores wall-clock changes, taken right after MMKV setup.
        CrashSdk.uploadInterval = SystemClock.elapsedRealtime()
        ApmInstaller.startTime = SystemClock.elapsedRealtime()
    }

    /**
     * 设置包类型标记
     */
    fun initRoomManagerStage() {
        FeatureFlags.isAlwaysFalse()
        // Fixed values whatever the process: debug off, release on, alpha off.
        AppContext.setDebugMode(false)
        FeatureFlags.isAlwaysTrue()
        AppContext.setRelease(true)
        AppContext.setAlpha(false)
    }

    override fun onCreate() {
        super.onCreate()
        // 日志环境初始化
        EnvConfig.init()
        // debug包/测试包设置调试开关
        if (isTest()) {
            DebugTools.init()
        }

        // Registered with the application context, so the receiver is not tied to any activity's
        // lifetime.
        NetworkReceiver.getInstance().register(applicationContext)

        initRtmKey()

        //全局Context初始化
        AppContext.init(this)

        // Each ServiceLocator lookup here uses a safe call, so a service that is not found is
        // skipped without error.
        ServiceLocator.get(PushSdkBridge::class.java)?.attach(this)

        initBootstrap()
        initLoginManager()
        initCrashModule()

        StartupMonitor.onBootPathStart()
        // ApmInstaller receives two boot paths, one starting at SplashActivity and one at
        // DeepLinkWeihuiActivity, along with the two process checks.
        val splashPath = BootPath(SplashActivity::class.java, 2)
        StartupMonitor.onBootPathNext()
        val loginPath = BootPath(DeepLinkWeihuiActivity::class.java, 2)
        val startupPaths = arrayOf(splashPath, loginPath)
        ApmInstaller.install(this, isTest(), isDebug(), startupPaths)

        // initSession must come before initAppChannel and initChatManager, and initAppChannel
        // before initMediaManager, since those read sessionManager and appChannel;
        // initLoginManager, called earlier, supplies loginManager to initLiveManager.
        initSession()
        initStorageManager()
        initEventManager()
        initAppChannel()
        initPluginManager()
        initRoomManager()
        initKqService()
        initMediaManager()
        initChatManager()
        initRouting()
        initChannelConfig()
        initAnalytics()
        initLiveManager()
        recordFirstLaunchTime()

        // The holder is given the tasks that the init methods above registered and is started with
        // ThreadPolicy, so every init call has to come before this block.
        val taskHolder = ConfigBuilder.create()
        StartupMonitor.onStart()
        taskHolder.setLogEnabled(true)
        taskHolder.addTasks(ServiceRegistry.getTasks())
        taskHolder.start(ThreadPolicy)

        ServiceLocator.get(FlutterPageNavigator::class.java)?.init(this)
        // Flutter pages open deep links through the native route native://page/deeplink.
        NativeRouteRegistrar().registerDeeplinkRoute()
        // Only the main process opens the navigator and registers for the server ending the
        // session.
        if (isTest()) {
            ServiceLocator.get(ActivityNavigator::class.java)?.open()
            // The main process listens for the server ending the session (kick-off).
            ServiceLocator.get(account.ActivityNavigator::class.java)?.registerKickOff()
        }

        FrameworkInitializer.install(this)
    }

    /**
     * 首次记录限制起始时间
     */
    fun recordFirstLaunchTime() {
        // The stored value is kept once set: 0 means it was never stored, so the first launch
        // saves the current wall-clock milliseconds, and every later launch leaves that value as
        // it is.
        var restrictionsMills = UserPrefs.INSTANCE.imMessageRestrictionsMills
        StartupMonitor.onRestrictionsInit()
        if (restrictionsMills == 0L) {
            restrictionsMills = System.currentTimeMillis()
            UserPrefs.INSTANCE.imMessageRestrictionsMills = restrictionsMills
        }
    }

    fun initSession() {
        // TitanProcess receives channelName, so it knows which process it is running in.
        sessionManager = TitanProcess(channelName).also {
            it.runOn(ThreadPolicy)
            ServiceRegistry.register(it)
        }
    }

    fun initRtmKey() {
        ExchangeKeyConfig.init(ExchangeKeyProvider)
    }

    fun initCrashModule() {
        analyticsManager = CrashModule(this).also {
            it.runOn(ThreadPolicy)
            ServiceRegistry.register(it)
        }
    }

    fun initLiveManager() {
        // Created only when consent is stored and this is the main process; because
        // initLoginManager uses the same consent check earlier in onCreate, loginManager is
        // normally set here and becomes a dependency.
        if (AppPref.sharedInstance.isPrivacyAgreed && isTest()) {
            liveManager = LiveInitTask(this)
            loginManager?.let {
                getLiveManager()?.dependsOn(it)
            }
            liveManager?.let {
                ServiceRegistry.register(it)
            }
        }
    }

    fun initLoginManager() {
        if (AppPref.sharedInstance.isPrivacyAgreed) {
            loginManager = StaticSdkPlugin().also {
                it.runOn(ThreadPolicy)
                ServiceRegistry.register(it)
            }
        }
    }

    fun initBootstrap() {
        bootstrapTask = LogTask().also {
            it.runOn(ThreadPolicy)
            ServiceRegistry.register(it)
        }
    }

    fun initStorageManager() {
        storageManager = NimbusSdkInitPlugin(this).also {
            it.runOn(ThreadPolicy)
            ServiceRegistry.register(it)
        }
    }

    fun initPluginManager() {
        pluginManager = SettingsSdkListener(this).also {
            it.runOn(ThreadPolicy)
            ServiceRegistry.register(it)
        }
    }

    fun initEventManager() {
        eventManager = FrescoInitTask(this).also {
            it.runOn(ThreadPolicy)
            ServiceRegistry.register(it)
        }
    }

    fun initAppChannel() {
        // Depends on both bootstrapTask and sessionManager; both are set unconditionally by
        // initBootstrap and initSession earlier in onCreate, and no runOn call is made for this
        // task.
        appChannel = LbsLinkdWorker(channelName)
        bootstrapTask?.let {
            getAppChannel()?.dependsOn(it)
        }
        sessionManager?.let {
            getAppChannel()?.dependsOn(it)
        }
        appChannel?.let {
            ServiceRegistry.register(it)
        }
    }

    fun initRoomManager() {
        roomManager = VersionInitTask(this, isTest()).also {
            it.runOn(ThreadPolicy)
            ServiceRegistry.register(it)
        }
    }

    /**
     * Fetching the handler and calling reset once at startup runs its setup.
     */
    fun initKqService() {
        //调用一次，进行初始化操作
        ServiceLocator.get(RedPointHandler::class.java)?.reset()
    }

    fun initMediaManager() {
        if (AppPref.sharedInstance.isPrivacyAgreed) {
            // Depends on appChannel, which initAppChannel always sets earlier in onCreate.
            mediaManager = PushTask(isTest())
            appChannel?.let {
                getMediaManager()?.dependsOn(it)
            }
            mediaManager?.let {
                ServiceRegistry.register(it)
            }
        }
    }

    fun initChatManager() {
        if (AppPref.sharedInstance.isPrivacyAgreed) {
            // Depends on sessionManager, set by initSession earlier.
            chatManager = SolriLinService(this)
            sessionManager?.let {
                getChatManager()?.dependsOn(it)
            }
            chatManager?.let {
                ServiceRegistry.register(it)
            }
        }
    }

    fun initRouting() {
        // Only sets up SvgaInitializer with this context; no routes are registered here.
        SvgaInitializer.initialize(this)
    }

    fun initChannelConfig() {
        giftManager = ChannelSwitchHandler(this).also {
            it.runOn(ThreadPolicy)
            ServiceRegistry.register(it)
        }
    }

    fun initAnalytics() {
        crashReporter = ImSdkTask(this, isTest()).also {
            it.runOn(ThreadPolicy)
            ServiceRegistry.register(it)
        }
    }

    companion object {
        /**
         * Runs once when the class is loaded, before any instance exists, so StartupMonitor sees
         * the earliest point of startup.
         */
        init {
            StartupMonitor.onApplicationClassInit()
        }

        @JvmStatic
        fun loadSoLibraries(soList: Array<String>) {
            for (soName in soList) {
                NativeLoader.loadLibrary(soName)
            }
        }
    }
}
