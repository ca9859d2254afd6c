package app.terra

import android.content.Context
import android.content.Intent
import bridge.KyivRouter
import flutter.bridge.KyivBridge
import sg.bigo.kyiv.PrepareOpenParams
import sg.bigo.mobile.android.flutter.terra.container.TerraAppCompatActivity
import java.io.Serializable

/**
 * Routes between Flutter and native pages: native routes Dart may open (through KyivRouter), the
 * preparation of a Flutter page before its container starts, and the intent of a new container.
 */
class RouteRegistry {
    fun registerRoute(action: RouteAction) {
        KyivRouter.register(object : KyivRouter.Route(action.uri) {
            override fun createIntent(context: Context, params: Serializable?): Intent? =
                action.createIntent(context, params)
        })
    }

    fun prepareOpen(uri: String): PrepareOpenParams = KyivBridge.prepareOpen(uri)

    fun createContainerIntent(context: Context, params: Serializable?): Intent =
        Intent(context, TerraAppCompatActivity::class.java).putExtra("\$params", params)
}
