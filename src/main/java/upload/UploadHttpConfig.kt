/*
 * Upload contract pairing request building with reply parsing, plus helpers for the fixed endpoint
 * and ASCII-only filenames.
 */
package upload

import android.text.TextUtils
import app.upload2.UploadResponse
import okhttp3.Request

abstract class UploadHttpConfig<I, O : UploadResponse<I>> {

    abstract fun createRequest(input: I, extraFormData: Map<String, String>): Request?

    abstract fun parseResponse(request: Request, responseString: String?): O?

    fun getUploadUrl(): String {
        return "https://files.example/file/new?bucket=fire"
    }

    fun removeNonAscii(string: String): String {
        return if (!TextUtils.isEmpty(string)) {
            // Removes each non-ASCII character, so "ファイル1.png" becomes "1.png".
            Regex("[^\\p{ASCII}]").replace(string, "")
        } else {
            ""
        }
    }
}
