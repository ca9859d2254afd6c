package app.producer

/**
 * Forwards failure, cancellation and progress unchanged, so subclasses only convert results.
 */
abstract class DelegatingConsumer<I, O>(val consumer: Consumer2<O>) :
  Consumer2<I> {

    override fun onFailure(t: Throwable) {
        consumer.onFailure(t)
    }

    override fun onCancellation() {
        consumer.onCancellation()
    }

    override fun onProgressUpdate(progress: Int) {
        consumer.onProgressUpdate(progress)
    }

}
