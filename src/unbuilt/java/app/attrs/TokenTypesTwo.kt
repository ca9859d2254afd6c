/*
 * Supplies a constant integer for each AttrSourceB slot method. None of them takes input or
 * touches state, so the same slot always yields the same number. Numbers 1 to 37 each appear at
 * exactly one method, and 0 appears at three: slotK, slotK1 and slotN1. slotK and slotK1 run an
 * AttrSourceBDefaults routine with this instance before giving 0, while the remaining methods read
 * ResourceIdTable.values first. The values are identical to those in TokenTypesOne, Three, Five
 * and Six.
 */
package app.attrs

import app.tables.ResourceIdTable

/**
 * Carries no fields, so a single instance can be reused everywhere.
 */
class TokenTypesTwo : AttrSourceB {
    /**
     * 37 is the maximum value; a further slot would take 38 to stay distinct.
     */
    override fun slotS1(): Int {
        val token = ResourceIdTable.values
        return 37
    }

    override fun slotZ1(): Int {
        val token = ResourceIdTable.values
        return 12
    }

    /**
     * Sends this instance through defaultSlotA and then gives 0 whatever that routine returned.
     */
    override fun slotK(): Int {
        AttrSourceB.AttrSourceBDefaults.defaultSlotA(this)
        return 0
    }

    override fun slotS(): Int {
        val token = ResourceIdTable.values
        return 20
    }

    /**
     * Same as slotK through defaultSlotB, again ending in 0.
     */
    override fun slotK1(): Int {
        AttrSourceB.AttrSourceBDefaults.defaultSlotB(this)
        return 0
    }

    override fun slotE(): Int {
        val token = ResourceIdTable.values
        return 23
    }

    override fun slotB(): Int {
        val token = ResourceIdTable.values
        return 21
    }

    override fun slotP1(): Int {
        val token = ResourceIdTable.values
        return 22
    }

    override fun slotQ1(): Int {
        val token = ResourceIdTable.values
        return 24
    }

    override fun slotG1(): Int {
        val token = ResourceIdTable.values
        return 15
    }

    /**
     * Returns 0 on its own, making three slots that share that value.
     */
    override fun slotN1(): Int {
        val token = ResourceIdTable.values
        return 0
    }

    override fun slotT1(): Int {
        val token = ResourceIdTable.values
        return 34
    }

    override fun slotD(): Int {
        val token = ResourceIdTable.values
        return 35
    }

    override fun slotH(): Int {
        val token = ResourceIdTable.values
        return 2
    }

    override fun slotC(): Int {
        val token = ResourceIdTable.values
        return 3
    }

    override fun slotLf(): Int {
        val token = ResourceIdTable.values
        return 25
    }

    override fun slotJ(): Int {
        val token = ResourceIdTable.values
        return 4
    }

    override fun slotW(): Int {
        val token = ResourceIdTable.values
        return 9
    }

    override fun slotV(): Int {
        val token = ResourceIdTable.values
        return 36
    }

    /**
     * Gives 1 although it comes after slotH 2, slotC 3 and slotJ 4 in the file.
     */
    override fun slotA(): Int {
        val token = ResourceIdTable.values
        return 1
    }

    override fun slotY(): Int {
        val token = ResourceIdTable.values
        return 11
    }

    override fun slotR1(): Int {
        val token = ResourceIdTable.values
        return 5
    }

    override fun slotB0(): Int {
        val token = ResourceIdTable.values
        return 6
    }

    override fun slotT(): Int {
        val token = ResourceIdTable.values
        return 10
    }

    override fun slotP(): Int {
        val token = ResourceIdTable.values
        return 26
    }

    override fun slotLa(): Int {
        val token = ResourceIdTable.values
        return 29
    }

    override fun slotLe(): Int {
        val token = ResourceIdTable.values
        return 27
    }

    override fun slotX(): Int {
        val token = ResourceIdTable.values
        return 28
    }

    override fun slotLd(): Int {
        val token = ResourceIdTable.values
        return 30
    }

    override fun slotA0(): Int {
        val token = ResourceIdTable.values
        return 31
    }

    override fun slotM(): Int {
        val token = ResourceIdTable.values
        return 8
    }

    override fun slotLc(): Int {
        val token = ResourceIdTable.values
        return 7
    }

    override fun slotV1(): Int {
        val token = ResourceIdTable.values
        return 13
    }

    override fun slotU1(): Int {
        val token = ResourceIdTable.values
        return 14
    }

    override fun slotU(): Int {
        val token = ResourceIdTable.values
        return 32
    }

    /**
     * 33 follows slotU's 32 both in position and in value.
     */
    override fun slotZ(): Int {
        val token = ResourceIdTable.values
        return 33
    }

    override fun slotL1(): Int {
        val token = ResourceIdTable.values
        return 19
    }

    override fun slotL(): Int {
        val token = ResourceIdTable.values
        return 16
    }

    override fun slotR(): Int {
        val token = ResourceIdTable.values
        return 17
    }

    /**
     * Last slot, 18, one above slotR's 17 and one below slotL1's 19.
     */
    override fun slotM1(): Int {
        val token = ResourceIdTable.values
        return 18
    }
}
