/*
 * Holds the authentication fields and defines their binary layout for both the saved file and
 * transport. The layout is a valid flag, the uid, a length-prefixed cookie and username, then two
 * ints and a long. size, marshall and unmarshall must list the fields in the same order and
 * widths, so adding a field means changing all three.
 */
package ch;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 存储AuthInfo的数据,数据存储及传输时按此类进行
 */
public class AuthInfoData implements sg.bigo.svcapi.proto.Marshallable
{
  public boolean valid;          //是否有效
  public long uid;               //用户Id
  public byte[] cookie;          //登录Cookie
  public String username;        //用户名
  public int timeStamp;          //登录时时间，单位秒
  public int loginTimeSec;       //客户端真实登录时的时间，单位秒
  public long loginElapsedMs;    //客户端真实登录时的时间，单位毫秒

  public AuthInfoData()
  {
    cookie = new byte[0];
  }

  @Override
  public int size()
  {
    // The fixed fields total 1+8+4+4+8 = 25 bytes, and the cookie and username add their
    // ProtoUtils encoded sizes.
    return 1 + 8 +      //valid = 1 + uid = 8;
            sg.bigo.svcapi.proto.ProtoUtils.bytesSize(cookie) +
            sg.bigo.svcapi.proto.ProtoUtils.stringSize(username) +
            4 +         //timeStamp
            4 +         //loginTimeSec
            8;          //loginElapsedMs
  }

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.put(valid ? (byte) 1 : (byte) 0);
    buffer.putLong(uid);
    sg.bigo.svcapi.proto.ProtoUtils.marshallBytes(buffer, cookie);
    sg.bigo.svcapi.proto.ProtoUtils.marshallString(buffer, username);
    buffer.putInt(timeStamp);
    buffer.putInt(loginTimeSec);
    buffer.putLong(loginElapsedMs);
    return buffer;
  }

  @Override
  public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData
  {
    // Only a positive byte counts as valid, and marshall writes just 0 or 1.
    valid = buffer.get() > 0;
    uid = buffer.getLong();
    cookie = sg.bigo.svcapi.proto.ProtoUtils.unmarshallBytes(buffer);
    // Replacing null with an empty array means readers get an empty array after a load rather than
    // null.
    if(cookie == null)
      cookie = new byte[0];
    username = sg.bigo.svcapi.proto.ProtoUtils.unmarshallString(buffer);
    timeStamp = buffer.getInt();
    loginTimeSec = buffer.getInt();
    loginElapsedMs = buffer.getLong();
  }

  public void reset()
  {
    valid = false;
    uid = 0;
    cookie = new byte[0];
    // Here username becomes an empty string, while the constructor leaves it null.
    username = "";
    timeStamp = 0;
    loginTimeSec = 0;
    loginElapsedMs = 0;
  }
}
