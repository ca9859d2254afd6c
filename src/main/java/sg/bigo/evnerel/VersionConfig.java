package sg.bigo.evnerel;

import androidx.annotation.Keep;

/** provide specific version or type of client, sdk, pb */
@Keep
public abstract class VersionConfig {

  /** get sdk version */
  public abstract int getSdkVersion();

  /**
   * Widths differ by getter: int here and for the sdk version, short for the client version code,
   * byte for the client type.
   */
  public abstract int getPbVersion();

  /** get client version */
  public abstract short getClientVersionCode();

  /**
   * get client type
   */
  public abstract byte getClientType();

  /**
   * composed client version
   *
   * @return composed client ver
   */
  public abstract int getComposedClientVer();
}
