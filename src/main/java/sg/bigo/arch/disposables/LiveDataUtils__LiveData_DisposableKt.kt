package sg.bigo.arch.disposables

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import disposables.Disposable

/**
 * Add [observer] to [this] as [Disposable]. Subscription is removed when [Disposable.dispose]
 * is called.
 */
fun <T> LiveData<T>.observeAsDisposable(observer: (T) -> Unit): Disposable {
    // The observer ignores lifecycle and stays registered until the returned Disposable is
    // disposed.
    return observeForeverAsDisposable(Observer(observer))
}

/**
 * Add [observer] to [this] as [Disposable]. Subscription is removed when [Disposable.dispose]
 * is called.
 */
fun <T> LiveData<T>.observeForeverAsDisposable(observer: Observer<T>): Disposable {
    observeForever(observer)
    // Removal runs at most once, however often dispose is called.
    return RunnableDisposable(action = { removeObserver(observer) })
}
