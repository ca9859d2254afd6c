package loader

import sg.bigo.opensdk.rtm.rtmexchangekey.ExchangeKeyConfig

/** Loads the native libraries of a library that is handed one, in the order given. */
interface NativeLibraryLoader : ExchangeKeyConfig.LibraryLoader {
    fun loadLibraries(names: Array<String>)
}
