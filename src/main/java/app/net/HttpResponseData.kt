/*
 * Mutable holder for a response's byte stream, status code and headers, all nullable.
 */
package app.net

class HttpResponseData {
  var stream: ByteArray? = null
  var statusCode: Int? = 0
  var headers: Map<String, List<String>>? = null

  /**
   * Null fields become an empty byte array, 0 or an empty map, so no value in the returned map is
   * null.
   */
  fun toMap(): HashMap<String, Any> {
    return hashMapOf(
      "stream" to (stream ?: ByteArray(0)),
      "statusCode" to (statusCode ?: 0),
      "headers" to (headers ?: hashMapOf<String, List<String>>()),
    )
  }
}
