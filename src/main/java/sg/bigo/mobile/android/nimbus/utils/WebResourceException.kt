/*
 * An IOException that carries an ERR_ code and, optionally, the response that caused it; if no
 * message is given, the response's own message is used.
 */
package sg.bigo.mobile.android.nimbus.utils

import java.io.IOException
import app.web.WebResponse

class WebResourceException(
    val code: Int,
    val response: WebResponse? = null,
    message: String? = response?.message,
    cause: Throwable? = null
) : IOException(message, cause) {
    companion object {
        const val ERR_SKIP = 1
        const val ERR_REDIRECT = 2
        const val ERR_ILLEGAL_URL = 3
        const val ERR_CLIENT = 4
        const val ERR_SERVER = 5
        const val ERR_IO = 6
    }
}
