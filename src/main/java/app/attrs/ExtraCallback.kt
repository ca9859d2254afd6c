/*
 * Implements all three slot interfaces with constant getters and overrides every slot, including
 * slotK, slotLowerK and slotF, so none of them reads its interface default. The 56 values run from
 * 0 through 55, each used once. The slots it shares with EventListener keep the same relative
 * order. The new slots are inserted among them: the AttrSourceA slots take 4–9, slotK takes 26,
 * slotLowerK 33 and slotF 41, and each later value moves up past them.
 */
package app.attrs

class ExtraCallback : AttrSourceB, AttrSourceC, AttrSourceA {
    override val slotLowerN: Int get() = 0
    /**
     * slotLowerS holds the top value, 55. It is 46 in EventListener and rises by the nine inserted
     * slots.
     */
    override val slotLowerS: Int get() = 55
    override val slotLowerZ: Int get() = 18
    override val slotS: Int get() = 27
    override val slotE: Int get() = 30
    override val slotK: Int get() = 26
    override val slotB: Int get() = 28
    override val slotLowerP: Int get() = 29
    override val slotLowerQ: Int get() = 31
    override val slotG: Int get() = 21
    override val slotLowerT: Int get() = 52
    override val slotD: Int get() = 53
    override val slotLowerH: Int get() = 2
    override val slotC: Int get() = 3
    override val slotLowerF: Int get() = 32
    /**
     * Worked example: slotLowerJ is 4 in EventListener. The six AttrSourceA values that occupy 4–9
     * push it to 10.
     */
    override val slotLowerJ: Int get() = 10
    override val slotLowerW: Int get() = 15
    override val slotV: Int get() = 54
    override val slotA: Int get() = 1
    override val slotLowerY: Int get() = 17
    override val slotLowerR: Int get() = 11
    override val slotLowerB0: Int get() = 12
    override val slotT: Int get() = 16
    override val slotP: Int get() = 34
    override val slotLowerA: Int get() = 37
    override val slotLowerK: Int get() = 33
    override val slotLowerE: Int get() = 35
    override val slotX: Int get() = 36
    override val slotLowerD: Int get() = 38
    override val slotLowerA0: Int get() = 39
    override val slotM: Int get() = 14
    override val slotLowerC: Int get() = 13
    override val slotLowerV: Int get() = 19
    override val slotLowerU: Int get() = 20
    override val slotU: Int get() = 50
    override val slotZ: Int get() = 51
    override val slotLowerL: Int get() = 25
    override val slotL: Int get() = 22
    override val slotR: Int get() = 23
    override val slotLowerM: Int get() = 24
    override val slotLowerO: Int get() = 42
    override val slotLowerI: Int get() = 47
    override val slotF: Int get() = 41
    override val slotLowerX: Int get() = 43
    override val slotLowerB: Int get() = 45
    override val slotLowerC0: Int get() = 48
    override val slotY: Int get() = 49
    override val slotW: Int get() = 40
    override val slotJ: Int get() = 44
    override val slotH: Int get() = 46
    /**
     * The AttrSourceA values 4 to 9 sit between slotC (3) and slotLowerJ (10).
     */
    override val slotQ: Int get() = 6
    override val slotI: Int get() = 8
    override val slotLowerG: Int get() = 4
    override val slotN: Int get() = 5
    override val slotLowerD0: Int get() = 7
    override val slotO: Int get() = 9
}
