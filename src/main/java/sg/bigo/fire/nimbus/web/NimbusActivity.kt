/*
 * Shows a web page inside an activity. onCreate reads launch extras and URL query flags into
 * fields, inflates the layout, and builds a page through DefaultNimbus with mPageCallback and a
 * WebView configuration hook, then loads mUrl. The JS bridge is attached only after both the page
 * proxy and the raw WebView have been handed to tryConfigJSMethod, which is called from the
 * configuration hook and from initContentViews. Back presses from the hardware key or the top bar
 * go first to the bridge, then to page history, then close the screen. File chooser requests and
 * image picker results go to the bridge's "chooseOrTakeImage" method, and network changes go to
 * its status notification.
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
import app.deeplink.DeepLinkHelper
import app.deeplink4.DeepLinkUtils
import jsconfig.JsBridge
import jsconfig.WebJsConfigHost
import app.log.LogFacadeLite
import app.network.NetworkStateListener
import app.web.DefaultWebCallbackClient
import app.web.WebEngine
import app.web.WebViewConfig
import app.web.config.DefaultNimbus
import env.FeatureFlags
import nimbus.NimbusPageProxy
import share.ShareManager
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.imageselectservice.FromAlbumOrTakePhotoResult
import sg.bigo.fire.imageselectservice.ResultListener
import sg.bigo.fire.network.NetworkReceiver
import sg.bigo.fire.nimbus.jsmethod.extend.JSNativeChooseOrTakeImage
import sg.bigo.fire.ui.CommonTopBar
import webbridge.WebUtils
import webview.WebViewBinding

/**
 * Registers itself with NetworkReceiver in onCreate and unregisters in onDestroy. As a
 * ResultListener it receives the user's album-or-camera choice.
 */
class NimbusActivity : WhiteStatusBarActivity(), NetworkStateListener, ResultListener {

    companion object {
        const val TAG = "NimbusActivity"
    }

    /**
     * Assigned in onCreate, so using it from a callback before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: WebViewBinding
    var mPage: NimbusPageProxy? = null
    var mJSConfig: JsBridge? = null
    var mJSMethodConfigHost: WebJsConfigHost? = null
    var mUrl: String? = null
    var mTitle: String? = null
    /**
     * When true, titles reported by the page replace the top bar title. When false, setupTopbar
     * shows mTitle instead, and page titles are ignored.
     */
    var isTitleFromWeb: Boolean = true
    var mIsOverlay = false                  // 是否半屏
    var mIsLightTheme = false               // 是否白色主题样式
    var mIsNoCache = false                  // 是否不用缓存
    var mDirectlyFinishWhenBackPressed = false // 按下返回键后直接finish
    var mNoNetWorkTitle: String? = null

    private val ACCEPT_TYPE_IMAGE = "image/*"
    private val ACCEPT_TYPE_VIDEO = "video/*"

    var mLoadingUrl: String? = null

    /**
     * 是否需要显示顶部导航条
     */
    var needTopBar = false

    /**
     * 阻止文件下载
     */
    var mBlockDownload = false
    var mCanRefreshPage = false
    private val mPageCallback: DefaultWebCallbackClient = object : DefaultWebCallbackClient() {

        override fun onOpenFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String?, capture: String?) {
            super.onOpenFileChooser(uploadFile, acceptType, capture)
            if (ACCEPT_TYPE_IMAGE == acceptType) {
                val image = mJSConfig?.getMethod("chooseOrTakeImage") as? JSNativeChooseOrTakeImage
                image?.openChooser(uploadFile, null)
            }
        }

        @TargetApi(21)
        override fun onShowFileChooser(
            filePathCallback: ValueCallback<Array<Uri>>,
            params: WebChromeClient.FileChooserParams?
        ): Boolean {
            val result = params?.acceptTypes?.let {
                it.contains(ACCEPT_TYPE_IMAGE)
            }
            if (result == true) {
                val image = mJSConfig?.getMethod("chooseOrTakeImage") as? JSNativeChooseOrTakeImage
                if (image != null) {
                    image.openChooser(null, filePathCallback)
                    return true
                }
            }
            // Every path returns true, so the request is always claimed. Answering with null here
            // completes it when no image chooser takes over, so the page is not left waiting.
            filePathCallback.onReceiveValue(null)
            return true
        }

        override fun onReceivedTitle(title: String) {
            super.onReceivedTitle(title)
            if (isTitleFromWeb && !TextUtils.isEmpty(title)) {
                binding.topBar.setTitle(title)
            }
        }

        // URLs in the app's own scheme are dispatched as deep links with source_type 2 and
        // reported as handled. Any other URL returns null, leaving the decision to the default
        // handling.
        override fun shouldOverrideUrl(url: String): Boolean? {
            val result = DeepLinkUtils.isFireScheme(url)
            if (result) {
                val extra = Bundle()
                extra.putByte("source_type", 2.toByte())
                DeepLinkHelper.dispatch(this@NimbusActivity, url, extra)
                return true
            } else {
                super.shouldOverrideUrl(url)
                return null
            }
        }

        override fun onProgressChanged(newProgress: Int) {
            super.onProgressChanged(newProgress)
        }

        // The progress indicator is shown on page start and hidden on page finish, once per
        // navigation.
        override fun onPageStarted(url: String) {
            showProgress()
        }

        override fun onPageFinished(url: String) {
            hideProgress()
        }
    }

    /**
     * handleIntent runs first so every field is set before initContentViews reads mUrl, needTopBar
     * and the cache and title flags.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        handleIntent(intent)
        super.onCreate(savedInstanceState)
        binding = WebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initContentViews()
        // Paired with removeListener in onDestroy.
        NetworkReceiver.getInstance().addListener(this)
    }

    private fun handleIntent(intent: Intent?) {
        intent?.let {
            mUrl = intent.getStringExtra("url")
            mLoadingUrl = WebUtils.normalizeRedirectUrl(mUrl)
            mTitle = intent.getStringExtra("title")
            isTitleFromWeb = intent.getBooleanExtra("extra_title_from_web", true)
            mBlockDownload = intent.getBooleanExtra("block_download", false)
            needTopBar = intent.getBooleanExtra("need_top_bar", true)
            mIsNoCache = intent.getBooleanExtra("no_cache", false)
            mDirectlyFinishWhenBackPressed = intent.getBooleanExtra(
                "directly_finish_when_back_pressed", false)
            mNoNetWorkTitle = intent.getStringExtra("no_net_work_title")
            mCanRefreshPage = intent.getBooleanExtra("can_refresh_page", false)

            // Copied into a local val so the null check holds for the parse below.
            val currentUrl = mUrl
            if (currentUrl != null) {
                val urlParser = Uri.parse(currentUrl)
                try {
                    val overlayParams = urlParser.getQueryParameter("overlay")
                    // A flag counts only when its value is exactly "1". For
                    // "...?overlay=1&noback=1", mIsOverlay becomes true and needTopBar becomes
                    // false, overriding the need_top_bar extra. noback alone has no effect.
                    mIsOverlay = TextUtils.equals(overlayParams, "1")
                    val noBackParams = urlParser.getQueryParameter("noback")
                    if (mIsOverlay && TextUtils.equals(noBackParams, "1")) {
                        needTopBar = false
                    }
                    val themeParams = urlParser.getQueryParameter("theme")
                    mIsLightTheme = TextUtils.equals(themeParams, "1")
                } catch (e: Exception) {
                    LogFacadeLite.errorWithThrowable(TAG, "handleIntent getQueryParameter error url = $mUrl", e)
                }
            }
        }
    }

    private fun initContentViews() {
        // The lambda receives the engine's WebView and runs configWebView on it. That applies
        // settings, the download listener and the top bar, and hands the WebView to the bridge.
        mPage = NimbusPageProxy(DefaultNimbus.openPage(
            WebViewConfig.Builder(this).setCallback(mPageCallback).setWebViewConfig {
                configWebView(it)
            }.build()
        ))
        // Supplies the page half of the bridge host. The WebView half comes from configWebView.
        tryConfigJSMethod(mPage, null)
        binding.webViewContainer.addView(mPage?.getView())
        // A missing URL is loaded as an empty string rather than skipped.
        mPage?.loadUrl(mUrl ?: "")
    }

    /**
     * The page is destroyed when the window detaches, which comes before onDestroy.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPage?.destroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkReceiver.getInstance().removeListener(this)
    }

    private fun configWebView(webView: WebView) {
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
        var isDeviceMatch = Build.MODEL != null && (Build.MODEL.contains("GT-I95")
                || "SCH-I545" == Build.MODEL
                || Build.MODEL.startsWith("SM-G710")
                || "GT-I9300I" == Build.MODEL
                || "SAMSUNG-SM-N900A" == Build.MODEL
                || "SGH-M919V" == Build.MODEL
                || "SAMSUNG-SGH-I337" == Build.MODEL)
        val isSysVersionMatch = false
        return isDeviceMatch && isSysVersionMatch
    }

    /**
     * Lazily creates the bridge and the host, then stores whichever half was passed. attachHost
     * runs on every call once both the WebView and the host page are present, so the call order
     * between the two callers does not matter.
     */
    @Synchronized
    private fun tryConfigJSMethod(
        page: WebEngine?,
        webView: WebView?
    ) {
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
        mJSMethodConfigHost?.let {
            if (it.webView != null && it.host != null) {
                mJSConfig?.attachHost(it)
            }
        }
    }

    private fun buildJSConfig(): JsBridge {
        return JsBridge(this)
    }

    private fun initWebView(webView: WebView) {
        setupWebviewSetting(webView)
        setupWebviewDownloadListener(webView)
        setupTopbar()
    }

    private fun setupWebviewSetting(webView: WebView) {
        val webSettings = webView.settings
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "utf-8"
        // Without the no_cache extra, the WebView keeps its default cache mode.
        if (mIsNoCache) {
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        }

        FeatureFlags.isDisabled()
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        WebUtils.disableFileAccess(webView)
        WebUtils.appendUserAgent(webSettings)
    }

    private fun setupWebviewDownloadListener(webView: WebView) {
        // Unless downloads are blocked, the download URL is handed to whatever app handles
        // ACTION_VIEW. A missing handler, for example, is caught and printed, so the page stays
        // open.
        webView.setDownloadListener { url, _, _, _, _ ->
            // 阻止文件下载
            if (mBlockDownload) {
                return@setDownloadListener
            }

            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)

            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setupTopbar() {
        // needTopBar reflects the need_top_bar extra, possibly cleared by overlay=1&noback=1 in
        // the URL.
        binding.topBar.visibility = if (needTopBar) View.VISIBLE else View.GONE
        // 如果需要使用本地的Title
        if (!isTitleFromWeb) {
            binding.topBar.setTitle(mTitle ?: "")
        }

        binding.topBar.makeTitleBold()
        binding.topBar.overrideBackCallback = object : CommonTopBar.BackCallback {
            override fun onBackCallback() {
                // Follows the same order as onBackPressed: the bridge may consume the event
                // (true), then page history is used, and only then does the screen finish.
                if (mJSConfig?.handleBackPressed() == true) {
                    return
                }
                if (mPage?.canGoBack() == true) {
                    mPage?.goBack()
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Mirrors the top bar back callback, but falls back to the default back behaviour instead of
     * calling finish().
     */
    override fun onBackPressed() {
        if (mJSConfig?.handleBackPressed() == true) {
            return
        }

        if (mPage?.canGoBack() == true) {
            mPage?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onNetworkStateChanged(available: Boolean) {
        mJSConfig?.notifyNetworkStatus()
    }

    /**
     * Does nothing if the bridge has no chooseOrTakeImage method of the expected type. Any result
     * other than album or photo answers both pending callbacks with null, completing whichever
     * chooser request is open.
     */
    override fun onResult(result: FromAlbumOrTakePhotoResult) {
        val method = mJSConfig?.getMethod("chooseOrTakeImage") ?: return
        val im = method as? JSNativeChooseOrTakeImage ?: return
        when (result) {
            FromAlbumOrTakePhotoResult.FROM_ALBUM -> im.chooseFromAlbum()
            FromAlbumOrTakePhotoResult.TAKE_PHOTO -> im.takePhoto()
            else -> {
                im.filePathCallback?.onReceiveValue(null)
                im.fileCallback?.onReceiveValue(null)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Called after super, so results from share flows started from this screen reach
        // ShareManager regardless of the request code.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }
}
