/*
 * Holds a message that another user joined a card group chat: a numeric type, that user's uid and
 * name.
 */
package sg.bigo.fire.imserviceapi.bean;

import androidx.annotation.Keep;

@Keep
public class CardGroupChatOtherJoinMessageBean {

    public int type;
    public long uid;
    public String user_name;

    @Override
    public String toString() {
        return "CardGroupChatOtherJoinMessageBean{" +
                "type=" + type +
                ", uid=" + uid +
                ", user_name='" + user_name + '\'' +
                '}';
    }
}
