package sg.bigo.arch.mvvm

import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The component is itself a LifecycleOwner, but its `lifecycle` is the host's, so observers added
 * through it are registered on the host.
 */
abstract class ViewComponent(internalLifecycleOwner: LifecycleOwner) : LifecycleEventObserver, LifecycleOwner {

    var isAttached: Boolean = false
        private set

    private var internalLifecycleOwner: LifecycleOwner? = internalLifecycleOwner

    /**
     * The getter falls back to the fragment's activity on each read. A fragment that gets attached
     * later therefore still yields its activity here.
     */
    var activity: FragmentActivity? = null
        get() = field ?: fragment?.activity

    var fragment: Fragment? = null

    init {
        when (internalLifecycleOwner) {
            is FragmentActivity -> {
                activity = internalLifecycleOwner
                fragment = null
            }
            is Fragment -> {
                fragment = internalLifecycleOwner
                // For a fragment not yet attached to an activity this stores null, and the
                // `activity` getter recovers the value later.
                activity = internalLifecycleOwner.activity
            }
            else -> {
                throw IllegalArgumentException("ViewComponent must attach to `ComponentActivity` or `Fragment`")
            }
        }
    }

    // Stand-in owner once detached: it is always destroyed and notifies new observers of ON_DESTROY at once.
    private val emptyLifecycleOwner: LifecycleOwner by lazy {
        object : LifecycleOwner{
            override val lifecycle: Lifecycle
                get() = object : Lifecycle() {
                    override fun addObserver(observer: LifecycleObserver) {
                        if (observer is LifecycleEventObserver) {
                            observer.onStateChanged(lifecycleOwner, Event.ON_DESTROY)
                        }
                    }
                    override fun removeObserver(observer: LifecycleObserver) {
                    }
                    override val currentState: State
                        get() = State.DESTROYED
                }
        }
    }

    val lifecycleOwner: LifecycleOwner
        get() = internalLifecycleOwner ?: emptyLifecycleOwner

    /**
     * Both this property and the next return the fragment's view owner when a fragment is set, and
     * otherwise the host owner.
     */
    val viewLifeCycleOwner: LifecycleOwner
        get() = fragment?.viewLifecycleOwner ?: lifecycleOwner

    val viewLifecycleOwner: LifecycleOwner
        get() = fragment?.viewLifecycleOwner ?: lifecycleOwner

    /**
     * This returns true when no activity is reachable, including after `onDestroy` has cleared the
     * references.
     */
    fun isFinished(): Boolean {
        return activity?.isFinishing ?: true
    }

    /**
     * The host lifecycle replays the events up to its current state, so a late attach still runs
     * `onCreate`/`onStart`. `isAttached` is never reset to false.
     */
    open fun attach(): ViewComponent {
        lifecycle.addObserver(this)
        isAttached = true
        return this
    }

    override val lifecycle: Lifecycle
        get() = lifecycleOwner.lifecycle

    /**
     * `ON_ANY` falls into the empty `else` branch.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                onCreate(source)
            }
            Lifecycle.Event.ON_START -> {
                onStart(source)
            }
            Lifecycle.Event.ON_RESUME -> {
                onResume(source)
            }
            Lifecycle.Event.ON_PAUSE -> {
                onPause(source)
            }
            Lifecycle.Event.ON_STOP -> {
                onStop(source)
            }
            Lifecycle.Event.ON_DESTROY -> {
                onDestroy(source)
            }
            else -> {

            }
        }
    }

    @CallSuper
    open fun onCreate(lifecycleOwner: LifecycleOwner) {

    }

    @CallSuper
    open fun onStart(lifecycleOwner: LifecycleOwner) {

    }

    @CallSuper
    open fun onResume(lifecycleOwner: LifecycleOwner) {

    }

    @CallSuper
    open fun onPause(lifecycleOwner: LifecycleOwner) {

    }

    @CallSuper
    open fun onStop(lifecycleOwner: LifecycleOwner) {

    }

    /**
     * Overrides must call super, or the component stays registered and keeps its host references.
     */
    @CallSuper
    open fun onDestroy(lifecycleOwner: LifecycleOwner) {
        lifecycle.removeObserver(this)
        fragment = null
        activity = null
        internalLifecycleOwner = null
    }

}
