/*
 * Holds Compose-observable text with dirty and submitted flags, and checks IP and port against the
 * same text using injected validators that accept anything by default.
 */
package sg.bigo.fire.developer

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

open class TextFieldState(
    private val ipValidator: (String) -> Boolean = { true },
    private val portValidator: (String) -> Boolean = { true }
) {
    var text by mutableStateOf("")
    var ipDirty by mutableStateOf(false)
    var portDirty by mutableStateOf(false)
    var submitted by mutableStateOf(false)
    
    // Validity is recomputed from the current text on each call.
    open fun isIpValid(): Boolean = ipValidator(text)
    open fun isPortValid(): Boolean = portValidator(text)
}
