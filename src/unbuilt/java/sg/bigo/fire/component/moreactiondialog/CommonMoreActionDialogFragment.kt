/*
 * Shows a list of actions in a dialog placed next to an anchor view. newInstance puts the models
 * into the arguments and keeps the click listener in a field. onCreate reads the models back, and
 * onViewCreated wraps each one in a MoreActionItem for the adapter. onStart then applies the
 * width, height, offsets and gravity to the window. showAlignBottomRight has to fill those window
 * values before it calls show, because initWindow reads them in onStart. updateActionItem edits a
 * shown model in place and asks the adapter to redraw.
 */
package sg.bigo.fire.component.moreactiondialog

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
import app.util7.ResourceUtils
import app.util7.ScreenUtils as DimensionUtils
import app.core.module.adapter.ContactInfoAdapter
import app.core.module.databinding.layout.CommonMoreActionBinding
import app.core.module.view.setupRecyclerView
import app.core.module.widget.moreaction.MoreActionItem
import app.core.module.widget.moreaction.OnMoreActionItemClickListener
import app.core.module.widget.moreaction.decoration.MoreActionItemDecoration
import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment

class CommonMoreActionDialogFragment : SafeDialogFragment() {
  companion object {
    const val TAG = "CommonMoreActionDialogFragment"

    private const val KEY_MORE_ACTION_LIST = "key_more_action_list"

    @JvmStatic
    fun newInstance(moreActionList: List<MoreActionModel>, onMoreActionItemClickListener: OnMoreActionItemClickListener): CommonMoreActionDialogFragment {
      return CommonMoreActionDialogFragment().apply {
        //注入数据，bundle
        val bundle = Bundle()
        // The list is copied into an ArrayList, since the bundle only accepts ArrayList.
        bundle.putParcelableArrayList(KEY_MORE_ACTION_LIST, ArrayList(moreActionList))
        this.onMoreActionItemClickListener = onMoreActionItemClickListener
        arguments = bundle
      }
    }
  }

  /**
   * Null until initView runs with a context; until then updateActionItem's refresh does nothing.
   */
  var actionAdapter: ContactInfoAdapter? = null

  /**
   * Cleared and refilled by setActionList, and the same list instance is handed to the adapter.
   */
  private val dataList = arrayListOf<MoreActionItem>()

  lateinit var binding: CommonMoreActionBinding
  var onMoreActionItemClickListener: OnMoreActionItemClickListener? = null

  //action对应数据
  private var moreActionList: ArrayList<MoreActionModel> = arrayListOf()

  //计算出的dialog高度，根据实际的more action数量决定
  var calculatedHeight: Float = 0F

  /**
   * Serves as the window width and as the dialog width subtracted when right-aligning in
   * showAlignBottomRight.
   */
  private var width: Int = ResourceUtils.getDimensionPx(R.dimen.bo).toInt()
  /**
   * The offsets stay 0 and the gravity stays CENTER unless showAlignBottomRight sets them.
   */
  private var windowOffsetX: Int = 0
  private var windowOffsetY: Int = 0

  private var windowGravity: Int = Gravity.CENTER

  var onDismissCallBack: (() -> Unit)? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NO_TITLE, R.style.f2)
    val bundle = arguments
    // Missing arguments or a missing key give an empty list.
    moreActionList = bundle?.getParcelableArrayList(KEY_MORE_ACTION_LIST) ?: arrayListOf()

  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {

    binding = CommonMoreActionBinding.inflate(layoutInflater, container, false)
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog?.setCanceledOnTouchOutside(true)
    return binding.root
  }


  override fun onStart() {
    super.onStart()
    // The dialog window exists by onStart, so its attributes can be set here.
    initWindow()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initView()
  }

  private fun initView() {
    context?.let { ctx ->
      actionAdapter = ContactInfoAdapter(ctx, this).apply {
        setItemDecoration(MoreActionItemDecoration())
      }
      binding.moreActionRv.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
      binding.moreActionRv.adapter = actionAdapter
    }
    binding.moreActionRv.setupRecyclerView()
    setActionList(moreActionList)
  }

  private fun initWindow() {
    dialog?.window?.let { window ->
      val layoutParams = window.attributes
      layoutParams.width = width
      // Stays 0 unless calculateHeight has run through showAlignBottomRight.
      layoutParams.height = calculatedHeight.toInt()
      layoutParams.dimAmount = 0.1f
      layoutParams.x = windowOffsetX
      layoutParams.y = windowOffsetY
      layoutParams.gravity = windowGravity

      // If assigning the attributes throws IllegalArgumentException, the trace is printed and the
      // dialog still shows.
      try {
        window.attributes = layoutParams
      } catch (e: IllegalArgumentException) {
        e.printStackTrace()
      }
    }

  }

  fun showAlignBottomRight(anchorView: View, offsetX: Int, offsetY: Int, moreActionSize: Int,
                           fragmentManager: FragmentManager, tag: String?) {
    //计算dialog高度
    calculateHeight(moreActionSize)
    val point = IntArray(2)
    anchorView.getLocationOnScreen(point)
    // Lines up the dialog's right edge with the anchor's right edge, e.g. anchor x 500 and width
    // 100 with dialog width 300 and offsetX 0 gives 500 + 100 - 300 = 300.
    windowOffsetX = point[0] + anchorView.width - width + offsetX
    windowOffsetY = point[1] + anchorView.height + offsetY
    //超出屏幕挪到上面显示
    val screenHeight = DimensionUtils.getScreenHeight()
    if (point[1] + offsetY + calculatedHeight > screenHeight) {
      // E.g. anchor top 1800, offsetY 10, height 400, screen 2000: 1810 + 400 > 2000, so y becomes
      // 1390 and the dialog ends at 1790, just above the anchor.
      windowOffsetY = point[1] - offsetY - calculatedHeight.toInt()
    }

    // START|TOP makes x and y count from the top-left corner, the same origin as
    // getLocationOnScreen.
    windowGravity = Gravity.START.or(Gravity.TOP)
    show(fragmentManager, tag)
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    onDismissCallBack?.invoke()
  }

  //根据数据源计算dialog高度
  private fun calculateHeight(moreActionSize: Int) {
    // One R.dimen.bm per action plus R.dimen.bn twice, e.g. 3 actions give 3·bm + 2·bn.
    calculatedHeight = ResourceUtils.getDimensionPx(R.dimen.bm) * moreActionSize + ResourceUtils.getDimensionPx(R.dimen.bn) * 2
  }

  fun updateActionItem(moreActionModel: MoreActionModel) {
    //将MoreActionModel里的相关数据刷入列表
    val findAction = moreActionList.find { it.actionId == moreActionModel.actionId }
    findAction?.apply {
      leftIconResId = moreActionModel.leftIconResId
      title = moreActionModel.title
    }
    actionAdapter?.notifyDataSetChanged()
  }

  /**
   * The list is rebuilt from scratch each time, so repeated calls never duplicate items.
   */
  private fun setActionList(moreActionList: MutableList<MoreActionModel>) {
    dataList.clear()
    moreActionList.forEach { item ->
      dataList.add(MoreActionItem(item))
    }
    actionAdapter?.setData(dataList)
  }
}
