/*
 * Native library loader for Fresco, shared as one instance through getInstance, that sends each
 * library load to NativeLoader2 and needs no setup step of its own.
 */
package app.fresco

import android.content.Context
import app.util7.NativeLoader2
import com.facebook.nativeload.BaseNativeLoader
import com.facebook.nativeload.NativeLoadFailException

class NativeLoaderImpl : BaseNativeLoader() {

    companion object {
        private val instance: BaseNativeLoader = NativeLoaderImpl()
        fun getInstance() = instance
    }

    @Throws(NativeLoadFailException::class)
    override fun doInit(context: Context) {
    }

    @Throws(NativeLoadFailException::class)
    override fun loadLibrary(libName: String) {
        try {
            NativeLoader2.loadLibrary(libName)
        } catch (tr: Throwable) {
            // Any failure, including exceptions that are not errors, is rethrown as
            // UnsatisfiedLinkError carrying only the original message.
            throw UnsatisfiedLinkError(tr.message)
        }
    }
}
