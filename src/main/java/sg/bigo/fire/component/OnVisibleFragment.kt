/*
 * Derives visibility from userVisibleHint, the hidden flag and an externally set isSelected flag.
 * Each change calls onVisible when all three allow it and onInvisible otherwise, so onInvisible
 * may fire repeatedly.
 */
package sg.bigo.fire.component

/**
 * 可以识别fragment可见性的Fragment
 */
open class OnVisibleFragment : BaseFragment() {


    /**
     * 当前fragment 是否处于选中状态
     * 初始化之后默认值为 false
     */
    var isSelected: Boolean = false;


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Computed before super, because super updates userVisibleHint.
        val change = isVisibleToUser != userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)
        // Hint changes made while not resumed are ignored; onResume evaluates the state then.
        if (!isResumed || !change) {
            return
        }

        if (userVisibleHint && isSelected) {
            onVisible()
        } else {
            onInvisible()
        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isSelected) {
            onVisible()
        } else {
            onInvisible()
        }
    }


    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isHidden && isSelected) {
            onVisible()
        } else {
            onInvisible()
        }
    }


    override fun onPause() {
        super.onPause()
        // Only a fragment that counted as visible reports onInvisible on pause.
        if (userVisibleHint && !isHidden && isSelected) {
            onInvisible()
        }
    }

    open fun onVisible() {

    }

    open fun onInvisible() {

    }
}
