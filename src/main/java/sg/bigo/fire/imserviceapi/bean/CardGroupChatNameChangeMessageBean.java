/*
 * Holds a card group chat name change message as a numeric type plus the group info; @Keep stops
 * code shrinking from removing or renaming it.
 */
package sg.bigo.fire.imserviceapi.bean;

import androidx.annotation.Keep;

import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo;

@Keep
public class CardGroupChatNameChangeMessageBean {
    public int type;
    public CardGroupChatInfo group_info;

    @Override
    public String toString() {
        return "CardGroupChatNameChangeMessageBean{" +
                "type=" + type +
                ", group_info=" + group_info +
                '}';
    }
}
