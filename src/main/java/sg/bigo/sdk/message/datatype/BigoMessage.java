/*
 * Base chat message model shared by all message kinds. It holds the row fields of one message plus
 * a MessagesExtraData holder, and moves them between a database ContentValues row, an Android
 * Parcel, a chat-page JSONObject and another message instance. The byte constants supply the codes
 * for msgType, status, push tag and read state. Subclasses fix msgType in their constructor and
 * extend copyFrom and writeToParcel, which are marked @CallSuper. The text effect and push tag
 * have no fields of their own: they are kept as strings in the extraData slots data1 and data4, so
 * they travel with every copy that carries extraData.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import app.log.LogFacadeLite;

import org.json.JSONException;
import org.json.JSONObject;

public class BigoMessage implements Parcelable {
    /**
     * Message kind codes stored in msgType; copyFrom refuses to merge data whose msg_type differs
     * from the receiver's.
     */
    public static final byte TYPE_TEXT                          = 1;
    public static final byte TYPE_PICTURE                       = 2;
    public static final byte TYPE_VOICE                         = 3;
    public static final byte TYPE_VIDEO                         = 4;
    public static final byte TYPE_SIGNAL                        = 5;
    public static final byte TYPE_GIFT                          = 6;
    public static final byte TYPE_OFFICE                        = 7;
    public static final byte TYPE_BECOME_BUDDY                  = 8;
    public static final byte TYPE_LIVE_SHARE                    = 9;
    public static final byte TYPE_READ                          = 10;
    public static final byte TYPE_PEER_NOT_SUPPORT_VIDEO_IM     = 11;
    public static final byte TYPE_PT_ADD_FRIEND                 = 16;
    public static final byte TYPE_PT_HI                         = 17;
    public static final byte TYPE_IMG_TEXT                      = 18; // 图文消息
    public static final byte TYPE_INVITE                        = 19;
    public static final byte TYPE_GROUP_CHANGE_ATTR             = 20;
    public static final byte TYPE_GROUP_CHANGE_MEMBER           = 21;
    public static final byte TYPE_ADD_FRIEND_REQ                = 22;
    public static final byte TYPE_ADD_FRIEND_OP                 = 23;
    public static final byte TYPE_MISS_CALL                     = 24;
    public static final byte TYPE_CARD                          = 25;
    public static final byte TYPE_GAME_INVITE                   = 26;
    public static final byte TYPE_CALL                          = 27;
    public static final byte TYPE_REPLY                         = 28;
    public static final byte TYPE_FILE                          = 30;
    public static final byte TYPE_LIKE_VIDEO_SHARE              = 31;// like的视频分享
    public static final byte TYPE_LIKE_LIVE_SHARE               = 32;// like的直播分享
    public static final byte TYPE_LIKE_PROFILE_SHARE            = 33;// like的个人简介页分享
    public static final byte TYPE_LIKE_TOPIC_SHARE              = 34;// like的话题分享
    public static final byte TYPE_LIKE_OFFICE_IMG_TEXT          = 35;// like官方账号的回复
    public static final byte TYPE_LIKE_BECOME_BUDDY             = 36;// like的互相关注消息
    public static final byte TYPE_DATE_MATCH_INFO               = 37;// 约会匹配结果
    public static final byte TYPE_DATE_CHAT_TOOL_AUTH_REQ       = 38;// 约会工具交换请求
    public static final byte TYPE_DATE_CHAT_TOOL_AUTH_RES       = 39;// 约会工具交换响应
    public static final byte TYPE_AT                            = 40;// 群聊中的@
    public static final byte TYPE_LIKE_VIDEO_REWARD             = 41;  // 奖励
    public static final byte MSG_TYPE_CUPID_LIKE_NO_PUSH        = 43;  // 不需要通知的
    public static final byte TYPE_LIKE_LONG_VIDEO               = 42;  // 长视频的分享
    
    /**
     * Delivery, transfer and rejection states stored in status; STATUS_UNSHOWN is the one isUnread
     * treats as unread.
     */
    public static final byte STATUS_UNKNOWN                     = 0;
    public static final byte STATUS_WAITING                     = 1;
    public static final byte STATUS_SENDING                     = 2;
    public static final byte STATUS_ACK                         = 3;
    public static final byte STATUS_FAILED                      = 4;
    public static final byte STATUS_DOWNLOADING                 = 5;  //正在下载
    public static final byte STATUS_UPLOADING                   = 6;
    public static final byte STATUS_UPLOAD_FAIL                 = 7;
    public static final byte STATUS_DOWNLOAD_FAIL               = 8;  //下载失败
    public static final byte STATUS_REJECT_NOT_FRIEND           = 9;
    public static final byte STATUS_REJECT_BLACKLIST            = 10;
    public static final byte STATUS_SHOWN                       = 11;
    public static final byte STATUS_UNSHOWN                     = 12;
    public static final byte STATUS_REJECT_U_NOT_FOLLOW_OTHER   = 13;  // 未关注对方，不能发消息
    public static final byte STATUS_REJECT_OTHER_NOT_FOLLOW_U   = 14;
    public static final byte STATUS_REJECT_NOT_FOLLOW_EACH_OTHER= 15;  // 不是互相关注，不能打招呼
    public static final byte STATUS_MORE_THAN_SINGLE_FANS_SESSION_LIMIT = 16;// 对方粉丝持有的会话数超过了上限
    public static final byte STATUS_MORE_THAN_ALL_FANS_SESSION_LIMIT = 17;// 所有粉丝持有的会话数超过了上限
    public static final byte STATUS_PEER_LOW_VERSION            = 18;
    public static final byte STATUS_FRIEND_REQUEST_LIMIT        = 19;
    public static final byte STATUS_REJECT_SENSITIVE_WORDS      = 20;
    public static final byte STATUS_REJECT_MULTIMEDIA_LIMIT     = 21;// 禁止发送多媒体消息
    public static final byte STATUS_REJECT_SENDER_BANNED        = 22;// 发送者被禁言
    public static final byte STATUS_REJECT_PRIVACY_SETTING      = 23;// 隐私设置不允许
    public static final byte STATUE_REJECT_NO_IN_GROUP          = 24;// 未加入群聊,拒绝发送群消息
    public static final byte STATUE_REJECT_NOT_EXIST_GROUP      = 25;// 群聊不存在，拒绝发送群消息
    public static final byte STATUE_REJECT_GROUP_DISMISS        = 26;// 群聊已解散，拒绝发送群消息
    public static final byte STATUE_BANNED_IN_THIS_GROUP        = 27;// 被禁言，拒绝发送群消息
    public static final byte STATUE_BANNED_IN_ALL_GROUP         = 28;// 被全群禁言，拒绝发送群消息
    public static final byte STATUE_ALL_USER_BANNED_IN_THIS_GROUP= 29;// 已开启全员禁言，拒绝发送群消息
    public static final byte STATUS_UPLOAD_WAITING              = 30;  //上传等待
    public static final byte STATUS_UPLOAD_SUCCESS              = 31;  //上传成功
    public static final byte STATUS_DOWNLOAD_WAITING            = 32;  //下载等待
    public static final byte STATUS_DOWNLOAD_SUCCESS            = 33;  //下载成功
    public static final byte STATUE_CONTENT_EXCEED_LIMIT        = 34;// 消息内容超过限制
    public static final byte STATUS_STRUCT_EXCEPTION            = 35;// 消息结构异常
    public static final byte STATUS_REJECT_DATE_MATCH_EXPIRED   = 36;// 缘分已结束
    public static final byte STATUS_RECV_IN_BLACKLIST           = 37 ;// 对端在黑名单，拒收
    public static final byte STATUS_ALL_IN_BLACKLIST            = 38 ;// 双向拉黑，拒收
    public static final byte STATUS_INTERVAL_LIMIT              = 40 ;// 发送频率限制
    public static final byte STATUS_LIVE_SHARING_MSG_LIMIT      = 41 ;// 直播侧上限
    
    //消息接收推送tag
    public static final byte PUSH_TAG_DEFAULT                   = 0;
    public static final byte PUSH_TAG_FORCE_PUSH                = 1;
    public static final byte PUSH_TAG_FORCE_NOPUSH              = 2;
    
    //已读
    public static final byte READ_STATUS_DEFAULT               = 0;
    public static final byte READ_STATUS_READ                  = 1;
    //发送已读
    public static final byte READ_SENDING_STATUS               = 4;
    public static final byte READ_SEND_STATUS_SUC              = 2;
    public static final byte READ_SEND_STATUS_FAILED           = 3;
   
    /**
     * Fixed at construction; every constructor assigns it, and both copyFrom methods use it to
     * refuse data from a different message type.
     */
    public final byte msgType;
    
    /**
     * Local row id stored as _id; equals treats only values above zero as a real id.
     */
    public long id;
    public long chatId;
    public byte chatType;
    public long uid;
    /**
     * sendSeq and serverSeq are the fallback identities equals uses when id doesn't decide; zero
     * means unset.
     */
    public long sendSeq;
    public long serverSeq;
    public String content;
    public byte status;
    public long time;
    public byte readStatus;
    public long sendReadSeq;
    public long sendReadTime;
    /**
     * Final and owned by this message: every copy goes through extraData.copyFrom instead of
     * replacing the reference.
     */
    public final MessagesExtraData extraData = new MessagesExtraData();
    
    /**
     * Turns a base message into an instance of a typed subclass.
     */
    public static interface MessageCopier<T extends BigoMessage> {
        public T copy(BigoMessage msg);
    }

    /**
     * Returns the given message itself, not a new object, so changes made through the result also
     * change the original.
     */
    public static final MessageCopier<BigoMessage> DEFAULT_CREATOR = new MessageCopier<BigoMessage>() {

        @Override
        public BigoMessage copy(BigoMessage origin) {
            return origin;
        }
    };

    /**
     * Leaves every other field at its default; the caller fills them in or calls copyFrom.
     */
    public BigoMessage(byte msgType) {
        this.msgType = msgType;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them; msgType sits after content, so
     * changing the order on only one side shifts every later read.
     */
    public BigoMessage(Parcel in) {
        id = in.readLong();
        chatId = in.readLong();
        chatType = in.readByte();
        uid = in.readLong();
        sendSeq = in.readLong();
        serverSeq = in.readLong();
        content = in.readString();
        msgType = in.readByte();
        status = in.readByte();
        time = in.readLong();
        readStatus = in.readByte();
        sendReadSeq = in.readLong();
        sendReadTime = in.readLong();
        MessagesExtraData data = in.readParcelable(MessagesExtraData.class.getClassLoader());
        extraData.copyFrom(data);
    }

    /**
     * 从json构造消息，json中没有msg_type时按文本消息处理
     */
    public BigoMessage(@NonNull JSONObject msgJson) {
        // Without msg_type, the message stays a text message with all other fields left at zero or
        // null. The early return is needed because msgType is final and must be assigned exactly
        // once.
        if (!msgJson.has("msg_type")) {
            LogFacadeLite.error("imsdk-message", "BigoMessage(JSONObject msgJson) error, JSONObject has no msg_type.");
            msgType = TYPE_TEXT;
            return;
        }

        // Missing keys fall back to org.json defaults: 0 for numbers and an empty string for
        // content. Numbers are cast to byte, so a msg_type of 300 becomes 44.
        msgType = (byte) msgJson.optInt("msg_type");
        id = msgJson.optLong("_id");
        uid = msgJson.optLong("uid");
        content = msgJson.optString("content");
        status = (byte) msgJson.optInt("status");
        readStatus = (byte) msgJson.optInt("read_status");
    }

    /**
     * 将特效写入 extraData 的 data1 字段
     */
    public void setTextEffect(@NonNull TextEffect textEffect) {
        // Overwrites whatever data1 held; genSimpleContentValues writes data1, so the effect
        // reaches the database row.
        extraData.setData1(textEffect.toJson());
    }

    /**
     * 解析 extraData 的 data1 字段中的特效
     */
    public TextEffect getTextEffect() {
        return TextEffect.fromJson(extraData.getData1());
    }
    
    public void setPushTag(byte pushTag){
        // Stores the tag as decimal text; for example, PUSH_TAG_FORCE_NOPUSH becomes "2".
        extraData.setData4(String.valueOf(pushTag));
    }
    
    public byte getPushTag(){
        // Falls back to PUSH_TAG_DEFAULT when data4 is null, empty or not a byte number, because
        // Byte.parseByte throws NumberFormatException in those cases; "2" parses back to
        // PUSH_TAG_FORCE_NOPUSH.
        byte tag = PUSH_TAG_DEFAULT;
        String data4 = extraData.getData4();
        try {
            tag = Byte.parseByte(data4);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return tag;
    }

    /**
     * 是否显示未读消息数，true显示未读数，false不显示未读数
     */
    public boolean showUnread() {
        // Base messages always count toward the unread number; subclasses may override this.
        return true;
    }

    /**
     * 是否是未读消息
     */
    public boolean isUnread() {
        // Only STATUS_UNSHOWN counts as unread; every other status, including STATUS_UNKNOWN, does
        // not.
        return status == STATUS_UNSHOWN;
    }
    
    /**
     * 默认没有前缀
     * 
     * @return 本类型消息的前缀
     */
    public String prefix() {
        // Multimedia subclasses override this; the empty string tells BigoMultiMediaMessage to add
        // or strip nothing.
        return "";
    }
    
    public ContentValues genAllContentValues() {
        // Builds on the simple row, adding the read-receipt columns and every column extraData
        // produces.
        ContentValues values = genSimpleContentValues();
        values.put("read_status", Byte.valueOf(readStatus));
        values.put("send_read_seq", Long.valueOf(sendReadSeq));
        values.put("send_read_time", Long.valueOf(sendReadTime));
        values.putAll(extraData.genContentValues());
        return values;
    }
    
    public ContentValues genSimpleContentValues() {
        // Leaves out _id and the read-receipt columns; of extraData, only data1 and data4 are
        // written, under the key names extraData reports.
        ContentValues values = new ContentValues();

        values.put("chat_id", Long.valueOf(chatId));
        values.put("chat_type", Byte.valueOf(chatType));
        values.put("uid", Long.valueOf(uid));
        values.put("send_seq", Long.valueOf(sendSeq));
        values.put("server_seq", Long.valueOf(serverSeq));
        values.put("content", content);
        values.put("msg_type", Byte.valueOf(msgType));
        values.put("status", Byte.valueOf(status));
        values.put("time", Long.valueOf(time));
        values.put(extraData.getKeyOfData1(), extraData.getData1());
        values.put(extraData.getKeyOfData4(), extraData.getData4());
        
        return values;
    }

    public boolean copyFrom(ContentValues values) {
        if (values == null) {
            return false;
        }
        // The type check runs before any field is touched, so a mismatch leaves this message
        // unchanged and returns false; a row without msg_type is accepted.
        if (values.containsKey("msg_type")) {
            byte msgType = values.getAsByte("msg_type");
            if (msgType != this.msgType) {
                LogFacadeLite.error("imsdk-message", "BigoMessage copyFrom error, msgType not equals. values.msgType=" + msgType
                        + ", this.msgType=" + (int)this.msgType);
                return false;
            }
        }
        // Each column is copied only when present, so a partial row updates just those fields and
        // keeps the rest.
        if (values.containsKey("_id")) {
            id = values.getAsLong("_id");
        }
        if (values.containsKey("chat_id")) {
            chatId = values.getAsLong("chat_id");
        }
        if (values.containsKey("chat_type")) {
            chatType = values.getAsByte("chat_type");
        }
        if (values.containsKey("uid")) {
            uid = values.getAsLong("uid");
        }
        if (values.containsKey("send_seq")) {
            sendSeq = values.getAsLong("send_seq");
        }
        if (values.containsKey("server_seq")) {
            serverSeq = values.getAsLong("server_seq");
        }
        if (values.containsKey("content")) {
            content = values.getAsString("content");
        }
        if (values.containsKey("status")) {
            status = values.getAsByte("status");
        }
        if (values.containsKey("time")) {
            time = values.getAsLong("time");
        }
        if (values.containsKey("read_status")) {
            readStatus = values.getAsByte("read_status");
        }
        if (values.containsKey("send_read_seq")) {
            sendReadSeq = values.getAsLong("send_read_seq");
        }
        if (values.containsKey("send_read_time")) {
            sendReadTime = values.getAsLong("send_read_time");
        }
        // extraData reads its own columns from the same row.
        extraData.copyFrom(values);
        return true;
    }
    
    @CallSuper
    public boolean copyFrom(BigoMessage msg) {
        // A different msgType is rejected before anything is copied; msg must not be null.
        if (msgType != msg.msgType) {
            LogFacadeLite.error("imsdk-message", "BigoMessage copyFrom error, msgType not equals, this.msgType=" + (int)msgType
                    + ", msg.msgType=" + msg.msgType);
            return false;
        }

        this.id = msg.id;
        this.chatId = msg.chatId;
        this.chatType = msg.chatType;
        this.uid = msg.uid;
        this.sendSeq = msg.sendSeq;
        this.serverSeq = msg.serverSeq;
        this.content = msg.content;
        this.status = msg.status;
        this.time = msg.time;
        this.readStatus = msg.readStatus;
        this.sendReadSeq = msg.sendReadSeq;
        this.sendReadTime = msg.sendReadTime;
        
        // Copies into the existing extraData rather than sharing msg's instance.
        this.extraData.copyFrom(msg.extraData);
        return true;
    }
    
    @Override
    public BigoMessage clone() {
        // Always builds a plain BigoMessage, so a subclass must override clone to keep its own
        // type, as BigoPictureMessage does.
        BigoMessage cloneMsg = new BigoMessage(msgType);
        cloneMsg.copyFrom(this);
        return cloneMsg;
    }
    
    /**
     * Rebuilds a base BigoMessage only; subclasses declare their own CREATOR.
     */
    public static final Parcelable.Creator<BigoMessage> CREATOR = new Parcelable.Creator<BigoMessage>() {

        @Override
        public BigoMessage createFromParcel(Parcel in) {
            return new BigoMessage(in);
        }

        @Override
        public BigoMessage[] newArray(int size) {
            return new BigoMessage[size];
        }
    };

    @CallSuper
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format BigoMessage(Parcel) reads back, so any field added here
        // must be read at the same position there.
        dest.writeLong(id);
        dest.writeLong(chatId);
        dest.writeByte(chatType);
        dest.writeLong(uid);
        dest.writeLong(sendSeq);
        dest.writeLong(serverSeq);
        dest.writeString(content);
        dest.writeByte(msgType);
        dest.writeByte(status);
        dest.writeLong(time);
        dest.writeByte(readStatus);
        dest.writeLong(sendReadSeq);
        dest.writeLong(sendReadTime);
        dest.writeParcelable(extraData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object thatObject) {
        if (thatObject == null) {
            return false;
        }
        if (this == thatObject) {
            return true;
        }
        // Equal only with the same uid, and then by the first identity both share: id above zero,
        // else non-zero serverSeq, else non-zero sendSeq. For example, same uid, both ids 0 and
        // both serverSeq 7 gives true; same uid with id, serverSeq and sendSeq all 0 gives false.
        if (thatObject instanceof BigoMessage) {
            BigoMessage that = (BigoMessage) thatObject;
            if (that.uid != this.uid) {
                return false;
            }
            // 优先使用id判断是否是同一个消息
            if (that.id == this.id && this.id > 0) {
                return true;
            }
            // 其次使用serverSeq
            if (that.serverSeq == this.serverSeq && this.serverSeq != 0) {
                return true;
            }
            // 最后使用sendSeq
            if (that.sendSeq == this.sendSeq && this.sendSeq != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "id=" + id + ", chatId=" + chatId + ", chatType=" + chatType + ", uid=" + uid
                + ", sendSeq=" + sendSeq + ", serverSeq=" + serverSeq + ", content={" + content
                + "}, msgType=" + msgType + ", status=" + status + ", time=" + time
                + ", readStatus=" + readStatus + ", sendReadSeq=" + sendReadSeq
                + ", sendReadTime=" + sendReadTime + ", " + extraData;
    }

    /**
     * 生成聊天页使用的json
     */
    public JSONObject genJsonForChatPage() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Writes the same six keys the JSONObject constructor reads, so msgType, id, uid,
            // content, status and readStatus survive the round trip; chatId, the sequences, time
            // and extraData are dropped.
            jsonObject.put("_id", id);
            jsonObject.put("uid", uid);
            jsonObject.put("content", content);
            jsonObject.put("msg_type", msgType);
            jsonObject.put("status", status);
            jsonObject.put("read_status", readStatus);
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            LogFacadeLite.errorWithThrowable("imsdk-message", "BigoMessage#json, gen json content failed: ", e);
        }
        return jsonObject;
    }
}
