/*
 * Forty Int slots, each read through a getter. EventListener, ProtoPushService and StatsController
 * do not override slotK or slotLowerK, so in those classes both read 0, the same value their
 * slotLowerN returns. ExtraCallback overrides the two with 26 and 33.
 */
package app.attrs

interface AttrSourceB {

    val slotA: Int
    val slotB: Int
    val slotC: Int
    val slotD: Int
    val slotE: Int
    val slotG: Int
    /**
     * Implementers that skip this override read 0 here.
     */
    val slotK: Int get() = 0
    val slotL: Int
    val slotM: Int
    val slotP: Int
    val slotR: Int
    val slotS: Int
    val slotT: Int
    val slotU: Int
    val slotV: Int
    val slotX: Int
    val slotZ: Int
    val slotLowerA: Int
    val slotLowerA0: Int
    val slotLowerB0: Int
    val slotLowerC: Int
    val slotLowerD: Int
    val slotLowerE: Int
    val slotLowerF: Int
    val slotLowerH: Int
    val slotLowerJ: Int
    val slotLowerK: Int get() = 0
    val slotLowerL: Int
    val slotLowerM: Int
    val slotLowerN: Int
    val slotLowerP: Int
    val slotLowerQ: Int
    val slotLowerR: Int
    val slotLowerS: Int
    val slotLowerT: Int
    val slotLowerU: Int
    val slotLowerV: Int
    val slotLowerW: Int
    val slotLowerY: Int
    val slotLowerZ: Int
}
