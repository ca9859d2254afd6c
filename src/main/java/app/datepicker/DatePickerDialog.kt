/*
 * A dialog anchored to the bottom of the screen lets the user pick a year, month and day on three
 * text wheels and reports the choice to an optional listener. Each wheel has its own
 * DateWheelAdapter, which holds a list of integers and the index of the selected one. Wheel change
 * events move that index and redraw the wheel, so the item styling follows the selection. When a
 * wheel stops scrolling, the day list is rebuilt for the selected year and month, and the day
 * index is clamped to stay in range. Cancel and done clicks are ignored while the scrolling flag
 * is set.
 */
package app.datepicker

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import app.binding5.ThreeWheelDialogBinding
import java.util.Calendar
import sg.bigo.fire.R
import sg.bigo.fire.ui.wheel.AbstractWheelTextAdapter
import sg.bigo.fire.ui.wheel.OnWheelScrollListener
import sg.bigo.fire.ui.wheel.WheelView
import app.util7.ResourceUtils

/**
 * The year, month (1 to 12) and day given here are the values that every show() call moves the
 * wheels back to.
 */
class DatePickerDialog(
    context: Context,
    themeResId: Int,
    year: Int,
    month: Int,
    day: Int
) : Dialog(context, themeResId) {
    companion object {
        private val YEAR_SUFFIX = ResourceUtils.getString(R.string.vt)
        private val MONTH_SUFFIX = ResourceUtils.getString(R.string.vs)
        private val DAY_SUFFIX = ResourceUtils.getString(R.string.vr)
    }

    interface OnDateSetListener {
        fun onDateSet(year: Int, month: Int, day: Int)
    }

    /**
     * One flag is shared by all three wheels: any wheel starting a scroll sets it, and any wheel
     * finishing clears it.
     */
    private fun setScrolling(value: Boolean) {
        this.scrolling = value
    }

    private fun onScrollStopped() {
        updateDayWheel()
    }

    private fun setupButtons() {
        mBinding.cancelTv.setOnClickListener { onCancel() }
        mBinding.doneTv.setOnClickListener { onConfirm() }
    }

    private fun onCancel() {
        if (scrolling) return
        dismiss()
    }

    /**
     * The listener gets the month counted from 1, as stored in the months list, not the 0-based
     * Calendar month.
     */
    private fun onConfirm() {
        if (scrolling) return
        listener?.onDateSet(
            leftWheelAdapter.getCurrentValue(),
            middleWheelAdapter.getCurrentValue(),
            rightWheelAdapter.getCurrentValue()
        )

        dismiss()
    }

    /**
     * Each adapter copies its list here; later changes to days reach the right wheel only through
     * another setData call.
     */
    private fun setupWheels(year: Int, month: Int, day: Int) {
        // The type argument selects the suffix.
        leftWheelAdapter = DateWheelAdapter(context, DateWheelAdapter.TYPE_YEAR, year)
        middleWheelAdapter = DateWheelAdapter(context, DateWheelAdapter.TYPE_MONTH, month)
        rightWheelAdapter = DateWheelAdapter(context, DateWheelAdapter.TYPE_DAY, day)

        leftWheelAdapter.setData(years)
        middleWheelAdapter.setData(months)
        rightWheelAdapter.setData(days)

        initWheel(mBinding.wheelLeft, leftWheelAdapter)
        initWheel(mBinding.wheelMiddle, middleWheelAdapter)
        initWheel(mBinding.wheelRight, rightWheelAdapter)
    }

    private fun populateYears() {
        years.clear()
        val currentYear: Int = Calendar.getInstance().get(Calendar.YEAR)
        // An initial year outside 1900 up to the current year is not in this list, so
        // resetToInitValue falls back to index 0, which is 1900.
        for (i in 1900..currentYear) {
            years.add(i)
        }
    }

    private fun populateMonths() {
        months.clear()
        for (i in 1..12) {
            months.add(i)
        }
    }

    private fun populateDays(year: Int, month: Int) {
        days.clear()
        val calendar: Calendar = Calendar.getInstance()
        // Because month is 1-based while Calendar months are 0-based, setting day 0 of Calendar
        // month index 2 lands on the last day of February. For year 2024 and month 2 that gives 29
        // days.
        calendar.set(year, month, 0) // day 0 means the last day of previous month
        val maxDays: Int = calendar[Calendar.DAY_OF_MONTH]
        for (i in 1..maxDays) {
            days.add(i)
        }
    }

    private fun initWheel(wheel: WheelView, adapter: DateWheelAdapter) {
        wheel.visibleItems = 5
        wheel.viewAdapter = adapter
        // At construction the adapter's curPos is still 0, because its init ran before it had
        // data; show() later moves the wheel to the real initial value.
        wheel.currentItem = adapter.getCurPos()
        wheel.addScrollingListener(object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView) {
                setScrolling(true)
            }

            override fun onScrollingFinished(wheel: WheelView) {
                setScrolling(false)
                onScrollStopped()
            }
        })
        // Storing the new index in the adapter and redrawing is what lets getItemView restyle the
        // centre item and its neighbours.
        wheel.addChangingListener {
            _, _, newValue ->
            onWheelChanged(adapter, wheel, newValue)
        }
        wheel.wheelForeground = R.drawable.i6
    }

    private fun onWheelChanged(adapter: DateWheelAdapter, wheel: WheelView, newValue: Int) {
        adapter.setCurPos(newValue)
        wheel.invalidateWheel(true)
    }

    class DateWheelAdapter(context: Context, type: Int, initValue: Int) :
        AbstractWheelTextAdapter(context, R.layout.dv, R.id.tv_country_name) {
        private var items: ArrayList<Int> = ArrayList()
        private var curPos = 0
        private val type: Int
        private val initValue: Int

        companion object {
            const val TYPE_YEAR = 0
            const val TYPE_MONTH = 1
            const val TYPE_DAY = 2
        }

        override fun getItemsCount(): Int {
            return items.size
        }

        override fun getItemText(index: Int): CharSequence {
            val str: StringBuilder = StringBuilder(items[index].toString())
            val s = when (type) {
                TYPE_YEAR -> YEAR_SUFFIX
                TYPE_MONTH -> MONTH_SUFFIX
                TYPE_DAY -> DAY_SUFFIX
                else -> ""
            }
            return str.append(s)
        }

        /**
         * The centre item is drawn at 17sp, its two neighbours at 15sp and the rest at 13sp. The
         * item layout must contain tv_country_name, or the non-null assertions throw.
         */
        override fun getItemView(index: Int, cachedView: View?, parent: ViewGroup?): View? {
            val view: View? = super.getItemView(index, cachedView, parent);
            val textView: TextView = view!!.findViewById<TextView>(R.id.tv_country_name)!!;

            if (index == curPos) {
                textView.setTextColor(-0x1000000)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            } else if (index == curPos - 1 || index == curPos + 1) {
                textView.setTextColor(-0x333334)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            } else {
                textView.setTextColor(0x66CCCCCC)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            }
            return view
        }

        fun getCurPos(): Int {
            return curPos;
        }

        fun setCurPos(pos: Int) {
            curPos = pos
        }

        /**
         * This throws if items is empty or curPos is out of range, so setData must have filled the
         * list before it is called.
         */
        fun getCurrentValue(): Int {
            return items[curPos]
        }

        fun setData(data: ArrayList<Int>) {
            this.items.clear();
            this.items.addAll(data);
        }

        /**
         * An initValue that is not in the list selects index 0.
         */
        fun resetToInitValue() {
            curPos = items.indexOf(initValue)
            if (curPos == -1) curPos = 0
        }

        /**
         * This runs after items is set to an empty list, so at construction indexOf returns -1 and
         * curPos becomes 0.
         */
        init {
            this.type = type
            this.initValue = initValue
            resetToInitValue()
        }
    }

    /**
     * These properties must stay above the dialog's init block; Kotlin runs initializers in
     * declaration order, so the lists would still be null when init uses them.
     */
    private val years: ArrayList<Int> = ArrayList()
    private val months: ArrayList<Int> = ArrayList()
    private val days: ArrayList<Int> = ArrayList()

    private lateinit var leftWheelAdapter: DateWheelAdapter
    private lateinit var middleWheelAdapter: DateWheelAdapter
    private lateinit var rightWheelAdapter: DateWheelAdapter

    private lateinit var mBinding: ThreeWheelDialogBinding

    private var scrolling: Boolean = false
    var listener: OnDateSetListener? = null

    /**
     * Every call discards the last scroll position and restores the constructor's date. Days are
     * rebuilt for the initial year and month before the day wheel is reset, so an initial 29
     * February resolves in a leap year.
     */
    override fun show() {
        super.show()

        leftWheelAdapter.resetToInitValue()
        middleWheelAdapter.resetToInitValue()
        populateDays(leftWheelAdapter.getCurrentValue(), middleWheelAdapter.getCurrentValue())
        rightWheelAdapter.setData(days)
        rightWheelAdapter.resetToInitValue()

        mBinding.wheelLeft.currentItem = leftWheelAdapter.getCurPos()
        mBinding.wheelLeft.invalidateWheel(true)
        mBinding.wheelMiddle.currentItem = middleWheelAdapter.getCurPos()
        mBinding.wheelMiddle.invalidateWheel(true)
        mBinding.wheelRight.currentItem = rightWheelAdapter.getCurPos()
        mBinding.wheelRight.invalidateWheel(true)
    }

    /**
     * The previous day index is kept when it still fits. Example: index 30 (day 31) and a switch
     * to April gives 30 items, so the index is clamped to 29, which is day 30.
     */
    private fun updateDayWheel() {
        populateDays(leftWheelAdapter.getCurrentValue(), middleWheelAdapter.getCurrentValue())
        rightWheelAdapter.setData(days)
        var curPos = rightWheelAdapter.getCurPos()
        if (curPos >= rightWheelAdapter.getItemsCount()) {
            curPos = rightWheelAdapter.getItemsCount() - 1
            rightWheelAdapter.setCurPos(curPos)
        }
        mBinding.wheelRight.currentItem = curPos
        mBinding.wheelRight.invalidateWheel(true)
    }

    /**
     * The lists are populated before setupWheels so that each adapter copies filled data. Width
     * MATCH_PARENT and BOTTOM gravity make the dialog span the screen width at the bottom.
     */
    init {
        mBinding = ThreeWheelDialogBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        val params: WindowManager.LayoutParams? = window?.attributes
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes = params
        // Set dialog animation
        window?.setWindowAnimations(R.style.fe)

        setCanceledOnTouchOutside(true)

        setupButtons()
        populateYears()
        populateMonths()
        populateDays(year, month);
        setupWheels(year, month, day)
    }
}
