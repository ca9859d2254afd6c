/*
 * Reports the bridge as ready exactly when the app runs in debug mode.
 */
package app.bridge

import app.util7.AppContext

fun isNimbusReady(): Boolean = AppContext.isDebugMode()
