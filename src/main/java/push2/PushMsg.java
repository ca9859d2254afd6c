/*
 * Read-only accessors for a push message's ids, types, encoding, content and process flag.
 */
package push2;

/**
 * PushMsg definition
 */
public interface PushMsg {
    long getMsgId();
    int getSubType();
    int getEncodeType();
    boolean isUiProcess();
    String getContent();
    String getExtraData();
    int getPushType();
    int type();
}
