/*
 * Six Int slots; ExtraCallback implements them with values 4 through 9.
 */
package app.attrs

interface AttrSourceA {

    val slotLowerD0: Int
    val slotN: Int
    val slotO: Int
    val slotQ: Int

    val slotLowerG: Int
    val slotI: Int
}
