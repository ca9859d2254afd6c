/*
 * Version bounds that SdkConfig.getVersionRange returns, or null for no limit.
 */
package app.config;

public interface VersionRange {

    int getMinVersion();

    int getMaxVersion();

}
