/*
 * Maps an action code to a dialog reaction: 0 runs the agree callback and then dismisses, 1 only
 * dismisses, and any other code throws on click.
 */
package sg.bigo.fire.privacy

import android.view.View

class ButtonClickListener(
    private val action: Int,
    private val dialog: LoginPrivacyDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                dialog.onAgreeClickListener?.invoke()
                dialog.dismiss()
            }
            1 -> dialog.dismiss()
            else -> throw NullPointerException()
        }
    }
}
