/*
 * Contract supplying the auth token bytes, account name and user id.
 */
package titan;

public interface AuthInfoProvider {
  public byte[] getAuthToken();

  public String getAuthAccount();

  public long getUid();
}
