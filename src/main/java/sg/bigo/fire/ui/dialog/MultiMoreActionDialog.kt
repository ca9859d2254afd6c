/*
 * Shows a full-width sheet at the bottom of the screen with actions in a four-column grid. Each
 * cell shows an icon and a title, and clicking a cell passes that cell's model to the listener and
 * closes the sheet. show(manager, list, listener) has to run before the view is built, because it
 * stores the listener and copies the models into the shared list. The adapter then reads that list
 * by position, both when binding a cell and when a cell is clicked. onStart applies the window
 * layout and attaches onCancelListener, and every dismissal fires the onDismiss callback.
 */
package sg.bigo.fire.ui.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import log.logD
import log.logI
import sg.bigo.fire.component.SafeDialogFragment
import app.binding5.ItemImageTextBinding
import app.binding5.MultiMoreActionBinding

open class MultiMoreActionDialog : SafeDialogFragment() {
    private var itemClickListener: ItemClickListener? = null
    private lateinit var binding: MultiMoreActionBinding
    private var rvAdapter: MultiMoreActionAdapter? = null
    private val multiMoreActionList: MutableList<MultiMoreActionModel> = mutableListOf()
    var onCancelListener: DialogInterface.OnCancelListener? = null
    /**
     * Only the close button reads this flag, and no shown code assigns it.
     */
    private var isDismissAfterClick: Boolean = true

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // A colour of 0 is fully transparent, so only the inflated layout's own background is
            // drawn.
            it.setBackgroundDrawable(ColorDrawable(0))
            it.setGravity(Gravity.BOTTOM)
        }
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        // onCancelListener is read here at start time, so it must be assigned before the dialog
        // starts.
        dialog?.setOnCancelListener(onCancelListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MultiMoreActionBinding.inflate(inflater, container, false)
        return binding.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRv()
        initEvent()
    }

    /**
     * Kotlin allows this property to share its name with the onDismiss override below, because one
     * is a property and the other is a function.
     */
    var onDismiss: (() -> Unit)? = null
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    private fun initRv() {
        rvAdapter = MultiMoreActionAdapter()
        binding.moreActionRv.run {
            adapter = rvAdapter
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
        }
    }

    private fun initEvent() {
        binding.moreActionClose.setOnClickListener { if (isDismissAfterClick) dismissAllowingStateLoss() }
    }

    fun show(manager: FragmentManager?, multiMoreActionList: List<MultiMoreActionModel>, itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
        // Clearing and refilling copies the entries, so later changes to the caller's list do not
        // reach the grid. The list and listener are replaced even when manager is null and nothing
        // is shown.
        this.multiMoreActionList.clear()
        this.multiMoreActionList.addAll(multiMoreActionList)
        if (manager == null) {
            logI(TAG, "fragment manager is null, show dialog failed")
            return
        }
        // This call resolves to DialogFragment's two-argument show and uses TAG as the fragment
        // tag.
        show(manager, TAG)
    }

    override fun isShowing(): Boolean = dialog?.isShowing ?: false

    /**
     * MultiMoreActionAdapter
     */
    inner class MultiMoreActionAdapter : RecyclerView.Adapter<MultiMoreActionViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiMoreActionViewHolder {
            // The cell is inflated without a parent, so the cell's root gets RecyclerView's
            // default layout params instead of those in its XML.
            val binding = ItemImageTextBinding.inflate(LayoutInflater.from(context))
            return MultiMoreActionViewHolder(binding.root, binding)
        }

        override fun onBindViewHolder(holder: MultiMoreActionViewHolder, position: Int) {
            holder.binding.run {
                tvItemTitle.text = multiMoreActionList[position].title
                tvItemImage.setImageResource(multiMoreActionList[position].topIconResId)
                // The click handler reads the position back from the tag, and every rebind
                // overwrites it with the current position.
                rootLayout.tag = position
                rootLayout.setOnClickListener {
                    val multiMoreActionModel = multiMoreActionList[it.tag as Int]
                    itemClickListener?.onItemClick(multiMoreActionModel)
                    // An item click dismisses the sheet whatever isDismissAfterClick holds.
                    dismissAllowingStateLoss()
                }
            }
        }

        override fun getItemCount(): Int {
            logD(TAG, "item.size=${multiMoreActionList.size}")
            return multiMoreActionList.size
        }
    }

    /**
     * MultiMoreActionViewHolder
     */
    inner class MultiMoreActionViewHolder(itemView: View, val binding: ItemImageTextBinding) : RecyclerView.ViewHolder(itemView)

    /**
     * 单个Item
     */
    data class MultiMoreActionModel(
        val actionId: String? = "",

        @DrawableRes
        var topIconResId: Int = 0,

        var title: String? = ""
    )

    /**
     * Item点击事件
     */
    interface ItemClickListener {
        fun onItemClick(model: MultiMoreActionModel)
    }

    companion object {
        const val TAG = "MultiMoreActionDialog"
        /**
         * Items fill rows of four; for example, six actions give one row of four and a second row
         * of two.
         */
        private const val SPAN_COUNT = 4
    }
}
