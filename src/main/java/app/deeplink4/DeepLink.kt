/*
 * Holds a URI string with optional Bundle extras; toString prints both.
 */
package app.deeplink4

import android.os.Bundle

data class DeepLink(val uri: String, val extra: Bundle?) {

    override fun toString(): String {
        return "DeepLink{uri=$uri, extra=$extra}"
    }
}
