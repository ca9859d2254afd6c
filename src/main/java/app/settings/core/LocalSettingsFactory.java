package app.settings.core;

import app.settings.SettingsConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the holder of a device-only settings interface (its generated "$$Impl" class).
 */
public class LocalSettingsFactory {

  private final ConcurrentHashMap<Class<?>, Object> holders = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public <T> T getSettings(Class<T> tClass, SettingsConfig config, String tag) {
    Object holder = holders.get(tClass);
    if (holder == null) {
      holder = SettingsFactory.HolderLoader.load(tClass);
      Object previous = holders.putIfAbsent(tClass, holder);
      if (previous != null) {
        holder = previous;
      }
    }
    return (T) holder;
  }
}
