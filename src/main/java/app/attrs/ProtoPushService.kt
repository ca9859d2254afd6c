/*
 * Returns, for every slot, the same constant as EventListener, using constant getters for
 * AttrSourceB and AttrSourceC. The 47 overrides cover 0 through 46 once each. AttrSourceB slots
 * use 0–31 and 41–46, and AttrSourceC slots use 32–40.
 */
package app.attrs

/**
 * slotK, slotLowerK and slotF are not overridden, so they read 0, which slotLowerN also returns.
 */
class ProtoPushService : AttrSourceB, AttrSourceC {
    override val slotLowerN: Int get() = 0
    override val slotLowerS: Int get() = 46
    override val slotLowerZ: Int get() = 12
    override val slotS: Int get() = 20
    override val slotE: Int get() = 23
    override val slotB: Int get() = 21
    override val slotLowerP: Int get() = 22
    override val slotLowerQ: Int get() = 24
    override val slotG: Int get() = 15
    override val slotLowerT: Int get() = 43
    override val slotD: Int get() = 44
    override val slotLowerH: Int get() = 2
    override val slotC: Int get() = 3
    override val slotLowerF: Int get() = 25
    override val slotLowerJ: Int get() = 4
    override val slotLowerW: Int get() = 9
    override val slotV: Int get() = 45
    override val slotA: Int get() = 1
    override val slotLowerY: Int get() = 11
    override val slotLowerR: Int get() = 5
    override val slotLowerB0: Int get() = 6
    override val slotT: Int get() = 10
    override val slotP: Int get() = 26
    override val slotLowerA: Int get() = 29
    override val slotLowerE: Int get() = 27
    override val slotX: Int get() = 28
    override val slotLowerD: Int get() = 30
    override val slotLowerA0: Int get() = 31
    override val slotM: Int get() = 8
    override val slotLowerC: Int get() = 7
    override val slotLowerV: Int get() = 13
    override val slotLowerU: Int get() = 14
    /**
     * slotU opens the 41–46 block that follows the AttrSourceC range. StatsController has no
     * AttrSourceC slots and numbers the same six slots 32–37.
     */
    override val slotU: Int get() = 41
    override val slotZ: Int get() = 42
    override val slotLowerL: Int get() = 19
    override val slotL: Int get() = 16
    override val slotR: Int get() = 17
    override val slotLowerM: Int get() = 18
    override val slotLowerO: Int get() = 33
    override val slotLowerI: Int get() = 38
    override val slotLowerX: Int get() = 34
    override val slotLowerB: Int get() = 36
    override val slotLowerC0: Int get() = 39
    override val slotY: Int get() = 40
    override val slotW: Int get() = 32
    override val slotJ: Int get() = 35
    override val slotH: Int get() = 37
}
