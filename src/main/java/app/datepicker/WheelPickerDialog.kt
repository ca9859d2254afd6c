/*
 * Shows a bottom-anchored dialog with one scrolling wheel over a list of strings, and passes the
 * chosen string to a listener when Done is tapped. An inner adapter holds the items, the selected
 * index and the suffix text. Each wheel change updates that index and redraws the rows, which are
 * styled by their distance from it. A scrolling flag, set by the wheel's scroll listener, blocks
 * both buttons while the wheel moves. show() recomputes the selection from initValue on every
 * appearance.
 */
package app.datepicker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding5.SingleWheelDialogBinding
import sg.bigo.fire.R
import sg.bigo.fire.ui.wheel.AbstractWheelTextAdapter
import sg.bigo.fire.ui.wheel.OnWheelScrollListener
import sg.bigo.fire.ui.wheel.WheelView

/**
 * data must be non-empty, because Done reads items[selectedIndex], which throws on an empty list.
 * extraText is shown on every row but is not part of the string passed to the listener.
 */
class WheelPickerDialog(
    context: Context,
    private val data: List<String>,
    initValue: String,
    extraText: String = "",
    theme: Int = R.style.a
) : Dialog(context, theme) {
    interface WheelPickerListener {
        fun onItemSelected(item: String)
    }

    private val binding = SingleWheelDialogBinding.inflate(LayoutInflater.from(context))
    var listener: WheelPickerListener? = null
    private lateinit var middleWheelAdapter: WheelPickerAdapter

    /**
     * True between the wheel's scroll-start and scroll-finish callbacks. While it is true, Cancel
     * and Done do nothing, so the dialog cannot close or report a row the wheel is still moving
     * past.
     */
    private var scrolling = false

    init {
        setContentView(binding.root)
        val dialogWindow = window
        if (dialogWindow != null) {
            val params = dialogWindow.attributes
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialogWindow.setGravity(Gravity.BOTTOM)
            dialogWindow.attributes = params
            dialogWindow.setWindowAnimations(R.style.fe)
        }
        setCanceledOnTouchOutside(true)
        bindButtons()
        initWheel(data.size, initValue, extraText)
    }

    private fun bindButtons() {
        binding.cancelTv.setOnClickListener { onCancelClicked() }
        binding.doneTv.setOnClickListener { onConfirmClicked() }
    }

    private fun onCancelClicked() {
        if (scrolling) return
        dismiss()
    }

    private fun onConfirmClicked() {
        if (scrolling) return
        listener?.onItemSelected(middleWheelAdapter.currentItem)
        dismiss()
    }

    private fun initWheel(dataSize: Int, initValue: String, extraText: String) {
        // The adapter's init runs selectInitialItem before setItems, while items is still empty,
        // so selectedIndex is 0 here. The wheel therefore starts on the first row until show()
        // recomputes the index.
        middleWheelAdapter = WheelPickerAdapter(context, initValue, extraText).apply { setItems(data) }
        binding.wheel.apply {
            // The wheel shows five rows, as the date picker's wheels do, and scrolls through the rest.
            visibleItems = 5
            viewAdapter = middleWheelAdapter
            currentItem = middleWheelAdapter.selectedIndex
            addScrollingListener(object : OnWheelScrollListener {
                override fun onScrollingStarted(wheel: WheelView) {
                    scrolling = true
                }

                override fun onScrollingFinished(wheel: WheelView) {
                    scrolling = false
                }
            })
            addChangingListener { _, _, newValue -> onWheelChanged(this, newValue) }
            setWheelForeground(R.drawable.i6)
        }
    }

    private fun onWheelChanged(wheel: WheelView, newValue: Int) {
        middleWheelAdapter.selectedIndex = newValue
        // Every row is redrawn because each row's style depends on selectedIndex, not only the
        // rows that moved.
        wheel.invalidateWheel(true)
    }

    override fun show() {
        super.show()
        // This runs when items is already filled, so initValue can be found. For data
        // ["a","b","c"] and initValue "c" the index is 2. A value missing from the list, or a
        // duplicate, falls back to 0 or to the first match.
        middleWheelAdapter.selectInitialItem()
        binding.wheel.apply {
            currentItem = middleWheelAdapter.selectedIndex
            invalidateWheel(true)
        }
    }

    private inner class WheelPickerAdapter(
        context: Context,
        private val initValue: String,
        private val extraText: String
    ) : AbstractWheelTextAdapter(context, R.layout.dv, R.id.tv_country_name) {
        val items = mutableListOf<String>()
        var selectedIndex = 0

        val currentItem: String
            get() = items[selectedIndex]

        init {
            selectInitialItem()
        }

        fun setItems(data: List<String>) {
            items.clear()
            items.addAll(data)
        }

        fun selectInitialItem() {
            selectedIndex = items.indexOf(initValue)
            if (selectedIndex == -1) {
                selectedIndex = 0
            }
        }

        override fun getItemView(index: Int, cachedView: View?, parent: ViewGroup?): View {
            val view = super.getItemView(index, cachedView, parent)
            val tvName = view.findViewById<TextView>(R.id.tv_country_name)!!
            // With selectedIndex 3, row 3 is black at 17sp, rows 2 and 4 are light gray at 15sp,
            // and all other rows use 13sp. When selectedIndex is 0, the -1 case never matches.
            when (index) {
                selectedIndex -> {
                    tvName.setTextColor(Color.BLACK)
                    tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                }

                selectedIndex - 1, selectedIndex + 1 -> {
                    tvName.setTextColor(Color.LTGRAY)
                    tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                }

                else -> {
                    tvName.setTextColor(0x66CCCCCC)
                    tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                }
            }
            return view
        }

        override fun getItemsCount(): Int = items.size

        /**
         * For item "5" and extraText "x" the row shows "5x".
         */
        override fun getItemText(index: Int): CharSequence {
            val sb = StringBuilder(items[index])
            sb.append(extraText)
            return sb
        }
    }
}
