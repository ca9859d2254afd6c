/*
 * Ten Int slots. EventListener and ProtoPushService keep slotF's default 0, while ExtraCallback
 * sets it to 41.
 */
package app.attrs

interface AttrSourceC {
    val slotF: Int get() = 0
    val slotH: Int
    val slotJ: Int
    val slotW: Int
    val slotY: Int
    val slotLowerB: Int
    val slotLowerC0: Int
    val slotLowerI: Int
    val slotLowerO: Int
    val slotLowerX: Int
}
