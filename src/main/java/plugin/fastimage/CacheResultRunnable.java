/*
 * Sends one cache-check answer: run calls success on the subscriber's stored Result with the
 * boolean captured at construction.
 */
package plugin.fastimage;

class CacheResultRunnable implements Runnable {
  private final CacheCheckSubscriber subscriber;
  private final boolean inCache;

  CacheResultRunnable(CacheCheckSubscriber subscriber, boolean inCache) {
    this.subscriber = subscriber;
    this.inCache = inCache;
  }

  @Override
  public void run() {
    subscriber.result.success(inCache);
  }
}
