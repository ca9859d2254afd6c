package app.monitor

import android.content.Context
import plugin.Plugin
import sg.bigo.apm.base.MonitorEvent

/** 事件处理者。每个模块可以实现该接口获取特定插件的事件回调。 */
interface EventHandler {

  /** 初始化时回调 */
  fun onAttach(context: Context)

  /** 插件发送的监控事件。该方法在子线程被调用 */
  fun onMonitorEvent(plugin: Plugin, event: MonitorEvent)
}
