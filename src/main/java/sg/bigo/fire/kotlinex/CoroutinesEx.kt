package sg.bigo.fire.kotlinex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Starts every block in its own coroutine of this scope.
fun CoroutineScope.launchAll(vararg blocks: suspend () -> Unit) {
    blocks.forEach {
        // A failure in one block cancels its siblings unless the scope is supervised.
        launch { it() }
    }
}
