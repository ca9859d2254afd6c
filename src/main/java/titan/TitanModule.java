package titan;

import sg.bigo.titan.NetworkType;

/**
 * Base TitanModule to receive all necessary callback event from TitanSDK
 */
public abstract class TitanModule {

  /**
   * Registers itself during construction, so dispatch may reach this object before subclass fields
   * are set. The dispatcher must be non-null.
   */
  public TitanModule(ModuleDispatcher dispatcher) {
    dispatcher.addModule(this);
  }

  /*
   * Foreground/background
   * 'fg' here indicates whether the process is in the foreground or background.
  */
  public abstract void onForegroundChanged(boolean fg);

  /**
   * Network is changed and notify SDK to do what it need.
   */
  public abstract void onNetworkChanged(NetworkType type, boolean connected);

  /** Screen on or off */
  public abstract void onScreenStateChanged(boolean screenOn);

  /** In call or not */
  public abstract void onInCallChanged(boolean inCall);

  /** Client Ip Changed */
  public abstract void onClientIpChanged(int cientIp);
}
