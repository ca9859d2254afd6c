/*
 * DialogFragment whose show and dismiss calls catch exceptions and allow state loss. The mShow
 * flag blocks a second show until onDismiss or onDestroyView clears it.
 */
package sg.bigo.fire.component

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import app.log.LogFacade

/**
 * 用于通过FragmentTransaction加入Activity来显示的Dialog
 * 显示和隐藏任意时间调用都不会Crash
 */
open class SafeDialogFragment : androidx.fragment.app.DialogFragment() {

    /**
     * Volatile so reads from other threads see the latest value.
     */
    @Volatile
    private var mShow = false

    override fun show(transaction: androidx.fragment.app.FragmentTransaction, tag: String?): Int {
        // Returns -1 when showing is skipped or fails, instead of a back stack id.
        return if (mShow || isAdded || isVisible) {
            -1
        } else {
            mShow = true
            try {
                super.show(transaction, tag)
            } catch (e: Exception) {
                e.printStackTrace()
                dismissAllowingStateLoss()
                -1
            }
        }
    }

    override fun show(manager: androidx.fragment.app.FragmentManager, tag: String?) {
        if (mShow || isAdded || isVisible) {
            return
        }
        mShow = true
        val ft = manager.beginTransaction()
        // Any fragment with the same tag is removed in the same transaction as the add.
        val prev = manager.findFragmentByTag(tag)
        if (prev != null) {
            ft.remove(prev)
        }
        try {
            ft.add(this, tag)
            // Allows the commit even after the host has saved its state.
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
            dismissAllowingStateLoss()
        }
    }

    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // With no dialog, showsDialog is cleared so the base class does not try to use one.
        if (dialog == null) {
            showsDialog = false
        }
        dialog?.window?.run {
            try {
                // Requested before super.onActivityCreated, which sets the dialog content; the
                // feature must be requested before that.
                requestFeature(Window.FEATURE_NO_TITLE)
            } catch (ex: Exception) {
                LogFacade.error(TAG, "requestFeature exception : $ex")
            }
        }

        try {
            // On API 22 and lower, hides the title divider view found by its resource name.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                val divierId = dialog?.context?.resources?.getIdentifier("android:id/titleDivider", null, null)
                val divider = divierId?.run {
                    dialog?.findViewById<View>(this)
                }
                divider?.visibility = View.GONE
            }
        } catch (e: Exception) {
        }

        super.onActivityCreated(savedInstanceState)
    }


    override fun dismissAllowingStateLoss() {
        // Skipped for a detached or hidden fragment.
        if (isDetached || isHidden) {
            return
        }

        try {
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mShow = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mShow = false
    }

    override fun onStart() {
        try {
            super.onStart()
        } catch (e: Exception) {
            e.printStackTrace()
            LogFacade.debug(TAG, "onStart exception, exception message = ${e.message}")
        }
    }

    open fun isShowing(): Boolean {
        return mShow
    }

    companion object {
        private const val TAG = "SafeDialogFragment"
    }

}
