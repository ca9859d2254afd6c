package widget

import android.widget.EditText

/**
 * Text of an input field as typed, without surrounding blanks.
 */
fun EditText.inputText(): String = text?.toString()?.trim().orEmpty()

object EditTextUtils {
    @JvmStatic
    fun getText(editText: EditText): String = editText.inputText()

    @JvmStatic
    fun clearText(editText: EditText) {
        editText.setText("")
    }
}
