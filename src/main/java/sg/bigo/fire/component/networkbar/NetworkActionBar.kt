/*
 * Shows a tappable bar while the linkd connection state is not 1, and hides it once it is. While
 * attached to a window, the bar listens to network and linkd changes. Each change either hides the
 * bar at once (state 1) or restarts a five-second delay, after which refreshRunnable reads the
 * current state and sets the visibility. Tapping shows a toast when offline, calls
 * YYGlobals.sendToYYService when the state is 0, and otherwise just hides the bar. Detaching
 * removes both listeners and cancels any pending refresh.
 */
package sg.bigo.fire.component.networkbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import ui.flutter.PlainViewBinding
import app.ipc.LinkdConnectStateListener
import app.log.LogFacade
import app.network.NetworkStateListener
import app.resources.ToastUtil
import app.util7.NetworkUtils
import app.util7.ThreadUtils
import app.util7.ViewUtils
import sg.bigo.fire.ipc.YYGlobals
import sg.bigo.fire.network.NetworkReceiver
import titan.TitanSdk

internal class NetworkActionBar @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle), NetworkStateListener, LinkdConnectStateListener {
    private var binding: PlainViewBinding
    private val refreshRunnable: Runnable = Runnable {
        val available = NetworkUtils.isConnected()
        val linkdConnState = TitanSdk.getInstance().lbsLinkd.connectionState
        LogFacade.info(TAG, "${hashCode()}: refreshConnectionView: available=$available, linkdConnState=$linkdConnState")
        // Only state 1 hides the bar; every other value, 0 included, shows it. Network
        // availability is logged but never affects visibility.
        if (linkdConnState == 1) { // 已连接时
            ViewUtils.setVisibilityIfChanged(binding.getRoot(), View.GONE)
        } else {
            ViewUtils.setVisibilityIfChanged(binding.getRoot(), View.VISIBLE)
        }
    }

    init {
        // The binding must exist before setupView runs, because setupView works on its root.
        this.binding = PlainViewBinding.inflate(LayoutInflater.from(context), this)
        this.setupView()
    }

    fun setupView() {
        // The bar starts hidden, and only refreshRunnable ever makes it visible.
        ViewUtils.setVisibilityIfChanged(binding.getRoot(), View.GONE)
        binding.getRoot().setOnClickListener { v: View? ->
            if (!NetworkUtils.isConnected()) {
                ToastUtil.showToastWithDuration("网络不可用，请稍后重试", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            // Only state 0 triggers sendToYYService; any other state just hides the bar.
            if (TitanSdk.getInstance().lbsLinkd.connectionState == 0) {
                LogFacade.info(TAG, "${hashCode()}: linkd is not connected, click to connect linkd")
                YYGlobals.sendToYYService(TAG)
            } else {
                LogFacade.info(TAG, "${hashCode()}: linkd has connected, click to fix error status")
                ViewUtils.setVisibilityIfChanged(binding.getRoot(), View.GONE)
            }
        }
    }

    public override fun onAttachedToWindow() {
        LogFacade.info(TAG, hashCode().toString() + ": onAttachedToWindow isEvneRelServiceBound: " + YYGlobals.isEvneRelServiceBound())
        super.onAttachedToWindow()
        registerListeners()
    }

    public override fun onDetachedFromWindow() {
        LogFacade.info(TAG, "${hashCode()}: onDetachedFromWindow")
        super.onDetachedFromWindow()
        unregisterListeners()
    }

    /**
     * 注册linkd及网络状态监听，linkd未连接时延迟刷新
     */
    fun registerListeners() {
        YYGlobals.addLinkdStateListener(this)
        NetworkReceiver.getInstance().addListener(this)
        // Only state 0 schedules a refresh here. For any other state the bar keeps its current
        // visibility until a listener callback arrives.
        if (TitanSdk.getInstance().lbsLinkd.connectionState == 0) {
            this.delayRefreshConnectionView()
        }
    }

    fun unregisterListeners() {
        NetworkReceiver.getInstance().removeListener(this)
        YYGlobals.removeLinkdStateListener(this)
        // Cancelling the pending refresh stops a detached view from changing its visibility five
        // seconds later.
        ThreadUtils.cancelPending(refreshRunnable)
    }

    /**
     * 网络状态变化回调
     *
     * @param avaliable 网络是否可用
     */
    override fun onNetworkStateChanged(avaliable: Boolean) {
        LogFacade.info(TAG, "${hashCode()}: onNetworkStateChanged state = $avaliable")

        ThreadUtils.runOnMainThread {
            // Network changes never hide the bar directly. They only restart the delay, so rapid
            // changes collapse into one refresh.
            this.delayRefreshConnectionView()
        }
    }

    override fun onLinkdConnectStateChange(state: Int) {
        LogFacade.info(TAG, "${hashCode()}: onLinkdConnectStateChange : state = $state")

        ThreadUtils.runOnMainThread(Runnable {
            // The state argument is only logged; the decision reads connectionState again on the
            // main thread.
            if (TitanSdk.getInstance().lbsLinkd.connectionState == 1) {
                this.hideBar()
            } else {
                this.delayRefreshConnectionView()
            }
        })
    }

    fun hideBar() {
        LogFacade.info(TAG, "${hashCode()}: hide")
        // Cancelling first stops an already queued refresh from showing the bar again right after
        // it is hidden.
        ThreadUtils.cancelPending(refreshRunnable)
        ViewUtils.setVisibilityIfChanged(binding.getRoot(), View.GONE)
    }

    fun delayRefreshConnectionView() {
        LogFacade.info(TAG, "${hashCode()}: delayRefreshConnectionView")
        ThreadUtils.cancelPending(refreshRunnable)
        // Each call replaces the previous schedule. For example, calls at 0 s and 3 s leave a
        // single refresh at 8 s.
        ThreadUtils.postDelayed2(refreshRunnable, 5000L)
    }

    companion object {
        private const val TAG = "NetworkActionBar"
    }
}
