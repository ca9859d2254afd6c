/*
 * Collects EventHandlers in a set, calls their onAttach through initHandlers, and fans each
 * reported MonitorEvent out to all of them. Dispatch runs on a single named worker thread, so
 * events reach the handlers one at a time, in the order they were submitted.
 */
package app.monitor

import android.content.Context
import androidx.annotation.RestrictTo
import apm.core.Apm
import app.thread.NamedThreadFactory
import java.util.concurrent.Executors
import plugin.Plugin
import sg.bigo.apm.base.MonitorEvent

/** 将不同插件产生的监控事件上报到统一处理 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class EventDispatcher {

  private val handlers = mutableSetOf<EventHandler>()
  /**
   * With one thread, dispatchEvent never runs concurrently with itself.
   */
  private val executor =
      Executors.newFixedThreadPool(1, NamedThreadFactory("apm-dispatcher", Thread.NORM_PRIORITY))

  /** 添加事件处理者 */
  fun addHandler(eventHandler: EventHandler) {
    handlers.add(eventHandler)
  }

  fun initHandlers(context: Context) {
    handlers.forEach { it.onAttach(context) }
  }

  /** 异步分发事件到所有事件处理者 */
  fun dispatchAsync(plugin: Plugin, event: MonitorEvent) {
    executor.execute { dispatchEvent(plugin, event) }
  }

  /**
   * The crash flags are read at dispatch time on the worker thread; the Java flag comes from Apm's
   * crash state, and the native flag is always set to false.
   */
  private fun dispatchEvent(plugin: Plugin, event: MonitorEvent) {
    // 更新 Java 崩溃信息
    event.isJavaCrashed = Apm.getApm().crashState.hasError()

    // 更新 Native 崩溃信息
    event.isNativeCrashed = false

    handlers.forEach { it.onMonitorEvent(plugin, event) }
  }
}
