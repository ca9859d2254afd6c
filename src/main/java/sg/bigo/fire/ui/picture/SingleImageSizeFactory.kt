package sg.bigo.fire.ui.picture

import picture.MultiImageSizeFactory
import picture.ThumbnailSizeFactory

abstract class SingleImageSizeFactory {
    companion object {
        /**
         * Each style is created on first access and then shared as one instance.
         */
        val constraintStyle: SingleImageSizeFactory by lazy {
            ThumbnailSizeFactory()
        }
        val fixedStyle: SingleImageSizeFactory by lazy {
            MultiImageSizeFactory()
        }
    }
}
