package app.chatlist;

/**
 * 该接口是消息打标接口
 *
 */

public interface MessageTag {
}
