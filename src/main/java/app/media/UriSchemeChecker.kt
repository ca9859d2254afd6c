/*
 * Classifies a nullable Uri by its scheme. A null Uri, or one without a scheme, gives null from
 * scheme() and false from every check. The comparisons are case-sensitive, so a scheme such as
 * "HTTP" does not match.
 */
package app.media

import android.content.ContentResolver
import android.net.Uri
import android.provider.ContactsContract

object UriSchemeChecker {
	@Suppress("SpellCheckingInspection")
	private val CONTACTS_DISPLAY_PHOTO: Uri =
		Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "display_photo")

	fun isHttp(uri: Uri?): Boolean {
		val scheme = scheme(uri)
		return "https" == scheme || "http" == scheme
	}

	fun isFile(uri: Uri?): Boolean {
		val scheme: String? = scheme(uri)
		return ContentResolver.SCHEME_FILE == scheme
	}

	fun isAsset(uri: Uri?): Boolean {
		val scheme: String? = scheme(uri)
		return "asset" == scheme
	}

	fun scheme(uri: Uri?) = uri?.scheme
}
