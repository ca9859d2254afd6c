/*
 * Bridge handler registered under the name setBackHandlerForUrl, reusing per-url callback
 * matching.
 */
package app.jsbridge

class BackHandlerUrlMethod : BaseUrlHandler() {
  companion object {
    private const val BACK_METHOD_NAME = "setBackHandlerForUrl"
  }

  override fun getName(): String {
    return BACK_METHOD_NAME
  }
}
