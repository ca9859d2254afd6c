package sg.bigo.fire.im.chat.one2one.depread.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import chat.MessageSdk

import presenter.MsgListPresenter

// Releases the message list resources when the owning lifecycle is destroyed.
class MsgListLifecycleObserver(val presenter: MsgListPresenter) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Release is called on MsgListPresenter itself, not through the held presenter.
        MsgListPresenter.release()
        // Passing null clears the listener when the owner is destroyed.
        MessageSdk.setListener(null)
    }
}
