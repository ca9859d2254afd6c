/*
 * Assigns each AttrSourceB attribute a fixed integer id. Its 38 overrides return each integer from
 * 0 through 37 exactly once, and every value equals the one AltTokenTable returns for the same
 * method.
 */
package app.attrs

/**
 * Fixed integer ids for the attributes of [AttrSourceB].
 */
class TokenTable : AttrSourceB {
    override fun baseName(): Int = 0
    override fun resourceName(): Int = 20
    override fun symbolName(): Int = 21
    override fun styleName(): Int = 22
    override fun indexName(): Int = 24
    override fun sequenceName(): Int = 23
    /**
     * Ids 32 through 37 go to extraName, layoutString, overlayName, descriptorName, flagName and
     * fallbackName in that order, not in declaration order.
     */
    override fun descriptorName(): Int = 35
    override fun fallbackName(): Int = 37
    override fun flagName(): Int = 36
    override fun colorName(): Int = 25
    override fun definitionName(): Int = 26
    override fun nameName(): Int = 29
    override fun defaultName(): Int = 30
    override fun valueName(): Int = 31
    override fun overlayName(): Int = 34
    override fun layoutString(): Int = 33
    override fun orderName(): Int = 27
    override fun decorName(): Int = 28
    override fun extraName(): Int = 32
    override fun boundsName(): Int = 2
    override fun sizeName(): Int = 3
    override fun breakName(): Int = 15
    override fun marginName(): Int = 9
    override fun paddingName(): Int = 10
    override fun flexName(): Int = 11
    override fun zValue(): Int = 12
    override fun alignName(): Int = 13
    override fun gravityName(): Int = 14
    override fun streamName(): Int = 16
    override fun shaderName(): Int = 17
    override fun maskName(): Int = 18
    override fun stateName(): Int = 19
    override fun typeName(): Int = 1
    override fun idName(): Int = 4
    override fun nodeA(): Int = 6
    /**
     * nodeB is 5 and nodeA is 6, reversed from their declaration order.
     */
    override fun nodeB(): Int = 5
    override fun handlerName(): Int = 7
    override fun targetName(): Int = 8
}
