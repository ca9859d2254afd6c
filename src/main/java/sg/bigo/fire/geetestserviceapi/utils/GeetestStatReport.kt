/*
 * Lists the stages of a geetest verification flow, each with a numeric action code. A stage's
 * inner StatEvent builds a string map of tag, that action and an optional code and msg. It logs
 * the map and reports it under one fixed event id through StatisticsProxy.
 */
package sg.bigo.fire.geetestserviceapi.utils

import app.log.LogFacade
import app.stats.StatisticsProxy

enum class GeetestStatReport(private val action: Int) {
  //geetest初始化代码执行前
  START(1),
  //1接口请求
  REQUEST_API1(2),
  //任意阶段的错误跟进相应code上报
  ERROR(3),
  //geetest调出验证码dialog
  DIALOG_READY(4),
  //验证通过
  SUCCESS(5),
  //验证失败
  FAIL(6),
  //2接口请求
  REQUEST_API2(7),
  //点击X关闭
  CLOSE(8);

  /**
   * Being inner, an event is made from a stage, e.g. ERROR.StatEvent(tag, code), and sends that
   * stage's action, here "3".
   */
  inner class StatEvent(
      val tag: String,
      val code: String? = null,
      val msg: String? = null,
  ) {

    fun send() {
      val map = mutableMapOf<String, String>()
      map[KEY_TAG] = tag
      map[KEY_ACTION] = action.toString()
      // A null code or msg is left out of the map instead of being sent.
      code?.apply { map[KEY_CODE] = this}
      msg?.apply { map[KEY_MSG] = this}
      LogFacade.debug(TAG, "send geetest stat : $map")
      StatisticsProxy.reportEvent(EVENT_ID, map)
    }

  }

  companion object {
    private const val TAG = "GeetestStatReport"

    private const val EVENT_ID = "050103088"
    private const val KEY_TAG = "tag"
    private const val KEY_ACTION = "action"
    private const val KEY_CODE = "code"
    private const val KEY_MSG = "msg"
  }
}
