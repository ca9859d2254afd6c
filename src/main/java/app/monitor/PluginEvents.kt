/*
 * Looks up the registered plugin instance for a class and dispatches the event asynchronously,
 * dropping it when no such plugin is registered.
 */
package app.monitor

import apm.core.Apm
import plugin.Plugin
import sg.bigo.apm.base.MonitorEvent

class PluginEvents {
  companion object {
    /** 上报插件事件 */
    fun <T : Plugin> report(clz: Class<T>, event: MonitorEvent) {
      val plugin = Apm.getApm().getPlugin(clz)
      plugin ?: return
      Apm.getApm().eventDispatcher.dispatchAsync(plugin, event)
    }
  }
}
