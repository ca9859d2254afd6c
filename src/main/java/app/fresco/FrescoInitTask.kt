/*
 * Startup task that registers the app's own native library loader with NativeLoader and then
 * initializes Fresco with a config built from the context and a TrimmableRegistry.
 */
package app.fresco

import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.nativeload.NativeLoader
import app.util7.AppContext
import env.FeatureFlags
import task.BaseTask

class FrescoInitTask(
    private val context: Context
) : BaseTask("fresco") {

    private val frescoConfig = TrimmableRegistry()

    override fun execute(name: String) {
        NativeLoader.init(AppContext.getAppContext(), NativeLoaderImpl.getInstance())
        Fresco.initialize(context, FrescoConfig.buildConfig(context, frescoConfig))
        FeatureFlags.isDisabled()
    }
}
