/*
 * Declares main-thread operations for observing, setting and removing observers of a non-null
 * value type T. Every method here throws NullPointerException as soon as it is called, whatever
 * its arguments, so no call returns normally.
 */
package scopes

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

internal class LiveDataWrapper<T : Any> {

    @MainThread
    fun observeStatic(owner: LifecycleOwner, observer: Observer<T>) {

        throw NullPointerException()
    }

    @MainThread
    fun observeForeverStatic(observer: Observer<T>) {

        throw NullPointerException()
    }

    @MainThread
    fun removeObserverStatic(observer: Observer<T>) {

        throw NullPointerException()
    }

    @MainThread
    fun setValueStatic(t: T?) {

        throw NullPointerException()
    }

    @MainThread
    fun removeObserverWithOwnerStatic(owner: LifecycleOwner, observer: Observer<T>) {

        throw NullPointerException()
    }

    @MainThread
    fun removeAllObserversStatic(observer: Observer<T>) {

        throw NullPointerException()
    }
}
