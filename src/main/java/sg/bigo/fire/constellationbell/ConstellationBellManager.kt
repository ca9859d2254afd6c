/*
 * Decides when to show a constellation bell popup on the main screen, using one stored
 * yyyyMMddHHmmss number as the last-shown time. Each resume of the main screen, or a call to
 * onAppResume, runs checkAndShowBell. That method compares the stored key with today and starts
 * either a 10-second or a 5-minute CountDownTimer2, and pausing the main screen cancels both
 * timers. When a timer finishes, showConstellationBell checks service state in a coroutine,
 * records the new show time and restarts a full 5-minute countdown. Storing tomorrow's day with a
 * zero time part blocks showing for the rest of today.
 */
package sg.bigo.fire.constellationbell

import android.annotation.SuppressLint
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.util7.AppContext
import coroutine.AppScope
import app.constellation.ConstellationPopup
import app.constellation.ConstellationState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import lifecycle.ActivityCallbacks
import app.log.LogFacade
import app.prefs.AppPref
import app.prefs.UserPrefs
import services.ServiceLocator
import sg.bigo.fire.component.mainpopup.MainPopupManagerNew
import app.resources.CountDownTimer2

/**
 * 功能：星座铃铛展示的管理器
 *
 */
class ConstellationBellManager {

    companion object {
        /**
         * Shared instance that holds the timers and the countingDown flag; a separately built
         * instance would get its own timers and flag.
         */
        @JvmField
        val instance = ConstellationBellManager()
    }

    /**  当前是否正在倒计时中 */
    private var countingDown = false

    /** 延迟10秒的定时器 */
    private val timer10s = CountDownTimer2(10_000, 1_000)

    /** 延迟5分钟的定时器 */
    private val timer5m = CountDownTimer2(5 * 60_000L, 1_000)

    /**
     * 注册Activity生命周期回调：首页恢复时检查是否展示，首页暂停时重置定时器
     */
    fun registerLifecycleCallbacks() {
        // Both callbacks match the activity by its class name relative to the app package, so only
        // an activity named exactly MainActivity triggers a check or a reset.
        AppContext.registerLifecycleCallback(object : ActivityCallbacks() {
            override fun onActivityResumed(activity: Activity) {
                if (activity.localClassName == "MainActivity") {
                    checkAndShowBell()
                }
            }

            // Leaving the main screen cancels any running countdown but keeps the stored show
            // time, so the next resume recomputes how much of the 5 minutes is left.
            override fun onActivityPaused(activity: Activity) {
                if (activity.localClassName == "MainActivity") {
                    resetTimers()
                }
            }
        })
    }

    /**
     * 外界调用，触发一次是否展示星座铃铛的检查
     */
    fun onAppResume() {
        checkAndShowBell()
    }

    /**
     * 外界调用该方法表明今日不再展示星座铃铛，
     * 如果倒计时已经启动的话直接取消倒计时即可
     */
    fun doNotShowDialogToday() {
        // 注意！！此处并不是像一般的处理逻辑那样 直接存入当前的时间，而是存入第二天对应的日期
        // 如果判定记录的是第二天的日期，
        // 即表示[doNotShowDialogToday]方法被调用了
        val tomorrowTimeKey = getTomorrowDayKey() * 1000000L
        LogFacade.debug("ConstellationBellMgr", "doNotShowDialogToday -> tomorrow:${tomorrowTimeKey}")
        UserPrefs.INSTANCE.setConstellationBellShowMillsLegacy(tomorrowTimeKey)
        // Cancelling after saving stops any pending countdown from still showing the bell; later
        // checks land in the "later than today" branch.
        resetTimers()
    }

    /**
     * 当进入首页时或外界调用[onAppResume]时，都会触发该方法，
     * 每次触发此方法时，需要判定当前是什么状态以及下一步应该怎么做
     */
    private fun checkAndShowBell() {
        // 如果已经处于倒计时过程中，再也不需要执行下面的逻辑了
        if (countingDown) return

        // Only proceeds when the running status equals 2; any other value returns without starting
        // a timer.
        if (AppPref.instance.runningStatus != 2) {
            return
        }

        // 先取到上次显示星座铃铛的时间戳，为0的话按昨天处理
        var lastShowTimeKey = UserPrefs.INSTANCE.constellationBellShowMills
        // With no stored record, yesterday's key is used so the day compare returns 0 and a
        // 10-second countdown starts.
        if (lastShowTimeKey == 0L) {
            lastShowTimeKey = getYesterdayTimeKey()
        }

        // 当前是否是当天的
        val result = compareWithToday(lastShowTimeKey / 1000000L)
        LogFacade.info(
            "ConstellationBellMgr",
            "onActivityResumed -> lastShowTime:${lastShowTimeKey}, isToday:${result}"
        )

        // The stored key was divided by 1000000 to drop its HHmmss digits, so only the day is
        // compared; a key saved by doNotShowDialogToday carries tomorrow's day and falls into case
        // 2.
        when (result) {
            0 -> {
                // 非当天的，直接10秒倒计时即可
                start10SecondCountDown()
            }
            1 -> {
                // 当天的，判定距离上一次是否在5分钟之内
                if (isWithinFiveMinutes(lastShowTimeKey)) {
                    // Resumes the rest of the 5 minutes measured from the stored time, for example
                    // a show 120 seconds ago gives (300 - 120) * 1000 = 180000 ms.
                    start5MinuteCountDown(lastShowTimeKey, false)
                } else {
                    // A gap of 0, a gap over 300 seconds, or the -1 from an unreadable key all
                    // start a fresh 10-second countdown.
                    start10SecondCountDown()
                }
            }
            2 -> {
                // 记录的日期大于今天（见[doNotShowDialogToday]），今天不再展示
            }
        }
    }

    /**
     * Clears the flag, cancels both timers and detaches their callbacks so a cancelled countdown
     * cannot reach showConstellationBell; each start method calls this first so only one timer
     * runs at a time.
     */
    private fun resetTimers() {
        countingDown = false
        timer10s.cancel()
        timer10s.detachCallback()
        timer5m.cancel()
        timer5m.detachCallback()
    }

    private fun start10SecondCountDown() {
        resetTimers()
        // The duration is set again before every start because the same timer object is reused.
        timer10s.setMillisInFuture(10_000)
        timer10s.start(object : CountDownTimer2.CountDownCallback {
            override fun onTick(leftTimes: Int) {
                // The flag turns true on the first tick rather than at start; while it is true
                // checkAndShowBell returns at once.
                countingDown = true
                LogFacade.debug("ConstellationBellMgr", "mCountDown10STimer -> leftTimes:${leftTimes}")
            }

            // Clearing the flag before showing lets a later check start a new countdown.
            override fun onFinish() {
                countingDown = false
                showConstellationBell()
            }
        })
    }

    /**
     * @param lastTime 上次显示星座铃铛的时间
     * @param isInner10S 是否是10s倒计时结束后的5分钟倒计时，如果是的话直接走完整的5分钟即可
     */
    private fun start5MinuteCountDown(lastTime: Long, isInner10S: Boolean) {
        resetTimers()
        // 5分钟减去上次显示时间距离现在已经过了的秒数
        var countDown = (300 - getGapSeconds(lastTime)) * 1000L
        // With lastTime 0, getGapSeconds returns -1, which would give 301000 ms; this case
        // replaces it with exactly 300000 ms.
        if (isInner10S) {
            // 设置成完整的5分钟的倒计时
            countDown = 300 * 1000L
        }
        timer5m.setMillisInFuture(countDown)
        timer5m.start(object : CountDownTimer2.CountDownCallback {
            override fun onTick(leftTimes: Int) {
                countingDown = true
                LogFacade.debug("ConstellationBellMgr", "mCountDown5MTimer -> leftTimes:${leftTimes}")
            }

            override fun onFinish() {
                countingDown = false
                showConstellationBell()
            }
        })
    }

    /**
     * Saves the current time as a yyyyMMddHHmmss number through the same setter
     * doNotShowDialogToday uses, so both writes share one key format.
     */
    private fun recordCurrentShowTime() {
        UserPrefs.INSTANCE.setConstellationBellShowMillsLegacy(toDateTimeKey(System.currentTimeMillis()))
    }

    private fun isWithinFiveMinutes(lastTime: Long): Boolean {
        // 计算上次显示的时间距离现在是否在5分钟之内
        val gap = getGapSeconds(lastTime)
        // The range excludes 0 and the -1 returned for a malformed key, so a show in the current
        // second or an unreadable key does not count as within five minutes.
        return gap in 1..300
    }

    /**
     * 计算上次显示星座铃铛的时间距离现在的秒数，格式不对时返回-1
     * @param lastTime 上次显示星座铃铛的时间
     */
    @SuppressLint("SimpleDateFormat")
    private fun getGapSeconds(lastTime: Long): Int {
        // Stays -1 for any key that is not 14 digits, such as 0 or a day-only key.
        var gap = -1
        val lastTimeStr = lastTime.toString()
        // 需要是yyyyMMddHHmmss的结构
        if (lastTimeStr.length == 14) {
            val lastYY = lastTimeStr.subSequence(0, 4).toString().toInt()
            val lastMM = lastTimeStr.subSequence(4, 6).toString().toInt()
            val lastDD = lastTimeStr.subSequence(6, 8).toString().toInt()
            val lastHH = lastTimeStr.subSequence(8, 10).toString().toInt()
            val lastMm = lastTimeStr.subSequence(10, 12).toString().toInt()
            val lastSS = lastTimeStr.subSequence(12, 14).toString().toInt()

            val calendar = Calendar.getInstance()
            // Calendar months start at 0, hence lastMM - 1.
            calendar.set(lastYY, lastMM - 1, lastDD, lastHH, lastMm, lastSS)
            // 与当前时间相差的秒数
            gap = ((System.currentTimeMillis() - calendar.timeInMillis) / 1000).toInt()
        }
        LogFacade.info("ConstellationBellMgr", "getGapSeconds -> lastTime:${lastTime}, gap:${gap}")
        return gap
    }

    /**
     * 判定传入的时间和现在的时间是否是同一天
     * @param dayTime yyyyMMdd结构的时间日期
     * @return  是当天的，返回1；
     *           早于当天的，返回0；
     *           晚于当天的，返回2
     */
    private fun compareWithToday(dayTime: Long): Int {
        // Dividing by 1000000 keeps only the yyyyMMdd digits of the current key, matching how the
        // caller strips the stored key.
        val todayKey = toDateTimeKey(System.currentTimeMillis()) / 1000000 // 转换成日期格式的Key值
        return if (todayKey == dayTime) {
            1
        } else if (todayKey < dayTime) {
            2
        } else {
            0
        }
    }

    /**
     * 给定一个具体的毫秒时间，将该时间转换为日期格式的Key
     * @param mills 需要转换的时间，毫秒级
     * @return  日期格式的key，yyyyMMddHHmmss的结构
     */
    @SuppressLint("SimpleDateFormat")
    private fun toDateTimeKey(mills: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = mills
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        // Parsing the formatted digits as a Long makes later keys compare as larger numbers.
        return sdf.format(calendar.time).toLong()
    }

    /**
     * 获取明天的日期，yyyyMMdd的结构
     */
    @SuppressLint("SimpleDateFormat")
    private fun getTomorrowDayKey(): Long {
        val calendar = Calendar.getInstance()
        calendar.time = Date()//取当前时间
        calendar.time = Date()
        val sdf = SimpleDateFormat("yyyyMMdd")
        // Adding one day through Calendar rolls over month and year ends.
        calendar.add(Calendar.DATE, 1)//把日期往后增加一天
        return sdf.format(calendar.time).toLong()
    }

    @SuppressLint("SimpleDateFormat")
    private fun getYesterdayTimeKey(): Long {
        val calendar = Calendar.getInstance()
        calendar.time = Date()//取当前时间
        // Keeps the current time of day, so the result is a full 14-digit key one day back.
        calendar.add(Calendar.DATE, -1)//把日期减少一天
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        return sdf.format(calendar.time).toLong()
    }

    /**
     * 满足条件时进行最终星座铃铛的展示，否则不展示
     */
    private fun showConstellationBell() {
        // The checks run in a coroutine on AppScope, so the popup appears after the timer callback
        // has already returned.
        AppScope.get().launch {
            // 数量为1时才继续
            val count = ServiceLocator.get(ConstellationState::class.java)?.getCount()
            // A missing service or null count is not equal to 1 and stops here.
            val isShow = count == 1
            LogFacade.info("ConstellationBellMgr", "showConstellationBell -> isShow:${isShow}")
            if (!isShow) return@launch
            val showRes = ServiceLocator.get(ConstellationState::class.java)?.loadState()
            showRes ?: return@launch
            // A finish value of 1 stops the show and leaves the stored time and timers untouched.
            if (showRes.finish == 1) {
                LogFacade.info("ConstellationBellMgr", "showConstellationBell -> finish:${showRes.finish}")
                return@launch
            }

            // 双方的uid都有效时才弹出
            if (showRes.matchInfo.myUserInfo.userBase.uid == 0L
                || showRes.matchInfo.matchUserInfo.userBase.uid == 0L) return@launch

            // Recording the time and starting the next 5-minute countdown happen before the
            // top-activity check, so the cycle continues even when no popup is added.
            recordCurrentShowTime()
            start5MinuteCountDown(0, true)
            // 当前Activity是首页时才立即展示
            val top = AppContext.getTopActivity() as? FragmentActivity ?: return@launch
            // On the main screen the popup is queued to MainPopupManagerNew and then resumed; on
            // any other screen nothing is shown in this cycle.
            if (top.localClassName == "MainActivity") {
                MainPopupManagerNew.addPopup(top, ConstellationPopup(showRes.matchInfo))
                MainPopupManagerNew.resumePopup(top)
            }
        }
    }
}
