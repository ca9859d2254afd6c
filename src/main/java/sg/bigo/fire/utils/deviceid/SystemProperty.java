/*
 * Reads Android system properties by reflectively calling android.os.SystemProperties.get. The
 * Method is looked up once under a class lock and kept in a static field for later calls. Every
 * failure is wrapped in NoSuchPropertyException, and getPropertyOrNull turns that into null.
 */
package sg.bigo.fire.utils.deviceid;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility class for reading system properties via reflection on android.os.SystemProperties.
 */
public class SystemProperty {
  /**
   * Stays null if the lookup fails, so the next call tries the lookup again.
   */
  public static Method getMethod;

  public static String getProperty(String key) throws NoSuchPropertyException {
    try {
      if (getMethod == null) {
        synchronized (SystemProperty.class) {
          if (getMethod == null) {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            getMethod = clazz.getMethod("get", String.class);
            getMethod.setAccessible(true);
          }
        }
      }
      // get is static, so invoke takes a null receiver.
      return getMethod != null ? (String)getMethod.invoke(null, key) : "";
    } catch (ClassNotFoundException e) {
      throw new NoSuchPropertyException(e);
    } catch (NoSuchMethodException e) {
      throw new NoSuchPropertyException(e);
    } catch (InvocationTargetException e) {
      throw new NoSuchPropertyException(e);
    } catch (IllegalAccessException e) {
      throw new NoSuchPropertyException(e);
    } catch (Exception e) {
      throw new NoSuchPropertyException(e);
    }
  }

  /**
   * Returns null on failure, so a caller can tell a failed read apart from a property whose value
   * is empty.
   */
  public static String getPropertyOrNull(String key) {
    try {
      return getProperty(key);
    } catch (NoSuchPropertyException ignore) {
      return null;
    }
  }

  public static class NoSuchPropertyException extends Exception {

    public NoSuchPropertyException(Exception e) {
      super(e);
    }
  }
}
