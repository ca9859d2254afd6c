/*
 * Every override routes its super call through runCatching, and every observer is wrapped in
 * SafeObserver before it is registered, so exceptions inside change callbacks stop at the wrapper.
 * observeSafely wraps its lambda in SafeActionObserver and then goes through observe, which wraps
 * it once more in SafeObserver.
 */
package app.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import sg.bigo.fire.utils.exceptionHandler

/**
 * LiveData that passes any exception thrown while setting, observing or
 * dispatching values to the shared exception handler.
 */
class SafeLiveData<T> : MutableLiveData<T>() {

    override fun postValue(value : T?) {
        // postValue may be called from any thread and delivers the value on the main thread later,
        // where SafeObserver catches callback failures.
        kotlin.runCatching {
            super.postValue(value)
        }.onFailure {
            exceptionHandler.invoke(it)
        }
    }

    /**
     * LiveData requires the main thread for setValue; the IllegalStateException it throws
     * elsewhere reaches exceptionHandler instead of the caller.
     */
    override fun setValue(value : T?) {
        kotlin.runCatching {
            super.setValue(value)
        }.onFailure {
            exceptionHandler.invoke(it)
        }
    }

    @MainThread
    fun observeSafely(owner: LifecycleOwner, onChangedAction: (T) -> Unit) {
        kotlin.runCatching {
            observe(owner, SafeActionObserver(onChangedAction))
        }.onFailure { exceptionHandler.invoke(it) }
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        kotlin.runCatching {
            super.observe(owner, SafeObserver(observer))
        }.onFailure { exceptionHandler.invoke(it) }
    }

    @MainThread
    override fun observeForever(observer: Observer<in T?>) {
        kotlin.runCatching {
            super.observeForever(SafeObserver(observer))
        }.onFailure { exceptionHandler.invoke(it) }
    }


    /**
     * This class's own T shadows the LiveData's T; it forwards each change to the wrapped
     * observer.
     */
    inner class SafeObserver<T>(val observer: Observer<in T?>) : Observer<T> {
        override fun onChanged(t: T) {
            runCatching {
                observer.onChanged(t)
            }.onFailure {
                exceptionHandler.invoke(it)
            }
        }
    }

    inner class SafeActionObserver<T>(val onChangedAction: (T) -> Unit) : Observer<T?> {
        override fun onChanged(t: T?) {
            runCatching {
                // A null set on purpose reaches the action as is; an action that cannot take it
                // fails here and goes to exceptionHandler.
                @Suppress("UNCHECKED_CAST")
                onChangedAction.invoke(t as T)
            }.onFailure {
                exceptionHandler.invoke(it)
            }
        }
    }
}
