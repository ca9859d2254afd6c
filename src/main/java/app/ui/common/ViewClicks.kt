/*
 * Click throttling keyed on view tags. The minimum gap and the last click time are stored per
 * view, so each view throttles on its own.
 */
package app.ui.common

import android.view.View
import sg.bigo.fire.R

var <T : View> T.triggerLastTimeKey: Long
    get() = if (getTag(R.id.triggerLastTimeKey) != null) getTag(R.id.triggerLastTimeKey) as Long else 0
    set(value) {
        setTag(R.id.triggerLastTimeKey, value)
    }

/**
 * The default is -1, so on a view without clickWithTrigger every click passes, because the elapsed
 * time is always at least 0.
 */
var <T : View> T.triggerDelayKey: Long
    get() = if (getTag(R.id.triggerDelayKey) != null) getTag(R.id.triggerDelayKey) as Long else -1
    set(value) {
        setTag(R.id.triggerDelayKey, value)
    }

fun <T : View> T.isClickEnabled(): Boolean {
    val currentClickTime = System.currentTimeMillis()//获取此刻的时间戳
    //如果大于默认的就可以点击
    val flag = (currentClickTime - triggerLastTimeKey) >= triggerDelayKey
    // The time is recorded even for rejected clicks, so continued rapid tapping keeps pushing the
    // next allowed click further out.
    triggerLastTimeKey = currentClickTime
    return flag
}

/**
 * 在View中扩展的防重复点击，两次点击间隔不小于delay时才回调
 * @param delay Long 最小点击间隔毫秒
 * @param block: (T) -> Unit 自定义回调
 */
fun <T : View> T.clickWithTrigger(delay: Long, block: (T) -> Unit) {
    triggerDelayKey = delay
    setOnClickListener {
        dispatchClick(block)
    }
}

fun <T : View> T.dispatchClick(block: (T) -> Unit) {
    if (isClickEnabled()) {
        block(this)
    }
}
