package sg.bigo.kyiv

import java.io.Serializable

/**
 * What KyivBridge.prepareOpen hands a Flutter page's container: the page's identifier.
 */
class PrepareOpenParams : Serializable {
    var identifier: String? = null
}
