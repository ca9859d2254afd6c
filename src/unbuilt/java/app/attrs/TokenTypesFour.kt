/*
 * Assigns a fixed integer to every slot method it overrides from AttrSourceB, AttrSourceC and
 * AttrSourceA; no method takes arguments and the class keeps no state. Its 56 methods return 0
 * through 55 with each number used exactly once, so a value identifies its slot, and 0 comes from
 * slotN1 alone. Unlike the other TokenTypes classes, slotK and slotK1 return numbers of their own
 * instead of calling AttrSourceBDefaults. Many shared slots also differ, for example slotS1 is 55
 * here against 37 there. Each method reads ResourceIdTable.values before returning.
 */
package app.attrs

import app.tables.ResourceIdTable

/**
 * Each override below answers for whichever of AttrSourceB, AttrSourceC and AttrSourceA declares
 * that slot; the class holds no fields.
 */
class TokenTypesFour : AttrSourceB, AttrSourceC, AttrSourceA {
    /**
     * 55 is the top value, so 56 is the lowest number no slot uses.
     */
    override fun slotS1(): Int {
        val token = ResourceIdTable.values
        return 55
    }

    override fun slotR(): Int {
        val token = ResourceIdTable.values
        return 23
    }

    override fun slotZ1(): Int {
        val token = ResourceIdTable.values
        return 18
    }

    /**
     * Returns 26 directly, where the five AttrSourceB-only TokenTypes classes call
     * AttrSourceBDefaults.defaultSlotA and answer 0.
     */
    override fun slotK(): Int {
        val token = ResourceIdTable.values
        return 26
    }

    override fun slotS(): Int {
        val token = ResourceIdTable.values
        return 27
    }

    override fun slotQ(): Int {
        val token = ResourceIdTable.values
        return 6
    }

    /**
     * Likewise gives 33 itself instead of going through defaultSlotB.
     */
    override fun slotK1(): Int {
        val token = ResourceIdTable.values
        return 33
    }

    override fun slotE(): Int {
        val token = ResourceIdTable.values
        return 30
    }

    override fun slotB(): Int {
        val token = ResourceIdTable.values
        return 28
    }

    override fun slotP1(): Int {
        val token = ResourceIdTable.values
        return 29
    }

    override fun slotQ1(): Int {
        val token = ResourceIdTable.values
        return 31
    }

    override fun slotG1(): Int {
        val token = ResourceIdTable.values
        return 21
    }

    /**
     * The only zero in this class, so 0 maps back to slotN1 alone.
     */
    override fun slotN1(): Int {
        val token = ResourceIdTable.values
        return 0
    }

    override fun slotT1(): Int {
        val token = ResourceIdTable.values
        return 52
    }

    override fun slotD(): Int {
        val token = ResourceIdTable.values
        return 53
    }

    override fun slotB0(): Int {
        val token = ResourceIdTable.values
        return 12
    }

    /**
     * slotA, slotH and slotC keep 1, 2 and 3 in every TokenTypes class, while most other shared
     * slots take different numbers here.
     */
    override fun slotH(): Int {
        val token = ResourceIdTable.values
        return 2
    }

    override fun slotC(): Int {
        val token = ResourceIdTable.values
        return 3
    }

    /**
     * Slots that only this class overrides take 4 to 9 and 40 to 49; slotF gets 41 from the second
     * block.
     */
    override fun slotF(): Int {
        val token = ResourceIdTable.values
        return 41
    }

    override fun slotLf(): Int {
        val token = ResourceIdTable.values
        return 32
    }

    override fun slotJ(): Int {
        val token = ResourceIdTable.values
        return 10
    }

    override fun slotD0(): Int {
        val token = ResourceIdTable.values
        return 7
    }

    override fun slotW(): Int {
        val token = ResourceIdTable.values
        return 15
    }

    override fun slotV(): Int {
        val token = ResourceIdTable.values
        return 54
    }

    override fun slotA(): Int {
        val token = ResourceIdTable.values
        return 1
    }

    override fun slotY(): Int {
        val token = ResourceIdTable.values
        return 17
    }

    override fun slotR1(): Int {
        val token = ResourceIdTable.values
        return 11
    }

    override fun slotX(): Int {
        val token = ResourceIdTable.values
        return 36
    }

    override fun slotT(): Int {
        val token = ResourceIdTable.values
        return 16
    }

    override fun slotP(): Int {
        val token = ResourceIdTable.values
        return 34
    }

    override fun slotLa(): Int {
        val token = ResourceIdTable.values
        return 37
    }

    override fun slotO(): Int {
        val token = ResourceIdTable.values
        return 9
    }

    override fun slotLe(): Int {
        val token = ResourceIdTable.values
        return 35
    }

    override fun slotX2(): Int {
        val token = ResourceIdTable.values
        return 43
    }

    override fun slotI2(): Int {
        val token = ResourceIdTable.values
        return 47
    }

    override fun slotW2(): Int {
        val token = ResourceIdTable.values
        return 40
    }

    override fun slotM(): Int {
        val token = ResourceIdTable.values
        return 14
    }

    override fun slotLc(): Int {
        val token = ResourceIdTable.values
        return 13
    }

    override fun slotO2(): Int {
        val token = ResourceIdTable.values
        return 42
    }

    override fun slotI(): Int {
        val token = ResourceIdTable.values
        return 8
    }

    override fun slotV1(): Int {
        val token = ResourceIdTable.values
        return 19
    }

    override fun slotU1(): Int {
        val token = ResourceIdTable.values
        return 20
    }

    override fun slotU(): Int {
        val token = ResourceIdTable.values
        return 50
    }

    override fun slotJ2(): Int {
        val token = ResourceIdTable.values
        return 44
    }

    override fun slotZ(): Int {
        val token = ResourceIdTable.values
        return 51
    }

    override fun slotH2(): Int {
        val token = ResourceIdTable.values
        return 46
    }

    override fun slotL1(): Int {
        val token = ResourceIdTable.values
        return 25
    }

    override fun slotL(): Int {
        val token = ResourceIdTable.values
        return 22
    }

    override fun slotM1(): Int {
        val token = ResourceIdTable.values
        return 24
    }

    override fun slotC0(): Int {
        val token = ResourceIdTable.values
        return 48
    }

    override fun slotB2(): Int {
        val token = ResourceIdTable.values
        return 45
    }

    /**
     * 38 and 39 for slotLd and slotA0 come right after slotLa's 37, below the 40s block.
     */
    override fun slotLd(): Int {
        val token = ResourceIdTable.values
        return 38
    }

    override fun slotA0(): Int {
        val token = ResourceIdTable.values
        return 39
    }

    override fun slotN(): Int {
        val token = ResourceIdTable.values
        return 5
    }

    /**
     * 4 opens the lower block of class-only slots, alongside slotN 5, slotQ 6, slotD0 7, slotI 8
     * and slotO 9.
     */
    override fun slotG(): Int {
        val token = ResourceIdTable.values
        return 4
    }

    /**
     * 49 closes the 40s block; 50 to 55 go to the shared slots slotU, slotZ, slotT1, slotD, slotV
     * and slotS1.
     */
    override fun slotY2(): Int {
        val token = ResourceIdTable.values
        return 49
    }
}
