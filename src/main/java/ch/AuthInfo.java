/*
 * Holds login credentials in an AuthInfoData and mirrors them to an encrypted authinfo.dat in the
 * app files directory. The constructor loads that file, and each save or clear method updates the
 * shared fields and then rewrites the whole file. InstanceHolder keeps one shared instance,
 * created when it is first requested.
 */
package ch;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import app.log.LogFacade;
import app.util7.AppContext;
import sg.bigo.opensdk.rtm.rtmexchangekey.SignUtil;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import titan.AuthInfoProvider;

/**
 * Titan 的认证信息
 */
public class AuthInfo implements sg.bigo.svcapi.proto.Marshallable, AuthInfoProvider
{
  public static class InstanceHolder
  {
    public static final AuthInfo instance = new AuthInfo();

    public static AuthInfo getInstance()
    {
      return instance;
    }
  }

  public final AuthInfoData info = new AuthInfoData();     //认证信息

  public AuthInfo()
  {
    loadFromFile();
  }

  public static AuthInfo getInstance()
  {
    return InstanceHolder.getInstance();
  }

  @Override
  public int size()
  {
    return info.size();
  }

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    info.marshall(buffer);
    return buffer;
  }

  @Override
  public void unmarshall(ByteBuffer buf) throws InvalidProtocolData
  {
    info.unmarshall(buf);
  }

  @Override
  public long getUid()
  {
    return info.uid;
  }

  @NonNull
  @Override
  public byte[] getAuthToken()
  {
    // Returns the stored array itself, so changes made by a caller alter the in-memory
    // credentials.
    return info.cookie;
  }

  public boolean hasCookie()
  {
    return info.cookie != null && info.cookie.length > 0;
  }

  @NonNull
  @Override
  public String getAuthAccount()
  {
    return info.username != null ? info.username : "";
  }

  /**
   * @return 服务器时间，单位为秒
   */
  public int getTimeStamp()
  {
    return info.timeStamp;
  }

  /**
   * @return 服务器时间，单位为毫秒
   */
  public long getServerTimeMillis()
  {
    // Falls back to device time while either stored value is not positive, as after
    // clearCredentials.
    if(info.timeStamp <= 0 || info.loginElapsedMs <= 0)
     return System.currentTimeMillis();
    // 服务器时间戳 + 收到该时间戳后经过的时间
    long clientRealTimeWaiting = SystemClock.elapsedRealtime() - info.loginElapsedMs;
    // The 1000L literal widens the product to long, so large second values do not overflow int.
    long timeMillis = info.timeStamp * 1000L;
    return timeMillis + clientRealTimeWaiting;
  }

  public void saveCredentials(@NonNull String username, long uid, byte[] authToken)
  {
    info.username = username;
    info.uid = uid;
    info.cookie = authToken != null ? authToken : new byte[0];
    saveToFile();
  }

  /**
   * Unlike saveCredentials, this also stores the server timestamp and the local login moments that
   * getServerTimeMillis uses.
   */
  public void saveCredentialsWithTime(@NonNull String username, long uid, byte[] authToken, int timeStamp)
  {
    info.username = username;
    info.uid = uid;
    info.cookie = authToken != null ? authToken : new byte[0];
    info.timeStamp = timeStamp;
    info.loginTimeSec = (int) (System.currentTimeMillis() / 1000L);
    info.loginElapsedMs = SystemClock.elapsedRealtime();
    saveToFile();
  }
  public void clearCredentials()
  {
    info.reset();
    saveToFile();
  }

  public final void loadFromFile()
  {
    // Runs from the constructor, so AppContext must be ready before the first getInstance call.
    File file = new File(AppContext.getAppContext().getFilesDir(), "authinfo.dat");
    try
    {
      FileInputStream fin = new FileInputStream(file);
      byte[] data = new byte[(int) file.length()];
      if(fin.read(data) == -1)
      {
        LogFacade.info("TitanAuthInfoProvider", "reach end");
      }
      // A null result leaves the current fields unchanged.
      data = SignUtil.decrypt(data, new byte[0]);
      if(data != null)
      {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        unmarshall(buffer);
      }
      else
      {
        LogFacade.error("TitanAuthInfoProvider", "decrpt get null data");
      }
      fin.close();
    }
    catch (Exception e)
    {
      // A missing file and any I/O, decryption or parse failure are only printed and are not
      // reported to the caller.
      e.printStackTrace();
    }
  }

  public final void saveToFile()
  {
    File file = new File(AppContext.getAppContext().getFilesDir(), "authinfo.dat");
    try
    {
      FileOutputStream out = new FileOutputStream(file);
      // size() must equal what marshall writes, or put overflows the buffer or zero bytes trail
      // the data.
      ByteBuffer buffer = ByteBuffer.allocate(size());
      marshall(buffer);
      byte[] data = buffer.array();
      data = SignUtil.encrypt(data, new byte[0]);
      if(data != null)
      {
        out.write(data);
        // Syncing pushes the bytes to storage before close, so the saved file outlasts a crash.
        out.getFD().sync();
      }
      else
      {
        LogFacade.error("TitanAuthInfoProvider", "encrpy get null data");
      }
      out.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
