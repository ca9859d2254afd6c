/*
 * Wraps a user's extra info as a list item whose view type is always the same layout resource.
 */
package app.contact.ui

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserExtraInfo

class ContactItem(private val userInfo: UserExtraInfo) : ItemTypeProvider {

    override fun getItemType(position: Int): Int {
        return R.layout.dc
    }

    fun getUserInfo() = userInfo
}
