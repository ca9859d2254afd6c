/*
 * Adapts a dialog to MainPopupManagerNew's queue: show gives showDialog a callback that calls
 * dismissPopup when the dialog closes, and calls dismissPopup at once if showDialog returns false,
 * so the queue moves on.
 */
package sg.bigo.fire.component.mainpopup

import android.content.Context
import app.mainpopup.PopupItem

/**
 * 基础弹窗（自动管理dismiss）
 */
abstract class BasePopup : PopupItem() {
    /**
     * 显示弹窗
     *
     * @param context
     */
    override fun show(context: Context?) {
        val show = showDialog {
            MainPopupManagerNew.dismissPopup(context)
        }
        if (!show) {
            MainPopupManagerNew.dismissPopup(context)
        }
    }

    /**
     * 子类实现：创建并显示Dialog
     *
     * @param callback Dialog消失时调用
     * @return true:当前弹窗流程管理，false:下一个弹窗
     */
    abstract fun showDialog(callback: () -> Unit): Boolean
}
