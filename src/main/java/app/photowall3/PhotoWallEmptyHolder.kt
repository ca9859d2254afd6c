/*
 * Binds the photo wall's placeholder row. bindData shows the hint and the refresh button with one
 * string while loading and another when empty, and hides both otherwise; loading wins when both
 * flags are set. The click listener is wired once in init. It fetches PhotoWallViewModel from the
 * holder's fragment and calls checkCardListMore, and does nothing when fragment is null. Factory
 * inflates the binding and uses the layout id as the view type, the same value PhotoWallEmptyState
 * returns.
 */
package app.photowall3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import app.binding3.RefreshHintBinding
import app.log.LogFacade
import app.ui.item.ItemTypeProvider
import app.ui.item.ViewBindingHolder
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.photowall.main.PhotoWallViewModel

class PhotoWallEmptyHolder(viewBinding: RefreshHintBinding) :
  ViewBindingHolder<ItemTypeProvider, RefreshHintBinding>(viewBinding) {

  companion object {
    private const val TAG = "PhotoWallEmptyHolder"

    private val layoutId: Int = R.layout.h3

    fun getLayoutId(): Int = layoutId
  }

  init {
    mViewBinding.btnRefresh.setOnClickListener { refresh() }
  }

  override fun bindData(data: ItemTypeProvider, position: Int) {
    // Throws ClassCastException if an item with this view type is not a PhotoWallEmptyState.
    bindData(data as PhotoWallEmptyState)
  }

  private fun bindData(data: PhotoWallEmptyState) {
    if (data.loading) {
      mViewBinding.tvHint.visibility = View.VISIBLE
      mViewBinding.btnRefresh.visibility = View.VISIBLE
      mViewBinding.tvHint.text = ResourceUtils.getString(R.string.rg)
    } else if (data.empty) {
      mViewBinding.tvHint.visibility = View.VISIBLE
      mViewBinding.btnRefresh.visibility = View.VISIBLE
      mViewBinding.tvHint.text = ResourceUtils.getString(R.string.rh)
    } else {
      mViewBinding.tvHint.visibility = View.GONE
      mViewBinding.btnRefresh.visibility = View.GONE
    }
  }

  private fun refresh() {
    var viewModel: PhotoWallViewModel? = null
    val fragment = fragment
    fragment?.also {
      viewModel = ViewModelProviders.of(it, null).get(PhotoWallViewModel::class.java)
    }
    LogFacade.verbose(TAG, "clickRefresh viewModel = $viewModel")
    viewModel?.checkCardListMore()
  }

  class Factory : ViewBindingHolder.HolderProxy {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewBindingHolder<*, *> {
      val viewBinding = RefreshHintBinding.inflate(inflater, parent, false)
      return PhotoWallEmptyHolder(viewBinding)
    }

    override fun getViewType(): Int {
      return PhotoWallEmptyHolder.getLayoutId()
    }
  }

}
