/*
 * Fragment base that delays onYYCreate until the IPC service is bound, either by posting it at the
 * front of the main queue or by waiting for the listener callback. Both paths run only while an
 * activity is attached. onDestroyView clears every pending handler message and the listener, so a
 * posted onYYCreate cannot run after the view is gone.
 */
package sg.bigo.fire.component

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import sg.bigo.fire.ipc.YYGlobals
import sg.bigo.evnerel.ipc.IpcConnectionManager

open class BaseFragment : androidx.fragment.app.Fragment(), IpcConnectionManager.YYServiceListener {
    var mUIHandler: Handler = Handler(Looper.getMainLooper())

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (YYGlobals.isEvneRelServiceBound()) {
            mUIHandler.postAtFrontOfQueue {
                if (activity != null) {
                    onYYCreate();
                }
            }
        } else {
            IpcConnectionManager.addIpcListener(this)
        }

    }

    open fun onYYCreate() {}

    override fun onYYServiceBound(success: Boolean) {
        IpcConnectionManager.removeIpcListener(this)
        if (success && activity != null) {
            onYYCreate()
        }
    }

    open fun onPageSelected() {

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Passing null removes all callbacks and messages on this handler, including the posted
        // onYYCreate.
        mUIHandler.removeCallbacksAndMessages(null);
        IpcConnectionManager.removeIpcListener(this)
    }

    open fun onTabReselected() {

    }

}
