/*
 * Assigns each AttrSourceB and AttrSourceC attribute a fixed integer id. Its 47 overrides return
 * each integer from 0 through 46 exactly once. Ids 0 through 31 match TokenTable and
 * AltTokenTable, while the nine AttrSourceC methods take 32 through 40.
 */
package app.attrs

/**
 * Fixed integer ids for the attributes of [AttrSourceB] and [AttrSourceC].
 */
class ExtendedTokenTable : AttrSourceB, AttrSourceC {
    override fun baseName(): Int = 0
    override fun resourceName(): Int = 20
    override fun symbolName(): Int = 21
    override fun styleName(): Int = 22
    override fun indexName(): Int = 24
    override fun sequenceName(): Int = 23
    /**
     * The six AttrSourceB ids that are above 31 in TokenTable sit nine higher here, so
     * descriptorName 35 becomes 44 and extraName 32 becomes 41.
     */
    override fun descriptorName(): Int = 44
    override fun fallbackName(): Int = 46
    override fun flagName(): Int = 45
    override fun colorName(): Int = 25
    override fun definitionName(): Int = 26
    override fun nameName(): Int = 29
    override fun defaultName(): Int = 30
    override fun valueName(): Int = 31
    override fun overlayName(): Int = 43
    override fun layoutString(): Int = 42
    override fun orderName(): Int = 27
    override fun decorName(): Int = 28
    override fun extraName(): Int = 41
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
    override fun nodeB(): Int = 5
    override fun handlerName(): Int = 7
    override fun targetName(): Int = 8
    /**
     * The AttrSourceC ids run from boundsPath at 32 to pathLayout at 40, with no gaps and no
     * overlap with AttrSourceB ids.
     */
    override fun resourcePath(): Int = 33
    override fun pathDescriptor(): Int = 38
    override fun pathOverlay(): Int = 39
    override fun pathSeq(): Int = 35
    override fun centerPath(): Int = 37
    override fun pathLayout(): Int = 40
    override fun typePath(): Int = 34
    override fun zPath(): Int = 36
    override fun boundsPath(): Int = 32
}
