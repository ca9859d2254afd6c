/*
 * Resolves and creates the app's storage locations, preferring external storage when it reports as
 * mounted and falling back to internal storage otherwise. Helpers create or check files and
 * directories, build cache file names, and lay out a main directory with a download folder beneath
 * it. A nested broadcast receiver reacts to media mount and removal intents by checking the mount
 * state again.
 */
package sg.bigo.fire.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import app.log.LogFacade;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import app.util7.AppContext;
import app.util7.HashUtils;

public final class StorageManager
{
  static
  {
    new ConcurrentHashMap<>();
    new ConcurrentHashMap<>();
    new ConcurrentHashMap<>();
  }

  /**
   * Returns the state after the attempt, so an existing directory gives true and a regular file at
   * that path gives false.
   */
  public static boolean ensureDir(File file)
  {
    if (!file.exists())
      file.mkdirs();
    return (file.exists()) && (file.isDirectory());
  }

  public static boolean ensureFile(File file)
    throws IOException
  {
    if (!file.exists())
      file.createNewFile();
    return (file.exists()) && (file.isFile());
  }

  /**
   * Directories and missing paths are left alone.
   */
  public static void deleteFile(File file)
  {
    if ((file.exists()) && (file.isFile()))
      file.delete();
  }

  /**
   * Null, missing, directory and zero-length paths all give false.
   */
  public static boolean isNonEmptyFile(String path)
  {
    if (path == null)
      return false;
    File file = new File(path);
    return (file.exists()) && (file.isFile()) && (file.length() > 0L);
  }

  public static Context getContext()
  {
    return AppContext.getAppContext();
  }

  /**
   * Returns null when no cache directory is available or the subdirectory cannot be created.
   */
  public static File getCacheSubDir(Context context, String name)
  {
    File dir = null;
    dir = getCacheDirectory(context);
    if (dir == null)
      return null;
    dir = new File(dir, name);
    if (ensureDir(dir))
      return dir;
    return null;
  }

  public static String getSvgaZipDir()
  {
    return getContext().getCacheDir().getPath() + File.separator + "svga-zip" + File.separator;
  }

  public static String getCachePath(Context context)
  {
    return context.getCacheDir().getPath();
  }

  /**
   * getExternalCacheDir can return null even while storage is mounted, so callers must handle a
   * null result.
   */
  public static File getCacheDirectory(Context context)
  {
    File file = null;
    if (!isSdCardMounted())
    {
      file = context.getCacheDir();
    } else
    {
      file = context.getExternalCacheDir();
    }

    return file;
  }

  /**
   * Uses the parent of the files directory, the app's own root folder. It falls back to internal
   * storage when external storage is unmounted or its files directory is unavailable.
   */
  public static String getAppRootDir()
  {
    if (!isSdCardMounted())
    {
      return getContext().getFilesDir().getParent();
    }

    File mExternalFilesDir = getContext().getExternalFilesDir(null);
    if (mExternalFilesDir == null)
    {
      return getContext().getFilesDir().getParent();
    }

    return mExternalFilesDir.getParent();
  }

  public static boolean isSdCardMounted()
  {
    boolean isSDCardExist = false;

    try
    {
      // "mounted" is the value of Environment.MEDIA_MOUNTED; a NullPointerException from the
      // lookup is treated as not mounted.
      isSDCardExist = "mounted".equals(Environment.getExternalStorageState());

    } catch (NullPointerException e) {
      e.printStackTrace();
    }
    return isSDCardExist;
  }

  public static String createUrlFileName(String url, String suffix)
  {
    String prefix = "msg_";

    String urlHash = null;
    // A null url is not hashed, and concatenation then yields "msg_null" plus the suffix.
    if (url != null)
      urlHash = HashUtils.hash(url);

    return prefix + urlHash + suffix;
  }

  public static String createTimestampName(String suffix)
  {
    // Two calls in the same millisecond with the same suffix return the same name.
    return "msg_" + System.currentTimeMillis() + suffix;
  }

  public static String getMainDir()
  {

    // Ends with a separator so a child name can be appended directly, as getDownloadDir does.
    String mainDir = getAppRootDir() + File.separator + "huanju" + File.separator;

    File file = new File(mainDir);
    if (!file.exists())
      file.mkdirs();
    return mainDir;
  }

  public static String getDownloadDir()
  {

    File downloadDir = new File(getMainDir() + "download" + File.separator);
    if (!downloadDir.exists()) {
      downloadDir.mkdirs();
    }
    try
    {
      // A .nomedia file tells the Android media scanner to skip this folder. createNewFile leaves
      // an existing file alone, and an IOException is only printed, so the path is still returned.
      File noMedia = new File(downloadDir, ".nomedia");
      noMedia.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return downloadDir.getPath();
  }

  public static void notifyStorageState(boolean mounted)
  {
    throw null;
  }

  public static final class ExternalStorageStateReceiver extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      String state = Environment.getExternalStorageState();
      String action = intent.getAction();
      LogFacade.debug("", "Media state changed: " + state);
      // Only mount, unmount, removal and bad-removal actions are handled, and only while the state
      // is mounted or unmounted; other intents return with no effect.
      if ((("android.intent.action.MEDIA_MOUNTED".equals(action)) || ("android.intent.action.MEDIA_UNMOUNTED".equals(action)) || ("android.intent.action.MEDIA_REMOVED".equals(action)) || ("android.intent.action.MEDIA_BAD_REMOVAL".equals(action))) && (("mounted".equals(state)) || ("unmounted".equals(state))))
      {
        boolean mounted = StorageManager.isSdCardMounted();
        StorageManager.notifyStorageState(mounted);
        throw null;
      }

      return;
    }
  }
}
