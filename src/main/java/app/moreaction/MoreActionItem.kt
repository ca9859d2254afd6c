/*
 * Wraps one more-action model as a list item that always reports the binder's layout as its view
 * type.
 */
package app.moreaction

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.ui.moreactiondialog.MoreActionModel

class MoreActionItem(val moreActionModel: MoreActionModel) :
        ItemTypeProvider {
    /**
     * Every position returns the same value, so all these items share one view type and binder.
     */
    override fun getItemType(position: Int): Int {
        return MoreActionItemBinder.layoutRes
    }
}
