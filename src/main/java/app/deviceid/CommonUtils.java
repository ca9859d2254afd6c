/*
 * Builds a path in the app's internal files directory and reports the default locale's language
 * code.
 */
package app.deviceid;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public class CommonUtils {

  public static File getFile(Context context, String fileName) {
    return new File(context.getFilesDir(), fileName);
  }

  public static String getLanguageCode() {
    Locale locale = Locale.getDefault();
    if (locale != null) {
      // Chinese with a country starting "TW" gives "zh_TW"; any other locale yields only its
      // language, e.g. "en" for en_US.
      if (TextUtils.equals(locale.getLanguage(), "zh") &&
          locale.getCountry().startsWith("TW")) {
        return "zh_TW";
      } else {
        return locale.getLanguage();
      }
    } else {
      return Locale.US.getLanguage();
    }
  }
}
