/*
 * Shows a pull-to-refresh list of photo-wall notifications that PhotoMessageViewModel supplies.
 * onCreate inflates the layout and registers one binder per item class on a multi-type adapter. It
 * wires the pull and push gestures to getNotify and observes notifyLiveData, which stops the
 * spinner, submits the list and toggles the empty layout. The first page is requested only after
 * that observer is in place, and the empty-state button opens the photo wall through a deep link.
 */
package sg.bigo.fire.photowall.message

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding3.EmptyListBinding
import app.deeplink.DeepLinkHelper
import app.layout.ItemBase
import app.photowall.message.PhotoMessageBlankItem
import app.photowall.message.PhotoMessageBlankItemBinder
import app.photowall.message.PhotoMessageContactItem
import app.photowall.message.PhotoMessageContactItemBinder
import app.photowall.message.PhotoMessageIgnoreItem
import app.photowall.message.PhotoMessageIgnoreItemBinder
import app.photowall.message.PhotoMessageScoreItem
import app.photowall.message.PhotoMessageScoreItemBinder
import app.stats.ViewPageTracker
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout

class PhotoMessageActivity : WhiteStatusBarActivity() {

    /**
     * Lazy, so the ViewModel is fetched on first use inside onCreate; the binders and the refresh
     * callbacks all share this one instance.
     */
    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(PhotoMessageViewModel::class.java)
    }
    private var mRvAdapter: MultiTypeListAdapter<ItemBase>? = null

    private lateinit var mBinding: EmptyListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = EmptyListBinding.inflate(layoutInflater).also { setContentView(it.root) }

        // Each item class the ViewModel emits is registered here; only the blank footer binder is
        // built without the ViewModel.
        mRvAdapter = MultiTypeListAdapter<ItemBase>().apply {
            register(PhotoMessageContactItem::class.java, PhotoMessageContactItemBinder(mViewModel))
            register(PhotoMessageScoreItem::class.java, PhotoMessageScoreItemBinder(mViewModel))
            register(PhotoMessageIgnoreItem::class.java, PhotoMessageIgnoreItemBinder(mViewModel))
            register(PhotoMessageBlankItem::class.java, PhotoMessageBlankItemBinder())
        }
        mBinding.rv.layoutManager = LinearLayoutManager(mBinding.rv.context)
        mBinding.rv.adapter = mRvAdapter
        mBinding.emptyBtn.setOnClickListener {
            val url = Uri.Builder().also {
                it.scheme("fire").authority("pictureWall")
            }.build().toString()
            DeepLinkHelper.dispatch(this, url, null)
        }

        mBinding.refresh.setPullAndPushListener(object : CollegeSwipeRefreshLayout.RefreshListener{
            override fun onRefresh() {
                mViewModel.getNotify(true)
            }

            override fun onPushLoadMore() {
                mViewModel.getNotify(false)
            }
        })

        mViewModel.notifyLiveData.observeSafely(this) {
            // Every emission, whether success or failure, ends the refresh spinner.
            mBinding.refresh.isRefreshing = false
            mRvAdapter?.submitList(it)
            mBinding.emptyLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        // Refresh mode requests offset 0 for the first page.
        mViewModel.getNotify(true)
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T3_PhotoImpression")
    }

}
