package app.media

import bolts.Task
import java.util.concurrent.CancellationException

/** True if the task was cancelled or failed with a [CancellationException]. */
fun Task<*>.isCancellationError() =
	isCancelled || isFaulted && error is CancellationException
