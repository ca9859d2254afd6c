/*
 * Holds a card message in a group chat: a numeric type, the card's info and extra info on the
 * card's user, all printed by toString.
 */
package sg.bigo.fire.imserviceapi.bean;

import androidx.annotation.Keep;

import sg.bigo.fire.contactinfoapi.UserExtraInfo;
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo;

@Keep
public class CardGroupChatMessageBean {
    public int type;
    public CardInfo card_info;
    public UserExtraInfo card_user_info;

    @Override
    public String toString() {
        return "CardGroupChatMessageBean{" +
                "type=" + type +
                ", card_info=" + card_info +
                ", card_user_info=" + card_user_info +
                '}';
    }
}
