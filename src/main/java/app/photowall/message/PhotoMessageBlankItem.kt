/*
 * A singleton list item that reports the R.layout.hc view type for every position.
 */
package app.photowall.message

import app.layout.ItemBase
import sg.bigo.fire.R

object PhotoMessageBlankItem : ItemBase() {
    override fun getItemType(position: Int): Int = R.layout.hc
}
