package app.settings.core;

import app.settings.SettingsConfig;
import app.settings.data.SettingsData;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the holder of a remote settings interface (its generated "$$Impl" class) and stores each
 * fetched snapshot.
 */
public class SettingsFactory {

  private final ConcurrentHashMap<Class<?>, Object> holders = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public <T> T getSettings(Class<T> tClass, SettingsConfig config, String tag) {
    Object holder = holders.get(tClass);
    if (holder == null) {
      holder = HolderLoader.load(tClass);
      Object previous = holders.putIfAbsent(tClass, holder);
      if (previous != null) {
        holder = previous;
      }
    }
    return (T) holder;
  }

  public void update(SettingsData settingsData, SettingsConfig config) {
    SettingsStorage.getInstance(config.getContext()).save(config.getDefaultTag(), settingsData);
  }

  /** Creates the "$$Impl" class generated beside a settings interface. */
  static final class HolderLoader {

    private HolderLoader() {
    }

    static Object load(Class<?> tClass) {
      try {
        return Class.forName(tClass.getName() + "$$Impl").getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException("no settings holder for " + tClass.getName(), e);
      }
    }
  }
}
