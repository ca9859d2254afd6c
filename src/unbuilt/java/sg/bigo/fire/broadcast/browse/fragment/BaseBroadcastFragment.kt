/*
 * Base fragment for broadcast lists that reports what the user browsed when they leave a list.
 * Subclasses supply the view model, layout manager and source. reportOnExit combines them with the
 * shared broadcastListRecorder, sends one stat event, then resets the recorder. onPause reports
 * with exit type "1", and refreshData reports with "2" when nothing more can be loaded. onResume
 * passes a position to the recorder when one is available.
 */
package sg.bigo.fire.broadcast.browse.fragment

import android.os.SystemClock
import androidx.recyclerview.widget.LinearLayoutManager
import base.lib.app.broadcast.list.BroadcastListRecorder
import zt.Logger
import base.lib.stat.core.StatReporter
import sg.bigo.fire.broadcast.browse.viewmodel.BaseBroadcastViewModel
import sg.bigo.fire.broadcast.report.BroadcastListStatReport
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.component.BaseFragment
import kotlin.math.max

/**
 * 广播列表的BaseFragment，主要负责上报用户曝光的行为
 */
abstract class BaseBroadcastFragment : BaseFragment() {

    /**
     * Public and shared: reportOnExit reads its start time, slide count and initial position, and
     * sends only while isRecording is true.
     */
    val broadcastListRecorder = BroadcastListRecorder()

    abstract fun getViewModel(): BaseBroadcastViewModel?

    abstract fun getLinearLayoutManager(): LinearLayoutManager?

    abstract fun getSource(): BroadcastCardSource

    /**
     * 退出列表时上报浏览数据
     */
    private fun reportOnExit(exitType: String) {
        val layoutManager = getLinearLayoutManager()
        val lastVisibleIndex = layoutManager?.z1() ?: 0
        val recorder = broadcastListRecorder
        //统计已曝光的广播数字ID
        val postIdList: String = getViewModel()?.let {
            // Posts at indices 0..lastVisibleIndex are joined with commas; for example,
            // lastVisibleIndex 2 over ids 7, 9, 4, 5 gives "7,9,4". A null view model gives the
            // empty string.
            val idList = StringBuilder()
            it.postList.forEachIndexed { i, p ->
                if (i <= lastVisibleIndex) {
                    if (i != 0) {
                        idList.append(",")
                    }
                    idList.append(p.post.postId)
                }
            }
            idList.toString()
        } ?: ""
        val source = getSource()
        if (recorder.isRecording) {
            val sumTime = SystemClock.elapsedRealtime() - recorder.startTime
            val data = HashMap<String, String>()
            data["stay_time"] = sumTime.toString()//停留时长
            data["total_slide_num"] = recorder.slideCount.toString()//累计滑动次数
            // Made 1-based, and max clamps a negative index to 0, so the value is at least "1";
            // for example, index 4 becomes "5".
            data["deepest_pos"] = (max(lastVisibleIndex, 0) + 1).toString()//deepest pos 滑动最深位置
            data["broadcast_list"] = postIdList//广播数字ID列表
            data["init_pos"] = (recorder.initPos + 1).toString()//初始位置
            val report = BroadcastListStatReport.EXIT
            //个人主页的列表不上报
            if (source != BroadcastCardSource.Profile) {
                val params = LinkedHashMap<String, String>()
                params["action"] = report.action.toString()
                params.putAll(data)
                params["exit_type"] = exitType
                params["refer"] = source.value.toString()
                Logger.log("BroadcastListStatReport", "send broadcast list stat : $params")
                StatReporter.instance.reporter.reportEvent("0102002", params)
            }
            // After this reset a further call sends nothing until the recorder is recording again,
            // so refreshData followed by onPause reports once.
            recorder.apply {
                isRecording = false
                maxPos = 0
                slideCount = 0
                startTime = 0
                initPos = 0
            }
        }
    }

    override fun onPause() {
        super.onPause()
        reportOnExit("1")
    }

    override fun onResume() {
        super.onResume()
        // A missing layout manager yields -1, and a -1 result skips the recorder update.
        val firstVisibleIndex = getLinearLayoutManager()?.u1() ?: -1
        if (firstVisibleIndex != -1) {
            broadcastListRecorder.onPositionChanged(
                getLinearLayoutManager()?.u1() ?: 0
            )
        }
    }

    /**
     * 刷新全量数据
     */
    open fun refreshData() {
        val viewModel = getViewModel()
        if (viewModel == null || !viewModel.canLoadMore) {
            //没有更多了，代表到底了
            reportOnExit("2")
        }
    }

    open fun loadMoreData() {

    }

}
