package app.coroutines

import kotlin.coroutines.Continuation

/**
 * Every member is inline and has an empty or pass-through body, so calls to them add no runtime
 * work.
 */
internal object CoroutineProbes {

  /** Returns the completion unchanged **/
  @JvmStatic
  @Suppress("NOTHING_TO_INLINE")
  public inline fun <T> asCompletion(completion: Continuation<T>): Continuation<T> = completion

  /** Does nothing **/
  @JvmStatic
  @Suppress("NOTHING_TO_INLINE")
  public inline fun probeCreated(frame: Continuation<*>) {}

  /** Does nothing **/
  @JvmStatic
  @Suppress("NOTHING_TO_INLINE")
  public inline fun probeResumed(frame: Continuation<*>) {}

}//internal object CoroutineProbes
