/*
 * Adds a frame-by-frame pull indicator and loading animations to the swipe-refresh layout. While
 * the user pulls, the header image steps through frameResIds according to the pull distance. When
 * a refresh or a load-more fires, the caller's listener runs first, and then the matching header
 * or footer view starts the i3 animation. setRefreshing(false) stops both animations and shows uk.
 * The header and footer views are inflated in init, and the image-view fields they set are what
 * the listeners later read. An optional touch listener sees each intercepted event without
 * affecting interception.
 */
package sg.bigo.fire.widget

import android.graphics.drawable.AnimationDrawable
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import sg.bigo.fire.R
import sg.bigo.fire.widget.swipe.SwipeRefreshLayout

class CollegeSwipeRefreshLayout(context: Context, attrs: AttributeSet?) :
    SwipeRefreshLayout(context, attrs) {

    private var headerLoadingView: ImageView? = null
    private var footerLoadingView: ImageView? = null
    /**
     * perFrameDistance is computed from this value only once, at construction, so assigning
     * headerViewHeight later does not change the frame spacing.
     */
    var headerViewHeight = 180
    private var interceptTouchListener: OnTouchListener? = null
    //首先定义好每一帧动画的ResId
    private val frameResIds = arrayOf(
        R.drawable.u8,
        R.drawable.u9,
        R.drawable.uj,
        R.drawable.uu,
        R.drawable.v3,
        R.drawable.v4,
        R.drawable.v5,
        R.drawable.v6,
        R.drawable.v7,
        R.drawable.v8,
        R.drawable.u_,
        R.drawable.ua,
        R.drawable.ub,
        R.drawable.uc,
        R.drawable.ud,
        R.drawable.ue,
        R.drawable.uf,
        R.drawable.ug,
        R.drawable.uh,
        R.drawable.ui
    )

    //headerViewHeight / 18,得出平均下拉多少距离刷新一个图片
    var perFrameDistance = headerViewHeight / 18

    init {
        setHeaderView(createHeaderView())
        setFooterView(createFooterView())
    }

    /**
     * 提供下拉刷新事件回调
     */
    interface RefreshListener {
        fun onRefresh()

        fun onPushLoadMore()
    }


    /**
     * 拦截并下拉刷新及上拉加载更多事件
     */
    fun setPullAndPushListener(listener: RefreshListener?) {
        // A null listener returns early and leaves any previously set listeners in place.
        listener?:return
        super.setOnPullRefreshListener(PullRefreshListener(listener, this))
        super.setOnPushLoadMoreListener(PushLoadMoreListener(listener, this))
    }

    private class PullRefreshListener(
        private val listener: RefreshListener,
        private val refreshLayout: CollegeSwipeRefreshLayout
    ) : SwipeRefreshLayout.OnPullRefreshListener {
        override fun onRefresh() {
            listener?.onRefresh()
            refreshLayout.startAnimation(refreshLayout.headerLoadingView)
        }

        /**
         * Frames change only while the pull is shorter than headerViewHeight and no refresh is
         * running, so the running animation is not overwritten.
         */
        override fun onPullDistanceChanged(distance: Int) {
            //若滑动距离未超过头部View的高度，则无需刷新
            if (distance in 0 until refreshLayout.headerViewHeight && !refreshLayout.isRefreshing()) {
                //通过计算，根据下拉的距离和每一帧的最小距离得到该绘制哪一帧动画
                val index = (distance / refreshLayout.perFrameDistance).coerceAtMost(refreshLayout.frameResIds.size - 1)
                // With the default height of 180, perFrameDistance is 10. A distance of 57
                // therefore shows frame 5, and the largest accepted distance, 179, shows frame 17,
                // so the cap at the last of the 20 frames is not reached with these defaults.
                refreshLayout.headerLoadingView?.setImageResource(refreshLayout.frameResIds[index])
            }
        }

        override fun onPullEnable(enable: Boolean) {}
    }

    private class PushLoadMoreListener(
        private val listener: RefreshListener,
        private val refreshLayout: CollegeSwipeRefreshLayout
    ) : SwipeRefreshLayout.OnPushLoadMoreListener {
        override fun onPushLoadMore() {
            listener?.onPushLoadMore()
            refreshLayout.startAnimation(refreshLayout.footerLoadingView)
        }

        override fun onPushDistanceChanged(distance: Int) {}

        override fun onPushEnable(enable: Boolean) {}
    }

    /**
     * One flag drives both the refresh state and the load-more state, so ending a refresh also
     * ends a load-more. Passing true starts only the header animation.
     */
    override fun setRefreshing(refreshing: Boolean) {
        super.setRefreshing(refreshing)
        super.setLoadMore(refreshing)
        if (refreshing) {
            startAnimation(headerLoadingView)
        } else {
            stopAnimation(headerLoadingView)
            stopAnimation(footerLoadingView)
        }
    }

    private fun startAnimation(imageView: ImageView?) {
        imageView?.run {
            // The drawable is cast to AnimationDrawable, so i3 has to be an animation drawable,
            // otherwise this line throws.
            setImageResource(R.drawable.i3)
            (drawable as AnimationDrawable).start()
        }
    }

    private fun stopAnimation(imageView: ImageView?) {
        imageView?.run {
            // The stop is applied only to a running AnimationDrawable, but uk is shown in either
            // case.
            drawable.takeIf {
                it is AnimationDrawable && it.isRunning
            }?.also {
                (it as AnimationDrawable).stop()
            }
            setImageResource(R.drawable.uk)
        }
    }

    private fun createHeaderView(): View {
        return LayoutInflater.from(context).inflate(R.layout.swipe_loading_layout, null).apply {
            findViewById<View>(R.id.lading_layout)
            // The cast requires iv_loading in swipe_loading_layout to be an ImageView.
            headerLoadingView = findViewById<View>(R.id.iv_loading) as ImageView
            headerLoadingView?.run {
                visibility = View.VISIBLE
                setImageResource(R.drawable.i3)
            }
        }
    }

    private fun createFooterView(): View {
        // Each call inflates its own copy of the layout, so the header and the footer hold
        // separate image views.
        return LayoutInflater.from(context).inflate(R.layout.swipe_loading_layout, null).also {
            footerLoadingView = it.findViewById<View>(R.id.iv_loading) as ImageView
            footerLoadingView?.run {
                visibility = View.VISIBLE
            }
            // init creates the header before the footer, so this replaces the header's initial i3
            // image with uk.
            headerLoadingView?.run {
                setImageResource(R.drawable.uk)
            }
        }
    }

    fun setOnInterceptTouchListener(l: OnTouchListener) {
        interceptTouchListener = l
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The listener's return value is ignored; whether to intercept is decided only by super.
        interceptTouchListener?.onTouch(this, ev)
        return super.onInterceptTouchEvent(ev)
    }
}
