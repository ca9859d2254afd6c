/*
 * Singly linked node that holds one PopupItem in PopupQueue's list.
 */
package app.mainpopup

class PopupNode(val data: PopupItem) {
    var next: PopupNode? = null

    fun hasNext() = next != null

    override fun toString(): String {
        return "PopupNode[data:$data]"
    }
}
