/*
 * Small message helpers: removing NUL characters from text, and matching chat type 3 with any
 * message type except 10.
 */
package app.chat.database;

public class MessageUtils {

    public static String stripNullChars(String content) {
        if (content != null) {
            content = content.replace("\0", "");
        }
        return content;
    }

    public static boolean isTargetMessage(byte chatType, byte msgType) {
        return chatType == 3 && msgType != 10;
    }
}
