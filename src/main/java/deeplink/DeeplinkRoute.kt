/*
 * Handles the native deeplink page route. It reads a deeplink string and the other entries from a
 * map of params and hands them to DeepLinkHelper on the top activity. It does this instead of
 * building an Intent.
 */
package deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.deeplink.DeepLinkHelper
import app.log.LogFacade
import app.terra.RouteAction
import app.util7.AppContext
import java.io.Serializable

class DeeplinkRoute : RouteAction("native://page/deeplink") {

    override fun createIntent(context: Context, params: Serializable?): Intent? {
        if (params is Map<*, *>) {
            // This cast throws if the entry is missing or is not a String, because a null or a
            // different type fails the non-null cast.
            val dpl = params["deeplink"] as String
            LogFacade.info("flutter", "RouteDeeplink=$dpl")
            val uri = Uri.parse(dpl)

            // A mismatched scheme is only logged, and dispatch still goes ahead.
            if (uri.scheme != "fire") {
                LogFacade.error("flutter", "flavor not match! native=fire, flutter=${uri.scheme}")
            }
            val bundle = Bundle()
            // Every entry except the deeplink is copied into the bundle, so keys must be String
            // and values Serializable or the casts throw.
            params.forEach { (k, v) ->
                if (k != "deeplink") bundle.putSerializable(k as String?, v as Serializable?)
            }
            var sourceType = 4
            bundle.putByte("source_type", sourceType.toByte())
            AppContext.getTopActivity()?.let {
                DeepLinkHelper.dispatch(it, dpl, bundle)
            }
        }
        // This always returns null. Navigation happens only through the dispatch above, which is
        // skipped when params is not a map or there is no top activity.
        return null
    }
}
