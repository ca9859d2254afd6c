package app.settings.core;

import android.content.Context;

/**
 * The application context the settings manager was started with.
 */
public final class AppContext {

  private static volatile Context context;

  private AppContext() {
  }

  public static void init(Context ctx) {
    context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
  }

  public static Context get() {
    return context;
  }
}
