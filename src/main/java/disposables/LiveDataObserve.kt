/*
 * Adapts LiveData observation to return a Disposable2: observe registers the Observer forever, and
 * observeAction passes a plain function on.
 */
package disposables

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import sg.bigo.arch.disposables.observeAsDisposable
import sg.bigo.arch.disposables.observeForeverAsDisposable

fun <T> LiveData<T>.observe(observer: Observer<T>): Disposable2 {
    return observeForeverAsDisposable(observer)
}

fun <T> LiveData<T>.observeAction(action: (T) -> Unit): Disposable2 {
    return observeAsDisposable(action)
}
