/*
 * Hosts a web page inside a Compose screen and links it to a native JavaScript bridge. onCreate
 * reads the launch intent into fields, builds the web engine with a callback client and a WebView
 * configurator, then hands the title LiveData and page proxy to WebViewCompose. The bridge
 * (mJSConfig) is attached only after both the engine and the WebView are known, whichever arrives
 * second. The back button, the top bar, file choosers, image results and network changes all go
 * through the bridge first, then fall back to page history or closing the activity.
 */
package sg.bigo.fire.nimbus.web

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.compose.setContent
import app.deeplink.DeepLinkHelper
import app.deeplink4.DeepLinkUtils
import app.livedata.SafeLiveData
import app.log.LogFacadeLite
import app.network.NetworkStateListener
import app.web.DefaultWebCallbackClient
import app.web.WebEngine
import app.web.WebViewConfig
import app.web.config.DefaultNimbus
import env.FeatureFlags
import jsconfig.JsBridge
import jsconfig.WebJsConfigHost
import webbridge.WebUtils
import nimbus.NimbusPageProxy
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.imageselectservice.FromAlbumOrTakePhotoResult
import sg.bigo.fire.imageselectservice.ResultListener
import sg.bigo.fire.network.NetworkReceiver
import sg.bigo.fire.nimbus.jsmethod.extend.JSNativeChooseOrTakeImage
import share.ShareManager

class NimbusOfCompose : WhiteStatusBarActivity(), NetworkStateListener,
    ResultListener {
    var mUrl: String? = null
    var mLoadingUrl: String? = null
    var mTitle: String? = null
    var isTitleFromWeb = true
    var mBlockDownload = false
    var mIsNoCache = false

    var mIsLightTheme = false;
    var needTopBar = false
    var mDirectlyFinishWhenBackPressed = false
    var mNoNetWorkTitle: String? = null
    var mCanRefreshPage = false
    var mIsOverlay = false

    /**
     * Read by WebViewCompose for the top bar text. Written either by onReceivedTitle, when the
     * page supplies titles, or once by setupTopBar from the intent title.
     */
    var topBarTitle: SafeLiveData<String> = SafeLiveData<String>()
    /**
     * Stays null until setupTopBar runs inside WebView configuration, so before then a top bar
     * back tap does nothing.
     */
    var onTopBarBackCallback: OnTopBarBackCallback? = null

    var mPage: NimbusPageProxy? = null
    /**
     * Holds the proxy around the engine opened in initContentViews. Back handling reads it here,
     * so it must be set before navigation calls are useful.
     */
    val mPageState: SafeLiveData<NimbusPageProxy?> =
        SafeLiveData<NimbusPageProxy?>()
    var mJSConfig: JsBridge? = null
    var mJSMethodConfigHost: WebJsConfigHost? = null

    private val ACCEPT_TYPE_IMAGE = "image/*"
    private val ACCEPT_TYPE_VIDEO = "video/*"
    /**
     * Engine callbacks. File choosers are routed to the bridge's "chooseOrTakeImage" method,
     * fire-scheme URLs are routed to deep links, and page load start and finish drive the progress
     * indicator.
     */
    private val mPageCallback: DefaultWebCallbackClient = object : DefaultWebCallbackClient() {

        override fun onOpenFileChooser(
            uploadFile: ValueCallback<Uri>, acceptType: String?,
            capture: String?
        ) {
            super.onOpenFileChooser(uploadFile, acceptType, capture)
            if (ACCEPT_TYPE_IMAGE == acceptType) {
                val jsMethd: JSNativeChooseOrTakeImage? =
                    mJSConfig?.getMethod("chooseOrTakeImage") as? JSNativeChooseOrTakeImage
                jsMethd?.openChooser(uploadFile, null)
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onShowFileChooser(
            filePathCallback: ValueCallback<Array<Uri>>,
            params: WebChromeClient.FileChooserParams?,
        ): Boolean {
            var isImage:Boolean = params?.acceptTypes?.let { it.contains(ACCEPT_TYPE_IMAGE) } == true;
            if (isImage) {
                val jsMethd: JSNativeChooseOrTakeImage? =
                    mJSConfig?.getMethod("chooseOrTakeImage") as? JSNativeChooseOrTakeImage
                if (jsMethd != null) {
                    jsMethd.openChooser(null, filePathCallback)
                    return true
                }
            }
            // False tells the caller the chooser was not taken over, so filePathCallback is left
            // unused here.
            return false
        }

        override fun onReceivedTitle(title: String) {
            super.onReceivedTitle(title)
            // Empty web titles are ignored, so the last non-empty title remains shown.
            if (isTitleFromWeb) {
                if (!TextUtils.isEmpty(title)) {
                    topBarTitle.value = title
                }
            }
        }

        override fun shouldOverrideUrl(url: String): Boolean? {
            // Fire-scheme links never load in the WebView. They are dispatched as deep links with
            // a "source_type" extra and reported as handled (true). Other URLs return null after
            // the superclass call.
            if (DeepLinkUtils.isFireScheme(url)) {
                val extras = Bundle()
                extras.putByte(
                    "source_type", 2.toByte()
                )
                DeepLinkHelper.dispatch(this@NimbusOfCompose, url, extras)
                return true
            }
            super.shouldOverrideUrl(url)
            return null
        }

        override fun onProgressChanged(newProgress: Int) {
            super.onProgressChanged(newProgress)
        }

        override fun onPageStarted(url: String) {
            showProgress()
        }

        override fun onPageFinished(url: String) {
            hideProgress()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initContentViews, because WebView setup reads flags such as mIsNoCache,
        // mBlockDownload and isTitleFromWeb.
        handleIntent(intent)
        initContentViews()
        setContent {
            WebViewCompose(
                url = mUrl ?: "",
                title = topBarTitle,
                onBack = {
                    onTopBarBackCallback?.onBackCallback()
                },
                mPageState = mPageState
            )

        }
        // Paired with removeListener in onDestroy, so network callbacks reach the bridge only
        // while the activity exists.
        NetworkReceiver.getInstance().addListener(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkReceiver.getInstance().removeListener(this)
    }

    /**
     * Copies launch extras into fields, using the defaults shown when an extra is absent. The
     * URL's own query can then override top bar and theme choices.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        mUrl = intent.getStringExtra("url")
        mLoadingUrl = WebUtils.normalizeRedirectUrl(mUrl)
        mTitle = intent.getStringExtra("title")
        isTitleFromWeb = intent.getBooleanExtra("extra_title_from_web", true)
        mBlockDownload = intent.getBooleanExtra("block_download", false)
        needTopBar = intent.getBooleanExtra("need_top_bar", true)
        mIsNoCache = intent.getBooleanExtra("no_cache", false)
        mDirectlyFinishWhenBackPressed = intent.getBooleanExtra(
            "directly_finish_when_back_pressed", false
        )
        mNoNetWorkTitle = intent.getStringExtra("no_net_work_title")
        mCanRefreshPage = intent.getBooleanExtra("can_refresh_page", false)
        val url = mUrl
        if (url != null) {
            // getQueryParameter throws on opaque (non-hierarchical) URIs. The try block logs that
            // case and leaves the overlay and theme flags at their current values.
            val uri: Uri = Uri.parse(url)
            try {
                var overlay: String? =
                    uri.getQueryParameter("overlay")
                mIsOverlay = TextUtils.equals(overlay, "1")
                var noBack: String? =
                    uri.getQueryParameter("noback")
                // Both must be "1". For example, "…?overlay=1&noback=1" hides the top bar, while
                // "…?noback=1" alone keeps it.
                if (mIsOverlay && TextUtils.equals(noBack, "1")) {
                    needTopBar = false
                }
                var theme: String? =
                    uri.getQueryParameter("theme")
                mIsLightTheme = TextUtils.equals(theme, "1")
            } catch (e: Exception) {
                LogFacadeLite.errorWithThrowable(
                    TAG,
                    "handleIntent getQueryParameter error url = $mUrl",
                    e
                )
            }
        }
    }

    private fun initContentViews() {
        val builder: WebViewConfig.Builder = WebViewConfig.Builder(this)
        builder.setCallback(mPageCallback)
        // The lambda runs when the engine prepares its WebView. That step supplies the WebView
        // half of the bridge host and installs settings, the download listener and the top bar.
        builder.setWebViewConfig { webView: WebView ->
            configWebView(webView)
        }
        val page: WebEngine = DefaultNimbus.openPage(builder.build())
        mPageState.value = NimbusPageProxy(page)
        // Supplies only the engine half of the host. The bridge attaches when configWebView has
        // also supplied the WebView.
        tryConfigJSMethod(mPageState.value, null)

    }

    private fun configWebView(webView: WebView) {
        // Software layer rendering applies only on the listed device models, and only when the OS
        // level is exactly JELLY_BEAN_MR2. Any failure is printed and then ignored.
        if (shouldDisableHardwareRenderInLayer()) {
            try {
                LogFacadeLite.error(TAG, "shouldDisableHardwareRenderInLayer")
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            } catch (globalException: Exception) {
                globalException.printStackTrace()
            }
        }
        tryConfigJSMethod(null, webView)
        initWebView(webView)
    }

    private fun shouldDisableHardwareRenderInLayer(): Boolean {
        if (Build.MODEL != null && (Build.MODEL.contains("GT-I95") || Build.MODEL == "SCH-I545" || Build.MODEL.startsWith(
                "SM-G710"
            ) || Build.MODEL == "GT-I9300I" || Build.MODEL == "SAMSUNG-SM-N900A" || Build.MODEL == "SGH-M919V" || Build.MODEL == "SAMSUNG-SGH-I337") && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true
        }
        return false
    }

    @Synchronized
    private fun tryConfigJSMethod(page: WebEngine?, webView: WebView?) {
        if (mJSConfig == null) {
            mJSConfig = buildJSConfig()
        }
        if (mJSMethodConfigHost == null) {
            mJSMethodConfigHost = WebJsConfigHost()
        }
        if (page != null) {
            mJSMethodConfigHost?.host = page
        }
        if (webView != null) {
            mJSMethodConfigHost?.webView = webView
        }
        var host: WebJsConfigHost? = mJSMethodConfigHost
        if (host != null && host.webView != null && host.host != null) {
            mJSConfig?.attachHost(host)
        }
    }

    private fun buildJSConfig(): JsBridge {
        var config = JsBridge(this)
        return config
    }

    private fun initWebView(webView: WebView) {
        this.setupWebviewSetting(webView)
        this.setupWebviewDownloadListener(webView)
        this.setupTopBar()
    }

    private fun setupWebviewSetting(webView: WebView) {
        val webSettings = webView.settings
        webSettings.domStorageEnabled = true
        webSettings.setJavaScriptEnabled(true)
        webSettings.defaultTextEncodingName = "utf-8"
        // Only the no-cache flag changes the cache mode. Otherwise the WebView default is kept.
        if (mIsNoCache) {
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        }
        FeatureFlags.isDisabled()
        //设置允许loadUrl到https+http内容
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        WebUtils.disableFileAccess(webView)
        WebUtils.appendUserAgent(webSettings)
    }

    private fun setupWebviewDownloadListener(webView: WebView) {
        webView.setDownloadListener({ url, userAgent, contentDisposition, mimetype, contentLength ->
            if (mBlockDownload) return@setDownloadListener
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun setupTopBar() {
        // When titles come from the intent, a missing title shows as empty text, and web titles
        // are ignored from then on.
        if (!isTitleFromWeb) {
            topBarTitle.value = mTitle ?: ""
        }

        onTopBarBackCallback = object : OnTopBarBackCallback {
            // Uses the same order as onBackPressed: the bridge first, then page history. Unlike
            // onBackPressed, it ends with finish() rather than the system back behaviour.
            override fun onBackCallback() {
                if (mJSConfig?.handleBackPressed() == true) {
                    return
                }
                if (mPageState.value?.canGoBack() == true) {
                    mPageState.value?.goBack()
                } else {
                    finish()
                }
            }
        }
    }

    interface OnTopBarBackCallback {
        fun onBackCallback()
    }

    override fun onBackPressed() {
        // A true result from the bridge means the page consumed the back press, so neither history
        // nor the activity is touched.
        if (mJSConfig?.handleBackPressed() == true) {
            return
        }
        if (mPageState.value?.canGoBack() == true) {
            mPageState.value?.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onNetworkStateChanged(available: Boolean) {
        mJSConfig?.notifyNetworkStatus()
    }

    /**
     * Receives the user's album or camera choice for a chooser opened via the bridge. Any other
     * result completes both pending callbacks with null, which WebView treats as a cancelled
     * selection.
     */
    override fun onResult(result: FromAlbumOrTakePhotoResult) {
        val jSMethod: JSNativeChooseOrTakeImage? =
            mJSConfig?.getMethod("chooseOrTakeImage") as? JSNativeChooseOrTakeImage
        if (jSMethod != null) {
            when (result) {
                FromAlbumOrTakePhotoResult.FROM_ALBUM -> jSMethod.chooseFromAlbum()
                FromAlbumOrTakePhotoResult.TAKE_PHOTO -> jSMethod.takePhoto()
                else -> {
                    jSMethod.filePathCallback?.onReceiveValue(null)
                    jSMethod.fileCallback?.onReceiveValue(null)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to ShareManager after the default handling, regardless of
        // request code.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val TAG = "WebViewOfCompose"
    }
}
