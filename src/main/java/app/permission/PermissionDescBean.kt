/*
 * Holds resource ids for one permission row; every position reports one fixed layout as its item
 * type.
 */
package app.permission

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R

data class PermissionDescBean(
    val iconId: Int,
    val titleId: Int,
    val descriptionId: Int
) : ItemTypeProvider {

    override fun getItemType(position:Int)=R.layout.ey
}
