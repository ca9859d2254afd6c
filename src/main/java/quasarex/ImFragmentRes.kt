/*
 * Holds a scene id, the changed and full message item lists, and a finish flag, with value
 * equality and hashing over all four fields.
 */
package quasarex

import app.callback.BaseMessageItem

class ImFragmentRes(
    val scene: Int,
    val changedItemList: List<BaseMessageItem<*>>,
    val allItemList: List<BaseMessageItem<*>>,
    val isFinish: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImFragmentRes) return false
        if (scene != other.scene) return false
        // List equality compares elements in order, so the same items in a different order are
        // unequal.
        if (changedItemList != other.changedItemList) return false
        if (allItemList != other.allItemList) return false
        if (isFinish != other.isFinish) return false
        return true
    }

    override fun hashCode(): Int {
        var result = scene
        result = 31 * result + changedItemList.hashCode()
        result = 31 * result + allItemList.hashCode()
        // The boolean adds 1 or 0: scene 2, two empty lists (hash 1 each) and isFinish true give
        // 63, then 1954, then 60575.
        result = 31 * result + if (isFinish) 1 else 0
        return result
    }

    override fun toString(): String {
        return "ImFragmentRes(scene=$scene, changedItemList=$changedItemList, allItemList=$allItemList, isFinish=$isFinish)"
    }
}
