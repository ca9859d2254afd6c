/*
 * A ConcurrentHashMap that counts each call to its put override, with getSteps reporting the
 * count. The transient counter is not serialized, and its initializer runs after the superclass
 * copy, so a map built from another map also starts at zero.
 */
package sg.bigo.crashreporter.base;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StepHashMap<K, V> extends ConcurrentHashMap<K, V> {
  private transient int steps = 0;

  public StepHashMap(Map<? extends K, ? extends V> from) {
    super(from);
  }

  public StepHashMap() {
  }

  @Override
  public V put(@NonNull K key, @NonNull V value) {
    steps++;
    return super.put(key, value);
  }

  public int getSteps() {
    return this.steps;
  }
}
