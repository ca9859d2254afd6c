/*
 * Four integer getters that identify this client: app, version, platform and channel.
 */
package app.linkd3;

public interface ConnectionInfo {

    int getAppId();
    
    int getVersionCode();
    
    int getPlatformType();
    
    int getChannelId();
}
