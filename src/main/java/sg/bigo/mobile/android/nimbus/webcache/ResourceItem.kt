/*
 * Holds the measurements for one resource loaded by a web page. The @JsonAdapter annotation makes
 * Gson serialize it through ResourceGsonAdapter, and @Keep keeps it from being stripped or
 * renamed. Identity rests on the four constructor properties only. The error fields declared in
 * the body are mutable extras outside that identity.
 */
package sg.bigo.mobile.android.nimbus.webcache

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter

/**
 * @description resource details
 */
@Keep
@JsonAdapter(ResourceGsonAdapter::class)
data class ResourceItem(
        // web url
        val pageUrl: String,
        // resourceUrl
        val resUrl: String,
        // is cache available
        var isCache: Boolean = false,
        // loading time
        var spendTime: Long = 0L
) {

    companion object {
        /**
         * These defaults act as sentinels: the adapter omits a code that still equals them.
         */
        const val DEFAULT_PROCESS_CODE = 0
        const val DEFAULT_NET_CODE = 200
    }

    // resource process status code
    var processErrorCode = DEFAULT_PROCESS_CODE
    // resource download status code
    var netErrorCode = DEFAULT_NET_CODE

    var processErrorMessage: String = ""

    var processErrorCause: String = ""

    override fun toString(): String {
        return "{ pageUrl: $pageUrl, resUrl: $resUrl, isCache: $isCache, spendTime: $spendTime " +
                "netErrorCode: $netErrorCode " +
                "processErrorMessage: $processErrorMessage " +
                "processErrorCause: $processErrorCause " +
                "}"
    }


    /**
     * Only the four constructor properties are compared, so two items that differ only in error
     * codes or messages are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ResourceItem) return false
        return (pageUrl == other.pageUrl
                && resUrl == other.resUrl
                && isCache == other.isCache
                && spendTime == other.spendTime)
    }

    /**
     * Uses the same four fields as equals to stay consistent. The long is folded into an int:
     * spendTime = 2^32+5 gives 5 xor 1 = 4.
     */
    override fun hashCode(): Int {
        var result = pageUrl.hashCode()
        result = 31 * result + resUrl.hashCode()
        result = 31 * result + (if (isCache) 1 else 0)
        result = 31 * result + (spendTime xor (spendTime ushr 32)).toInt()
        return result
    }

}
