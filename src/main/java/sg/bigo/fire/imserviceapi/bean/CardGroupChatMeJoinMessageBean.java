/*
 * Holds a message that the current user joined a card group chat, as a numeric type and a user
 * name.
 */
package sg.bigo.fire.imserviceapi.bean;

import androidx.annotation.Keep;

@Keep
public class CardGroupChatMeJoinMessageBean {
    public int type;
    public String user_name;

    @Override
    public String toString() {
        return "CardGroupChatMeJoinMessageBean{" +
                "type=" + type +
                ", user_name='" + user_name + '\'' +
                '}';
    }
}
