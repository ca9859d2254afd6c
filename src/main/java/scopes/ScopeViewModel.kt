/*
 * Gives a ViewModel a lazily created coroutine scope that runs on AppDispatchers.main() under a
 * SupervisorJob and is cancelled when the ViewModel is cleared. onCleared sets the volatile
 * cleared flag before closing the stored scope. The getter closes any scope it returns once
 * cleared is set, so late callers receive an already cancelled scope.
 */
package scopes

import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModel
import java.io.Closeable
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import sg.bigo.kt.coroutine.AppDispatchers

open class ScopeViewModel : ViewModel() {

    @JvmField
    var scope: ScopeCloseable? = null

    @JvmField
    @Volatile
    var cleared: Boolean = false

    val coroutineScope: CoroutineScope
        get() {

            var scope = scope

            if (scope === null) {

                scope = ScopeCloseable(coroutineContext = SupervisorJob() + AppDispatchers.main())
            }

            this.scope = scope

            // This check runs after the scope is stored, so a scope first created after onCleared
            // is still cancelled instead of being left running.
            if (cleared) {

                scope.closeWithRuntimeException()
            }

            return scope
        }

    @CallSuper
    override fun onCleared() {

        cleared = true

        super.onCleared()

        scope?.closeWithRuntimeException()
    }

    private fun Any.closeWithRuntimeException() {

        if (this is Closeable) {

            try {

                close()

            } catch (e: IOException) {

                throw RuntimeException(e)
            }
        }
    }

    class ScopeCloseable(override val coroutineContext: CoroutineContext) : Closeable, CoroutineScope {

        override fun close() {

            coroutineContext.cancel()
        }
    }
}
