/*
 * Shows a closable dialog asking the user to complete personal information and, when its positive
 * button is tapped, opens the contact-info edit route for a result. The request code picks both
 * the message text and the from value sent on the activity route; the fragment route sends no from
 * value. The caller's requestCode is passed on to startForResult, so the result comes back under
 * that same code.
 */
package sg.bigo.fire.friends.service.api.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import sg.bigo.fire.R
import sg.bigo.fire.ui.dialog.CommonDialog

import app.resources.ResourceHelper

import router.Router

class FriendsCardUtils {

    companion object {

        fun showSupplementaryPersonalInformationDialog(
            fragmentActivity: FragmentActivity?, fragment: Fragment?, useFragment: Boolean,
            requestCode: Int
        ) {
            var from: Int
            var content: String
            // With no activity nothing is shown, since the dialog needs its fragment manager.
            fragmentActivity ?: return
            // "from" is passed to the edit page as INFO_FROM
            when (requestCode) {
                // Codes 1000 and 1002 share message gm and from 30, 1001 gives gn and 20, and any
                // other code gets an empty message and from 0.
                1000, 1002 -> {
                    content = ResourceHelper.getString(R.string.gm)
                    from = 30
                }
                1001 -> {
                    content = ResourceHelper.getString(R.string.gn)
                    from = 20
                }
                else -> {
                    content = ""
                    from = 0
                }
            }
            val builder = CommonDialog.Builder().apply {
                isCancelable = true
                isCanceledOnTouchOutside = true
                isShowCloseIcon = true
                title = ResourceHelper.getString(R.string.gp)
                this.content = content
                val positiveText = ResourceHelper.getString(R.string.go)
                this.positiveText = positiveText
                setPositiveClick {
                    // useFragment decides whether the fragment or the activity starts the route
                    // and so receives the result.
                    if (useFragment) {
                        navigateToContactInfoEditFragment(fragment, requestCode)
                    } else {
                        navigateToContactInfoEdit(fragmentActivity, requestCode, from)
                    }
                }
            }
            builder.setDismissOnClick(true)
            val dialog = builder.build()
            dialog.show(fragmentActivity.supportFragmentManager)
        }

        private fun navigateToContactInfoEdit(fragmentActivity: FragmentActivity, requestCode: Int, from:Int) {
            val requestEdit = Router.instance().route("/fire/contactInfo/edit")
            requestEdit.putInt("INFO_FROM", from)
            requestEdit.startForResult(fragmentActivity, requestCode)
        }

        private fun navigateToContactInfoEditFragment(fragment: Fragment?, requestCode: Int) {
            // If useFragment was true but no fragment was given, tapping the button opens nothing.
            fragment ?: return
            val requestEdit = Router.instance().route("/fire/contactInfo/edit")
            requestEdit.startForResult(fragment, requestCode)
        }

    }

}
