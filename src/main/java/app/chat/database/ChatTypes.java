/*
 * Classifies chat type codes: 2 and 4 count as multi-chat, and only 4 counts as special.
 */
package app.chat.database;

public class ChatTypes extends MessageUtils {

    public static boolean isMultiChat(int chatType) {
        return chatType == 2 || chatType == 4;
    }

    public static boolean isSpecialChat(int chatType) {
        return chatType == 4;
    }

}
