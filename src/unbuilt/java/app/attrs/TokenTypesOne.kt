/*
 * Gives every AttrSourceB slot method a constant integer, with no parameters and no stored state
 * behind any answer. Values 1 to 37 each belong to exactly one method, and 0 is returned by slotK,
 * slotK1 and slotN1. The slotK and slotK1 methods first run an AttrSourceBDefaults routine with
 * this instance and then return 0. All other methods read ResourceIdTable.values before returning.
 * The numbers match TokenTypesTwo, Three, Five and Six slot for slot.
 */
package app.attrs

import app.tables.ResourceIdTable

/**
 * Stateless, so the class can be created once and shared; no call changes what later calls return.
 */
class TokenTypesOne : AttrSourceB {
    /**
     * Top value of the mapping; a new slot would need 38 to keep nonzero values unique.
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
     * Hands this instance to defaultSlotA and answers 0 regardless of that routine's outcome.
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
     * Works through defaultSlotB in the same way, so a 0 from here looks the same as one from
     * slotK.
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
     * Gives 0 directly, the third slot sharing that value.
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

    /**
     * 28 sits between slotLe's 27 and slotLa's 29, which are declared on either side of it out of
     * order.
     */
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
     * The last method declared, closing the consecutive run slotL 16, slotR 17, slotM1 18.
     */
    override fun slotM1(): Int {
        val token = ResourceIdTable.values
        return 18
    }
}
