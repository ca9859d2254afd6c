/*
 * Holds one push message as public fields with defaults and exposes them through PushMsg. The
 * creation time is fixed in the constructor. create fills every field from its arguments, while
 * the builders fill fields through chained setters, and DataBuilder also encodes its data and
 * extra data by the chosen encoding type. BaseBuilder's self-typed parameter lets setters declared
 * there return the concrete builder, so DataBuilder calls chain in any order.
 */
package push2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util4.Base64Cipher;

public class PushRemoteMsg implements PushMsg {
    /**
     * push 消息的类型，一级类别
     * Default: -1
     */
    public int type = -1;
    /**
     * push 消息的子类型，二级类别
     * Default: -1
     */
    public int subType = -1;
    /**
     * push 消息Id
     * Default: 0
     */
    public long msgId;
    /**
     * push 消息编码类型
     * Default: 0
     */
    public int encodeType = 0;
    /**
     * push 消息是否需要在UI进程通知业务
     * Default: true
     */
    public boolean uiProcess = true;
    /**
     * push 消息内容
     */
    public @Nullable
    String content;
    /**
     * push 消息扩展数据字段
     * Default null.
     */
    public @Nullable
    String extraData;
    /**
     * push 消息类型
     */
    public int pushType = 1;
    /**
     * push 发送时间戳
     */
    public final long timeStamp;

    public PushRemoteMsg(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public static PushRemoteMsg create(int pushType, int type, int subType, long msgId,
            String content, int encodeType, String extraData) {
        PushRemoteMsg p = new PushRemoteMsg(System.currentTimeMillis());
        p.pushType = pushType;
        p.type = type;
        p.subType = subType;
        p.msgId = msgId;
        p.content = content;
        p.encodeType = encodeType;
        // create forces uiProcess to false, while the field default and both builders leave it
        // true.
        p.uiProcess = false;
        p.extraData = extraData;
        return p;
    }

    @Override
    public int getPushType() {
        return pushType;
    }

    @Override
    public int type() {
        return type;
    }

    @Override
    public int getSubType() {
        return subType;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    @Override
    public @Nullable String getContent() {
        return content;
    }

    @Override
    public int getEncodeType() {
        return encodeType;
    }

    @Override
    public @Nullable String getExtraData() {
        return extraData;
    }

    @Override
    public boolean isUiProcess() {
        return uiProcess;
    }

    @Override
    public String toString() {
        return "PushRemoteMsg:[" +
                       "mType=" + type +
                       ", mSubType=" + subType +
                       ", mMsgId=" + msgId +
                       ", mUiProcess=" + uiProcess +
                       ", mPushType=" + pushType +
                       ", mEncodeType=" + encodeType +
                       ", ]";
    }

    /**
     * Takes raw strings that build encodes into content and extraData with one shared encodeType.
     */
    public static class DataBuilder extends BaseBuilder<DataBuilder> {
        public @Nullable String data = null;
        public @Nullable String extraData = null;

        public DataBuilder() {
        }

        public DataBuilder setData(@Nullable String data) {
            this.data = data;
            return this;
        }

        public DataBuilder setExtraData(@Nullable String extraData) {
            this.extraData = extraData;
            return this;
        }

        @Override
        public @NonNull PushRemoteMsg build() {
            // The base build supplies ids, types and timestamp. Both strings are encoded
            // afterwards, so an unsupported encodeType makes build throw even when both strings
            // are null.
            PushRemoteMsg msg = super.build();
            msg.content = encodeContent(data, encodeType);
            msg.extraData = encodeContent(extraData, encodeType);
            return msg;
        }

        // 按编码类型处理字符串: 0 原文, 3 和 4 分别交给 Base64Cipher 的两种编码
        public static String encodeContent(String content, int encodeType) {
            // Any other value, for example 1 or 2, throws UnsupportedOperationException and does
            // not fall back to the raw text.
            switch (encodeType) {
                case 0:
                    return content;
                case 3:
                    return Base64Cipher.encodeStringBase64(content);
                case 4:
                    return Base64Cipher.encryptStringToBase64(content);
                default:
                    throw new UnsupportedOperationException("not support encode type for string:"
                            + encodeType);
            }
        }
    }

    /**
     * T is the concrete builder, so the unchecked (T) this casts return the subclass for chaining;
     * the defaults match PushRemoteMsg's fields.
     */
    public static abstract class BaseBuilder<T extends BaseBuilder<T>> {
        public int type = -1;
        public int subType = -1;
        public long msgId;
        public int pushType = 1;
        public int encodeType = 0;

        public T setType(int type) {
            this.type = type;
            return (T) this;
        }

        public T setSubType(int subType) {
            this.subType = subType;
            return (T) this;
        }

        public T setEncodeType(int encodeType) {
            this.encodeType = encodeType;
            return (T) this;
        }

        public T setMsgId(@Nullable long msgId) {
            this.msgId = msgId;
            return (T) this;
        }

        /**
         * Content, extraData and uiProcess keep their defaults (null, null, true) unless a
         * subclass sets them.
         */
        public @NonNull PushRemoteMsg build() {
            PushRemoteMsg msg = new PushRemoteMsg(System.currentTimeMillis());
            msg.pushType = pushType;
            msg.type = type;
            msg.subType = subType;
            msg.encodeType = encodeType;
            msg.msgId = msgId;
            return msg;
        }
    }
}
