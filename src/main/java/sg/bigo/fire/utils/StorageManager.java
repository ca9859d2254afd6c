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
   * The result of mkdirs is ignored. This returns true whenever the directory exists afterwards,
   * including when it already existed, and false if the path is a regular file.
   */
  public static boolean ensureDir(File paramFile)
  {
    if (!paramFile.exists())
      paramFile.mkdirs();
    return (paramFile.exists()) && (paramFile.isDirectory());
  }

  /**
   * Returns true only if a regular file exists afterwards. It can throw IOException from
   * createNewFile.
   */
  public static boolean ensureFile(File paramFile)
    throws IOException
  {
    if (!paramFile.exists())
      paramFile.createNewFile();
    return (paramFile.exists()) && (paramFile.isFile());
  }

  public static void deleteFile(File paramFile)
  {
    if ((paramFile.exists()) && (paramFile.isFile()))
      paramFile.delete();
  }

  /**
   * Returns false for null, a missing path, a directory or a zero-length file.
   */
  public static boolean isNonEmptyFile(String paramString)
  {
    if (paramString == null)
      return false;
    File localFile = new File(paramString);
    return (localFile.exists()) && (localFile.isFile()) && (localFile.length() > 0L);
  }

  public static Context getContext()
  {
    return AppContext.getAppContext();
  }

  /**
   * Returns null if no cache directory is available or the subdirectory cannot be created.
   */
  public static File getCacheSubDir(Context paramContext, String paramString)
  {
    File localFile = null;
    localFile = getCacheDirectory(paramContext);
    if (localFile == null)
      return null;
    localFile = new File(localFile, paramString);
    if (ensureDir(localFile))
      return localFile;
    return null;
  }

  public static String getSvgaZipDir()
  {
    return getContext().getCacheDir().getPath() + File.separator + "svga-zip" + File.separator;
  }

  public static String getCachePath(Context paramContext)
  {
    return paramContext.getCacheDir().getPath();
  }

  /**
   * When storage reports mounted, the external cache is used. Android may still return null here,
   * so callers must check.
   */
  public static File getCacheDirectory(Context paramContext)
  {
    File file = null;
    if (!isSdCardMounted())
    {
      file = paramContext.getCacheDir();
    } else
    {
      file = paramContext.getExternalCacheDir();
    }

    return file;
  }

  /**
   * Falls back to the internal app data root if external storage is not mounted or has no files
   * directory.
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
      // A NullPointerException here is treated as not mounted.
      isSDCardExist = "mounted".equals(Environment.getExternalStorageState());

    } catch (NullPointerException e) {
      e.printStackTrace();
    }
    return isSDCardExist;
  }

  /**
   * A null first argument leaves "null" in the name, for example "msg_null.jpg".
   */
  public static String createUrlFileName(String paramString1, String paramString2)
  {
    String str = "msg_";

    String paramString1NEW = null;
    if (paramString1 != null)
      paramString1NEW = HashUtils.hash(paramString1);

    return str + paramString1NEW + paramString2;
  }

  public static String createTimestampName(String paramString)
  {
    return "msg_" + System.currentTimeMillis() + paramString;
  }

  public static String getMainDir()
  {

    String str1 = getAppRootDir() + File.separator + "huanju" + File.separator;

    File file = new File(str1);
    if (!file.exists())
      file.mkdirs();
    return str1;
  }

  public static String getDownloadDir()
  {

    File localFile = new File(getMainDir() + "download" + File.separator);
    if (!localFile.exists()) {
      localFile.mkdirs();
    }
    try
    {
      // The .nomedia marker keeps media scanners out of downloads. If it already exists, nothing
      // fails, and on an IOException the path is still returned.
      File localFile1 = new File(localFile, ".nomedia");
      localFile1.createNewFile();
    } catch (IOException localIOException) {
      localIOException.printStackTrace();
    }
    return localFile.getPath();
  }

  public static void notifyStorageState(boolean mounted)
  {
    throw null;
  }

  public static final class ExternalStorageStateReceiver extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
      String str = Environment.getExternalStorageState();
      String action = paramIntent.getAction();
      LogFacade.debug("", "Media state changed: " + str);
      // Acts only on the four media actions, and only when the state is mounted or unmounted.
      if ((("android.intent.action.MEDIA_MOUNTED".equals(action)) || ("android.intent.action.MEDIA_UNMOUNTED".equals(action)) || ("android.intent.action.MEDIA_REMOVED".equals(action)) || ("android.intent.action.MEDIA_BAD_REMOVAL".equals(action))) && (("mounted".equals(str)) || ("unmounted".equals(str))))
      {
        boolean bool = StorageManager.isSdCardMounted();
        StorageManager.notifyStorageState(bool);
        throw null;
      }

      return;
    }
  }
}
