/*
 * Callbacks that receive a producer's result, failure, cancellation or progress value.
 */
package app.producer

interface Consumer2<T> {

    fun onNewResult(newResult: T)

    fun onFailure(t: Throwable)

    fun onCancellation()

    fun onProgressUpdate(progress: Int)

}
