/*
 * Gathers five groups of int constants: protocol feature versions from 0x01 to 0x0d, client kinds,
 * mobile platforms, mobile network types and IM client versions. Values repeat across groups
 * (CLIENT_PC, MOBILE_UNKNOWN, MOBILE_NET_PC and CLIENT_IM_V2 are all 0), so a bare int can't say
 * which group it belongs to; the field that stores it must. CppProxy forwards nothing and only
 * owns a non-zero native handle, which it frees once.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class VersionEnum
{
  /**
   * The protocol versions are not contiguous: 0x05 is absent, so the list skips from 0x04 to 0x06.
   */
  @Keep
  public static final int PROTO_1BYTE_COMPACTHEADER = 0x01;
  @Keep
  public static final int PROTO_AUDIO_P2P = 0x02;
  @Keep
  public static final int PROTO_AUDIO_RS = 0x03;
  @Keep
  public static final int PROTO_VIDEO_P2P_MODIFY = 0x04;
  @Keep
  public static final int PROTO_AUDIO_MULTIFRAME = 0x06;
  @Keep
  public static final int PROTO_AUDIO_CONG_AVOID = 0x07;
  @Keep
  public static final int PROTO_VIDEO_WITH_ACK = 0x08;
  @Keep
  public static final int PROTO_FIX_REGET_PROBLEM = 0x09;
  @Keep
  public static final int PROTO_VIDEO_CODEC_HANDSHAKE = 0x0a;
  @Keep
  public static final int PROTO_AUDIO_WITH_ACK = 0x0b;
  @Keep
  public static final int PROTO_RTP_MULTIFRAME_AND_NEW_RS = 0x0c;
  @Keep
  public static final int PROTO_VIDEO_NEW_ALGORITHM = 0x0d;

  /**
   * Client kinds run from 0x00 to 0x02. CLIENT_MOBILE is 1, the same value as
   * PROTO_1BYTE_COMPACTHEADER and MOBILE_IPHONE.
   */
  @Keep
  public static final int CLIENT_PC = 0x00;
  @Keep
  public static final int CLIENT_MOBILE = 0x01;
  @Keep
  public static final int CLIENT_WEBYY = 0x02;

  @Keep
  public static final int MOBILE_UNKNOWN = 0;
  @Keep
  public static final int MOBILE_IPHONE = 1;
  @Keep
  public static final int MOBILE_ANDROID = 2;
  @Keep
  public static final int MOBILE_S60 = 3;
  @Keep
  public static final int MOBILE_WINPHONE = 4;
  @Keep
  public static final int MOBILE_ANDROID_LITE = 5;
  @Keep
  public static final int MOBILE_ANDROID_LITE_PLUS = 6;
  @Keep
  public static final int MOBILE_IOS_LITE = 7;
  @Keep
  public static final int MOBILE_ANDROID_COVER = 8;
  @Keep
  public static final int MOBILE_IOS_COVER = 9;

  /**
   * Network types 0 to 7 are not in speed order: 2G comes after 3G and 4G is last. Compare them by
   * equality, not by size.
   */
  @Keep
  public static final int MOBILE_NET_PC = 0;
  @Keep
  public static final int MOBILE_NET_WIFI = 1;
  @Keep
  public static final int MOBILE_NET_GPRS = 2;
  @Keep
  public static final int MOBILE_NET_3G = 3;
  @Keep
  public static final int MOBILE_NET_2G = 4;
  @Keep
  public static final int MOBILE_NET_UNKNOW = 5;
  @Keep
  public static final int MOBILE_NET_WWAN = 6;
  @Keep
  public static final int MOBILE_NET_4G = 7;

  /**
   * IM versions start at 0x00 for V2, so the value is the version number minus two; for example,
   * V5 is 0x03.
   */
  @Keep
  public static final int CLIENT_IM_V2 = 0x00;
  @Keep
  public static final int CLIENT_IM_V3 = 0x01;
  @Keep
  public static final int CLIENT_IM_V4 = 0x02;
  @Keep
  public static final int CLIENT_IM_V5 = 0x03;

  @Keep
  public static final class CppProxy extends VersionEnum
  {
    private final long nativeRef;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    private CppProxy(long nativeRef)
    {
      if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
      this.nativeRef = nativeRef;
    }

    public void _djinni_private_destroy()
    {
      boolean destroyed = this.destroyed.getAndSet(true);
      if (!destroyed) nativeDestroy(this.nativeRef);
    }

    @Override
    public void finalize() throws Throwable
    {
      _djinni_private_destroy();
      super.finalize();
    }

    private native void nativeDestroy(long nativeRef);
  }
}
