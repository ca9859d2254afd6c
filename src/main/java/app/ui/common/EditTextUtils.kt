/*
 * EditText helpers that read the current input as a String and clear it.
 */
package app.ui.common

import android.widget.EditText

fun EditText.getInputText() = text.toString()

fun EditText.clearInput() {
    setText("")
}
