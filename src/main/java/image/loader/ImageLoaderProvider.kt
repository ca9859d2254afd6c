/*
 * Returns the Coil ImageLoader provided through LocalImageLoader in composition, or the context's
 * default loader when none is provided.
 */
package image.loader

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader
import coil.imageLoader
import com.google.accompanist.coil.LocalImageLoader

object ImageLoaderProvider {

    @Composable
    fun defaultImageLoader(): ImageLoader = LocalImageLoader.current
        ?: LocalContext.current.imageLoader
}
