/*
 * Declares the callback a more-action dialog uses to pass the tapped entry's model to its owner.
 */
package app.moreaction

import sg.bigo.fire.ui.moreactiondialog.MoreActionModel

interface MoreActionClickListener {
    fun onMoreActionItemClick(model: MoreActionModel?)
}
