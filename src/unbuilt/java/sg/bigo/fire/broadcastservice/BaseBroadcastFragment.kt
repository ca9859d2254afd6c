/*
 * Shared base for broadcast list screens that measures one viewing session and reports it when the
 * list is left or refreshed. Subclasses supply the layout manager, the view model and the entry
 * source. broadcastListRecorder holds the session state: start time, slide count and initial
 * position. onResume hands the recorder a position from the layout manager. onPause and
 * refreshData call reportOnExit, which sends the event only while a session is recording and then
 * clears the recorder.
 */
package sg.bigo.fire.broadcastservice

import android.os.SystemClock
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.lib.app.broadcast.BroadcastListRecorder
import zt.Logger
import common.lib.stat.report.StatReporter
import sg.bigo.fire.component.BaseFragment

abstract class BaseBroadcastFragment : BaseFragment() {

  abstract val linearLayoutManager: LinearLayoutManager?

  val broadcastListRecorder = BroadcastListRecorder()

  abstract fun getViewModel(): BaseBroadcastViewModel<*, *>?

  abstract fun getSource(): BroadcastCardSource

  override fun onPause() {
    super.onPause()
    reportOnExit(BroadcastListStatReport.EXIT_TYPE_LEAVE)
  }

  override fun onResume() {
    super.onResume()
    // The recorder is skipped when the layout manager is null or returns NO_POSITION.
    if ((linearLayoutManager?.u1() ?: RecyclerView.NO_POSITION) != RecyclerView.NO_POSITION) {
      broadcastListRecorder.onResumed(
        linearLayoutManager?.u1() ?: 0
      )
    }
  }

  open fun loadMoreData() {

  }

  open fun refreshData() {
    // No exit report is sent while a request is running. A null view model counts as not
    // requesting, so the report still goes out.
    if (getViewModel()?.isRequesting != true) {
      reportOnExit(BroadcastListStatReport.EXIT_TYPE_REFRESH)
    }
  }

  private fun reportOnExit(type: String) {
    // 获取列表最大位置
    val deepestPos = linearLayoutManager?.z1() ?: 0

    // 曝光的帖子id
    val broadcastIdList = getViewModel()?.run {
      val idBuilder = StringBuilder()
      items.forEachIndexed { index, broadcastItem ->
        if (index <= deepestPos) {
          idBuilder.apply {
            if (index != 0) {
              append(",")
            }
            append(broadcastItem.post.postId)
          }
        }
      }
      idBuilder.toString()
    }.orEmpty()

    val source = getSource()
    val recorder = broadcastListRecorder
    // Nothing is sent or reset unless a session is recording, so a second call right after the
    // first does nothing.
    if (recorder.isRecording) {
      val stayTime = SystemClock.elapsedRealtime() - recorder.startTime
      val params = HashMap<String, String>()
      params[BroadcastListStatReport.KEY_STAY_TIME] = stayTime.toString()
      params[BroadcastListStatReport.KEY_SLIDE_NUM] = recorder.slideNum.toString()
      // Positions are sent 1-based. A negative deepestPos is clamped to 0 and reported as 1.
      params[BroadcastListStatReport.KEY_DEEPEST_POS] = (maxOf(deepestPos, 0) + 1).toString()
      params[BroadcastListStatReport.KEY_BROADCAST_LIST] = broadcastIdList
      params[BroadcastListStatReport.KEY_INIT_POS] = (recorder.initPos + 1).toString()
      val report = BroadcastListStatReport.EXIT
      // 来自个人主页的列表不上报
      if (source != BroadcastCardSource.Profile) {
        val event = LinkedHashMap<String, String>()
        event["action"] = report.action.toString()
        event.putAll(params)
        event[BroadcastListStatReport.KEY_EXIT_TYPE] = type
        event[BroadcastListStatReport.KEY_REFER] = source.value.toString()
        Logger.log("BroadcastListStatReport", "send broadcast list stat : $event")
        StatReporter.instance.reporter.reportEvent("0102002", event)
      }
      // 上报后重置记录
      recorder.isRecording = false
      recorder.lastPosition = 0
      recorder.slideNum = 0
      recorder.startTime = 0L
      recorder.initPos = 0
    }
  }

}
