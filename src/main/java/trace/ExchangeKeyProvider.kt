package trace

import app.util7.NativeLoader2
import loader.NativeLibraryLoader

/** The loader the key-exchange library gets at start (ExchangeKeyConfig.init): the app's own. */
object ExchangeKeyProvider : NativeLibraryLoader {
    override fun loadLibraries(names: Array<String>) {
        names.forEach { NativeLoader2.loadLibrary(it) }
    }
}
