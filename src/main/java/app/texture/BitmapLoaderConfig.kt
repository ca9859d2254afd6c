/*
 * Immutable holder for an optional BitmapLoader; bitmapLoader stays null unless setBitmapLoader
 * was called on the Builder before build().
 */
package app.texture

class BitmapLoaderConfig private constructor(builder: Builder) {
    val bitmapLoader: BitmapLoader? = builder.getBitmapLoader()

    class Builder {
        private var bitmapLoader: BitmapLoader? = null

        fun getBitmapLoader(): BitmapLoader? = bitmapLoader

        fun setBitmapLoader(bitmapProvider: BitmapLoader) = apply {
            this.bitmapLoader = bitmapProvider
        }

        fun build(): BitmapLoaderConfig {
            return BitmapLoaderConfig(this)
        }
    }

}
