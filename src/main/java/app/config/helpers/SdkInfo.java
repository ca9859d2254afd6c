/*
 * Exposes an SDK's major and minor version numbers and its version name.
 */
package app.config.helpers;

public interface SdkInfo {

    int getMajorVersion();

    int getMinorVersion();

    String getVersionName();
}
