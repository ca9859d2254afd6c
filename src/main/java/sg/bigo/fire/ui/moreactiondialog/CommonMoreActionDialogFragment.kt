/*
 * Shows a popup list of actions at a position computed from an anchor view. newInstance puts the
 * models into the arguments, onCreate reads them back, and onViewCreated wraps each model as a
 * MoreActionItem and submits the list. showAlignBottomRight computes the height and window offsets
 * before calling show, and initWindow applies them in onStart. If the dialog is shown any other
 * way, the height stays 0 and the gravity stays CENTER.
 */
package sg.bigo.fire.ui.moreactiondialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.item.ItemTypeProvider
import app.moreaction.MoreActionClickListener
import app.moreaction.MoreActionItem
import app.moreaction.MoreActionItemBinder
import app.ui.common.disableOverScroll
import app.util7.ResourceUtils
import app.util7.ScreenUtils
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment
import app.binding5.MoreActionBinding

/**
 * 更多
 */
class CommonMoreActionDialogFragment : SafeDialogFragment() {
    private lateinit var binding: MoreActionBinding
    private var actionAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null
    var onMoreActionItemClickListener: MoreActionClickListener? = null
    /**
     * The dialog width is read from resources when the fragment is constructed and is also used to
     * align the right edges in showAlignBottomRight.
     */
    private var width: Int = ResourceUtils.getDimension(R.dimen.bw).toInt()
    /**
     * This stays 0 until calculateHeight runs, and initWindow uses it as the window height in
     * pixels.
     */
    var calculatedHeight = 0f
    private var windowOffsetX: Int = 0
    private var windowOffsetY: Int = 0
    private var windowGravity: Int = Gravity.CENTER
    private var moreActionList: ArrayList<MoreActionModel> = arrayListOf()
    var onDismissCallBack: (() -> Unit)? = null
    private val dataList: MutableList<MoreActionItem> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.fg)
        // A missing argument gives an empty list, so the popup opens with no rows.
        moreActionList = arguments?.getParcelableArrayList(KEY_MORE_ACTION_LIST) ?: arrayListOf()
    }

    override fun onStart() {
        super.onStart()
        initWindow()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MoreActionBinding.inflate(layoutInflater, container, false)
        // The transparent background lets only the layout's own shape show through.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        context?.let { context ->
            actionAdapter = MultiTypeListAdapter<ItemTypeProvider>().apply {
                // The binder receives this fragment, which gives item rows access to the
                // fragment's state, such as its click listener.
                register(MoreActionItem::class, MoreActionItemBinder(this@CommonMoreActionDialogFragment))
            }
            binding.moreActionRv.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = actionAdapter
            }
        }

        binding.moreActionRv.disableOverScroll()
        // This submits the list restored from the arguments in onCreate.
        setActionList(moreActionList)
    }

    private fun initWindow() {
        // Without a window, none of the computed size or position is applied.
        val window = dialog?.window ?: return
        val attributes = window.attributes
        attributes.width = width
        attributes.height = calculatedHeight.toInt()
        attributes.dimAmount = 0.1f
        attributes.x = windowOffsetX
        attributes.y = windowOffsetY
        attributes.gravity = windowGravity
        // An IllegalArgumentException from setting the attributes is printed and not rethrown, so
        // the dialog stays open with its earlier layout.
        try {
            window.attributes = attributes
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    private fun calculateHeight(itemSize: Int) {
        // The height is one row height per item plus the vertical padding twice. For example, with
        // a row of 48 px, padding of 8 px and 3 items, the height is 48 × 3 + 16 = 160 px.
        calculatedHeight = ResourceUtils.getDimension(R.dimen.bu) * itemSize + ResourceUtils.getDimension(R.dimen.bv) * 2
    }

    private fun setActionList(moreActionList: List<MoreActionModel>) {
        dataList.clear()
        moreActionList.forEach {
            dataList.add(MoreActionItem(it))
        }
        // The adapter receives the same dataList instance that this method clears and refills on
        // each call.
        actionAdapter?.submitList(dataList, true)
    }

    fun updateActionItem(moreActionModel: MoreActionModel) {
        // Only the first model with a matching actionId is changed, and only its icon and title.
        // The adapter is told to redraw everything even if no model matched.
        moreActionList.firstOrNull { it.actionId == moreActionModel.actionId }?.apply {
            this.leftIconResId = moreActionModel.leftIconResId
            this.title = moreActionModel.title
        }
        actionAdapter?.notifyDataSetChanged()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallBack?.invoke()
    }

    /**
     * The TAG parameter shadows the companion's TAG within this method.
     */
    fun showAlignBottomRight(anchorView: View, offsetX: Int, offsetY: Int, actionItemSize: Int, fragmentManager: FragmentManager, TAG: String) {
        calculateHeight(actionItemSize)
        val anchorViewLocationArray = intArrayOf(0, 0)
        anchorView.getLocationOnScreen(anchorViewLocationArray)
        // This lines up the dialog's right edge with the anchor's right edge, then shifts it by
        // offsetX. For example, an anchor at x 600 with width 80 and a dialog 300 wide gives 600 +
        // 80 − 300 = 380, so the dialog ends at 680.
        windowOffsetX = anchorViewLocationArray[0] + anchorView.width - width + offsetX
        windowOffsetY = anchorViewLocationArray[1] + anchorView.height + offsetY
        // The overflow test uses the anchor's top rather than its bottom. For example, with a top
        // of 1800, offsetY 10, a height of 200 and a display 1920 tall, 2010 > 1920, so y becomes
        // 1800 − 10 − 200 = 1590 and the popup opens above the anchor.
        if (anchorViewLocationArray[1] + offsetY + calculatedHeight > ScreenUtils.getDisplayHeight()) {
            windowOffsetY = anchorViewLocationArray[1] - offsetY - calculatedHeight.toInt()
        }
        // With START and TOP gravity, x and y are measured from the top-left corner of the screen.
        windowGravity = Gravity.START or Gravity.TOP
        show(fragmentManager, TAG)
    }

    companion object {
        private const val KEY_MORE_ACTION_LIST = "key_more_action_list"

        const val TAG = "CommonMoreActionDialogFragment"

        @JvmStatic
        fun newInstance(moreActionList: List<MoreActionModel>, onMoreActionItemClickListener: MoreActionClickListener): CommonMoreActionDialogFragment {
            val fragmentDialog = CommonMoreActionDialogFragment()

            val bundle = Bundle()
            // The list is copied into an ArrayList, since the bundle only accepts ArrayList.
            bundle.putParcelableArrayList(KEY_MORE_ACTION_LIST, ArrayList(moreActionList))
            // The listener is set on the field directly and is not put into the bundle.
            fragmentDialog.onMoreActionItemClickListener = onMoreActionItemClickListener

            fragmentDialog.arguments = bundle
            return fragmentDialog
        }
    }
}
