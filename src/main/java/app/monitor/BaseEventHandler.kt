/*
 * Gives EventHandler implementations an empty onAttach, leaving only onMonitorEvent to implement.
 */
package app.monitor

import android.content.Context

abstract class BaseEventHandler : EventHandler {

  override fun onAttach(context: Context) {}
}
