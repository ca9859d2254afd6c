package sg.bigo.arch.disposables

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import disposables.Disposable2

/**
 * Add [observer] to [this] as [Disposable2]. Subscription is removed when [Disposable2.dispose]
 * is called.
 */
fun <T> LiveData<T>.observeAsDisposable(observer: (T) -> Unit): Disposable2 {
    // The observer ignores lifecycle and stays registered until the returned Disposable2 is
    // disposed.
    return observeForeverAsDisposable(Observer(observer))
}

/**
 * Add [observer] to [this] as [Disposable2]. Subscription is removed when [Disposable2.dispose]
 * is called.
 */
fun <T> LiveData<T>.observeForeverAsDisposable(observer: Observer<T>): Disposable2 {
    observeForever(observer)
    // Removal runs at most once, however often dispose is called.
    return RunnableDisposable(action = { removeObserver(observer) })
}
