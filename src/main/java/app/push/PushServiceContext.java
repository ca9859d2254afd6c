/*
 * Supplies push type, app id and uid to PushServer.init's services.
 */
package app.push;

public interface PushServiceContext {

    int getPushType();

    String getAppId();

    long getUid();
}
