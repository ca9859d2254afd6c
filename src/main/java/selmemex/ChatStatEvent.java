/*
 * Collects the fields of one chat statistics event through chained setters and flattens them into
 * a string map for reporting. Each setter stores its value and returns the same instance, so calls
 * can be chained in any order; toStatMap can run at any time, and fields never set appear with
 * their Java default values.
 */
package selmemex;

import java.util.HashMap;
import java.util.Map;

public class ChatStatEvent {
    public long myUid;
    public int type;
    public long chatId; // 会话id
    public int chatType;                       // 会话类型
    public long senderUid; // 对端uid
    public long fromSeqId; // 起始seqId
    public long toSeqId;   // 结束seqId
    public int errorCode;
    public String errorMsg;

    public ChatStatEvent() {
    }


    public ChatStatEvent setMyUid(long uid) {
        myUid = uid;
        return this;
    }


    public ChatStatEvent setType(int type) {
        this.type = type;
        return this;
    }


    public ChatStatEvent setChatId(long chatId) {
        this.chatId = chatId;
        return this;
    }


    public ChatStatEvent setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }


    public ChatStatEvent setSenderUid(long msgSenderUid) {
        this.senderUid = msgSenderUid;
        return this;
    }


    public ChatStatEvent setFromSeqId(long fromSeqId) {
        this.fromSeqId = fromSeqId;
        return this;
    }


    public ChatStatEvent setToSeqId(long toSeqId) {
        this.toSeqId = toSeqId;
        return this;
    }

    public ChatStatEvent setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ChatStatEvent setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    /**
     * Every field becomes one entry under a lowercase key, so the map always has nine entries,
     * with senderUid under "uid"; a null errorMsg becomes the text "null" through String.valueOf
     * rather than a missing key.
     */
    public Map<String, String> toStatMap() {
        Map<String, String> statMap = new HashMap<>();
        statMap.put("myuid", String.valueOf(myUid));
        statMap.put("type", String.valueOf(type));
        statMap.put("chatid", String.valueOf(chatId));
        statMap.put("chattype", String.valueOf(chatType));
        statMap.put("uid", String.valueOf(senderUid));
        statMap.put("fromseqid", String.valueOf(fromSeqId));
        statMap.put("toseqid", String.valueOf(toSeqId));
        statMap.put("errorcode", String.valueOf(errorCode));
        statMap.put("errormsg", String.valueOf(errorMsg));
        return statMap;
    }
}
