/*
 * Sets up the Flutter side and routes native requests to it. init runs in a fixed order: it builds
 * the Terra options with an HTTP client provider and an emulator check, then configures the image
 * plugin with a Fresco loader and a cache checker backed by one worker thread. It then creates and
 * registers the bridges, deep-link routes and the environment provider. openPage starts
 * FlutterBaseActivity with the prepared object, the URI and the Bundle params, after dropping any
 * values it cannot carry. onImageSelected and openFlutterPageById forward to bridges that exist
 * only after init.
 */
package flutter.bridge2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.util.SizeF
import android.util.SparseArray
import app.solrilin.SolriLinManager
import deeplink.NativeRouteRegistrar
import app.calratro.UserInfoProvider
import app.imageloader.FrescoImageLoader
import app.log.LogFacade
import app.net.ClientRegistry
import app.net.EnvironmentProvider
import app.texture.BitmapLoaderConfig
import app.texture.CacheChecker
import app.terra.EmulatorChecker
import app.terra.InitOption
import app.terra.ModuleRegistryImpl
import app.terra.RegistryLocator
import app.terra.TerraConfig
import app.util7.AppContext
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.datasource.AbstractDataSource
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineFactory
import flutter.callback.FlutterPageNavigator
import network.NetworkSetup
import okhttp3.OkHttpClient
import sg.bigo.fast_image_v2.FastImageV2Plugin
import sg.bigo.fire.flutterservice.bridge.AppConfigBridge
import sg.bigo.fire.flutterservice.bridge.FriendsCardBridge
import sg.bigo.fire.flutterservice.bridge.GeneralBridge
import sg.bigo.fire.flutterservice.bridge.ImBridge
import sg.bigo.fire.flutterservice.bridge.MineBridge
import sg.bigo.fire.flutterservice.bridge.MomentBridge
import sg.bigo.fire.flutterservice.bridge.PageTrackerBridge
import sg.bigo.fire.flutterservice.bridge.QuestionBoxBridge
import sg.bigo.fire.flutterservice.bridge.UserInfoBridge
import sg.bigo.fire.flutterservice.entry.FlutterBaseActivity
import sg.bigo.fire.flutterserviceapi.protos.MomentModule
import titan.TitanSdk
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CalraTroHost : FlutterPageNavigator {

    companion object {
    }

    /**
     * All bridge fields are assigned only in registerBridges. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userInfoBridge: UserInfoBridge
    lateinit var momentBridge: MomentBridge
    lateinit var mineBridge: MineBridge
    lateinit var friendsCardBridge: FriendsCardBridge
    lateinit var generalBridge: GeneralBridge
    lateinit var appConfigBridge: AppConfigBridge
    lateinit var pageTrackerBridge: PageTrackerBridge
    lateinit var questionBoxBridge: QuestionBoxBridge
    lateinit var imBridge: ImBridge

    override fun init(context: Context) {
        val optionBuilder = InitOption.Builder()
        // The builder is changed by setEnv and the emulator checker before build. TerraConfig.init
        // must come before registerBridges, which reads TerraConfig.moduleRegistrar.
        NetworkSetup.setEnv(optionBuilder, HttpClientProvider())
        optionBuilder.withEmulatorChecker(FeatureSwitchChecker())
        TerraConfig.init(optionBuilder.build(context))
        // This single thread is shared by FrescoCacheChecker for disk-cache lookups and their
        // subscriber callbacks, so those lookups run one at a time in the order they are
        // submitted.
        val executor = Executors.newFixedThreadPool(1)
        val loaderBuilder = BitmapLoaderConfig.Builder()
        loaderBuilder.setBitmapLoader(FrescoImageLoader())
        FastImageV2Plugin.configure(loaderBuilder.build(), FrescoCacheChecker(executor))
        registerBridges()
        NativeRouteRegistrar().registerDeeplinkRoute()
        TerraConfig.serviceRegistrar.register(
            EnvironmentProvider::class.java,
            UserInfoProvider()
        )
    }

    /**
     * Each bridge is created, has its listeners or select handlers set up, and is then registered.
     * Every registration casts moduleRegistrar to ModuleRegistryImpl, which throws
     * ClassCastException if the registrar is some other type.
     */
    fun registerBridges() {
        userInfoBridge = UserInfoBridge()
        (TerraConfig.moduleRegistrar as ModuleRegistryImpl).register(userInfoBridge)
        imBridge = ImBridge()
        imBridge.registerListeners()
        (TerraConfig.moduleRegistrar as ModuleRegistryImpl).register(imBridge)
        questionBoxBridge = QuestionBoxBridge()
        questionBoxBridge.registerUpdateListener()
        (TerraConfig.moduleRegistrar as ModuleRegistryImpl).register(questionBoxBridge)
        momentBridge = MomentBridge()
        momentBridge.registerListeners()
        (TerraConfig.moduleRegistrar as ModuleRegistryImpl).register(momentBridge)
        mineBridge = MineBridge()
        mineBridge.init()
        (TerraConfig.moduleRegistrar as ModuleRegistryImpl).register(mineBridge)
        friendsCardBridge = FriendsCardBridge()
        friendsCardBridge.registerListeners()
        (TerraConfig.moduleRegistrar as ModuleRegistryImpl).register(friendsCardBridge)
        // generalBridge also receives image-selection results through onImageSelected.
        generalBridge = GeneralBridge()
        generalBridge.registerSchoolSelect()
        generalBridge.registerSchool2CollegeSelect()
        generalBridge.registerCollegeSelect()
        generalBridge.registerGradeSelect()
        (TerraConfig.moduleRegistrar as ModuleRegistryImpl).register(generalBridge)
        appConfigBridge = AppConfigBridge()
        (TerraConfig.moduleRegistrar as ModuleRegistryImpl).register(appConfigBridge)
        pageTrackerBridge = PageTrackerBridge()
        (TerraConfig.moduleRegistrar as ModuleRegistryImpl).register(pageTrackerBridge)
    }


    fun openPage(uri: String, params: Bundle?) {
        // With no application context, nothing is opened and the call returns silently.
        val context = AppContext.getAppContext() ?: return
        val preObj =
            RegistryLocator.get().prepareOpen(uri)
        val intent = Intent(context, FlutterBaseActivity::class.java).apply {
            // The flag is needed because the activity is started from the application context, not
            // from an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("preObj", preObj)
            putExtra("uri", uri)
            // The caller's Bundle is filtered in place. For example, {"id" to 5, "cb" to a Bundle}
            // keeps "id", logs "cb" and removes it.
            params?.run {
                // Iterate over a copy so removing entries does not skip keys
                keySet().toList().forEach {
                    val value = get(it)
                    if (!isSupportedParam(value)) {
                        LogFacade.error("ZalmeTra", "openPage invalidType: $value")
                        remove(it)
                    }
                }
            }
            // params may be null here, in which case the activity receives no Bundle entries.
            putExtra("params", params)
        }
        context.startActivity(intent)
    }

    /**
     * Returns true only for the listed primitives, their arrays, CharSequence, Array, ArrayList
     * (whatever its element type), SparseArray, Size and SizeF. null and every other type, such as
     * a Bundle, fall to else and return false.
     */
    fun isSupportedParam(value: Any?): Boolean =
        when (value) {
            is Byte, is ByteArray -> true
            is Char, is CharArray -> true
            is CharSequence, is Array<*> -> true
            is Float, is FloatArray -> true
            is ArrayList<*> -> true
            is Int, is IntArray -> true
            is Short, is ShortArray -> true
            is SparseArray<*> -> true
            is String -> true
            is Boolean, is BooleanArray -> true
            is Double, is DoubleArray -> true
            is Long, is LongArray -> true
            is Size, is SizeF -> true
            else -> {
                false
            }
        }

    override fun openFlutterPage(uri: String, params: Bundle?) {
        openPage(uri, params)
    }

    /**
     * Throws if init has not run, because generalBridge is lateinit.
     */
    override fun onImageSelected(selectImageResult: MomentModule.SelectImageResult) {
        generalBridge.handleImageSelected(selectImageResult)
    }

    /**
     * Does not open a page. It only passes the four values to userInfoBridge.sendUserInfo, which
     * requires init to have run first.
     */
    override fun openFlutterPageById(uid: Long, nickname: String?, avatarUrl: String, gender: Int) {
        userInfoBridge.sendUserInfo(uid, nickname,avatarUrl,gender)
    }

    /**
     * getClient asks the Titan SDK for its client on each call. getClients returns a new empty map
     * each time, so no named clients are supplied.
     */
    class HttpClientProvider : ClientRegistry {
        override fun getClient(): OkHttpClient {
            return TitanSdk.getInstance().getHttpClient().getClient()
        }

        override fun getClients(): Map<String, OkHttpClient> {
            return HashMap()
        }
    }

    class FeatureSwitchChecker : EmulatorChecker {
        /**
         * Reads isEmulatorAsync from the manager on every call, so the result can change over
         * time.
         */
        override fun isEmulator(): Boolean = SolriLinManager.getInstance().isEmulatorAsync
    }

    class FrescoCacheChecker(private val executor: ExecutorService) : CacheChecker {
        /**
         * Both sizes are read from Fresco on every access: the limit comes from the bitmap memory
         * cache params supplier, and the current size from the bitmap memory cache's byte count.
         */
        override val maxSize: Int
            get() = Fresco.getImagePipeline().config.bitmapMemoryCacheParamsSupplier.get().maxCacheSize

        override val currentSize: Int
            get() = Fresco.getImagePipelineFactory().bitmapMemoryCache.sizeInBytes

        /**
         * The two memory caches are checked synchronously and answer true on the caller's thread.
         * Otherwise the disk check runs on the executor and answers there, so callers cannot rely
         * on which thread the callback uses.
         */
        override fun queryCache(url: String, cache: (Boolean) -> Unit) {
            val cacheKey = SimpleCacheKey(url)
            val fresco = Fresco.getImagePipelineFactory()
            if (fresco.bitmapMemoryCache.contains(cacheKey)) {
                cache.invoke(true)
                return
            }
            if (fresco.encodedMemoryCache.contains(cacheKey)) {
                cache.invoke(true)
                return
            }
            executor.submit {
                checkDiskCache(fresco, url, executor, cache)
            }
        }

        companion object {
            private fun checkDiskCache(
                fresco: ImagePipelineFactory,
                url: String,
                executor: ExecutorService,
                cache: (Boolean) -> Unit
            ) {
                // isInDiskCache yields a DataSource of Boolean. It is cast to AbstractDataSource
                // to subscribe, and the subscriber's callbacks run on the same executor.
                val source = fresco.imagePipeline.isInDiskCache(Uri.parse(url))
                (source as AbstractDataSource<Boolean?>).subscribe(object : BaseDataSubscriber<Boolean?>() {
                    override fun onNewResultImpl(dataSource: DataSource<Boolean?>) {
                        // A source without a result counts as not cached. Failure is also reported
                        // as false, so the callback gets an answer in both cases.
                        if (!dataSource.hasResult()) {
                            cache.invoke(false)
                            return
                        }
                        cache.invoke(dataSource.result as Boolean)
                    }

                    override fun onFailureImpl(dataSource: DataSource<Boolean?>) {
                        cache.invoke(false)
                    }
                }, executor)

            }
        }
    }
}
