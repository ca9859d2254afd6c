/*
 * Shows a prompt that asks the user to fill in personal information and, when the positive button
 * is tapped, routes to the contact-info edit page and waits for a result. The caller chooses the
 * launch path: with useFragment set, the result comes back to the fragment, otherwise to the
 * activity. In both cases fromWhere also serves as the request code.
 */
package sg.bigo.fire.socialserviceapi.friends.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.router.SRouter
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.ui.dialog.CommonDialog

/**
 * 好友资料卡相关工具方法类
 */
class FriendsCardUtils {
    companion object {

        /**
         * 弹出补充个人信息弹窗
         * @param fragmentActivity activity
         * @param fromWhere 弹出场景
         */
        fun showSupplementaryPersonalInformationDialog(fragmentActivity: FragmentActivity?, fragment: Fragment?, useFragment: Boolean, fromWhere: Int) {
            if (fragmentActivity == null){
                return
            }
            var dialogContentTxt = ""
            var intentFrom = 0
            // 1000 and 1002 share the same text and intentFrom 30, while 1001 uses its own text
            // with 20; any other value leaves an empty message and intentFrom 0.
            when (fromWhere) {
                1000 -> {
                    dialogContentTxt = ResourceUtils.getString(R.string.gq)
                    intentFrom = 30
                }

                1001 -> {
                    dialogContentTxt = ResourceUtils.getString(R.string.gr)
                    intentFrom = 20
                }

                1002 -> {
                    dialogContentTxt = ResourceUtils.getString(R.string.gq)
                    intentFrom = 30
                }
            }
            CommonDialog.Builder().apply {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                setDismissAfterClick(true)
                setTitle(ResourceUtils.getString(R.string.gu))
                setMessage(dialogContentTxt)
                setPositiveText(ResourceUtils.getString(R.string.gs))
                // The fragment path passes no INFO_FROM extra, so intentFrom reaches the edit page
                // only when it is launched from the activity.
                setOnPositive {
                    if (useFragment){
                        startEditFromFragment(fragment, fromWhere);
                    }else{
                        startEditFromActivity(fragmentActivity, fromWhere, intentFrom);
                    }
                }
                setShowClose(true)
            }.build().show(fragmentActivity.supportFragmentManager)
        }

        private fun startEditFromActivity(fragmentActivity: FragmentActivity, fromWhere: Int, intentFrom: Int ){
            SRouter.getInstance().build("/fire/contactInfo/edit")
                .apply {
                    withInt("INFO_FROM", intentFrom)
                }
                .navigateForResult(fragmentActivity, fromWhere)
        }

        private fun startEditFromFragment(fragment: Fragment?, fromWhere: Int){
            // With a null fragment, tapping the button does nothing beyond closing the dialog.
            if (fragment == null) return;
            SRouter.getInstance().build("/fire/contactInfo/edit")
                .navigateForResult(fragment, fromWhere)
        }

    }


}
