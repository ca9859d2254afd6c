/*
 * Holds one downstream push ready for callbacks. It carries the routing fields from BaseMessage, a
 * time stamp, the raw v1 payload and extras, and the business content as either bytes (data) or
 * text (dataStr) plus extraData. Factories copy fields from a MessageV1 or MessageV2 or take them
 * directly. One constructor stores content as given, while the other runs decodeContent so that
 * encodeType decides whether content ends up in data or dataStr. getMsgId is overridden to return
 * the time stamp, while the inherited getMsgId2 keeps the sequence id.
 */
package app.push.downstream;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util4.Base64Cipher;

public class DownstreamMessage extends BaseMessage {

    public final long timeStamp;
    @Nullable
    public final Bundle extras;
    public final String payload; //MessageV1 pushPayload, MessageV2 empty
    /**
     * data, dataStr and extraData are not final because decodeContent reassigns them, including
     * after construction, since that method is public.
     */
    public byte[] data;
    public String dataStr;
    public String extraData;

    /**
     * Builds through the storing constructor, so data, dataStr and extraData are kept exactly as
     * passed with no decoding; createCopy below takes the same arguments and does the same.
     */
    public static DownstreamMessage create(long mTimeStamp,
                                           int mPushType,
                                           int mType,
                                           int mSubType,
                                           long mMsgId,
                                           String payload,
                                           @Nullable Bundle extras,
                                           byte[] data,
                                           String dataStr,
                                           String extraData) {
        return new DownstreamMessage(mTimeStamp, mPushType, mType, mSubType, mMsgId, payload, extras, data, dataStr, extraData);
    }


    public static DownstreamMessage createCopy(long mTimeStamp,
                                               int mPushType,
                                               int mType,
                                               int mSubType,
                                               long mMsgId,
                                               String payload,
                                               Bundle extras,
                                               byte[] data,
                                               String dataStr,
                                               String extraData) {
        return new DownstreamMessage(mTimeStamp, mPushType, mType, mSubType, mMsgId, payload, extras, data, dataStr, extraData);
    }

    /**
     * Takes routing fields and msgId from the MessageV2 but passes the literal 0 as encodeType,
     * which selects the decoding constructor and its case 0, so firstSliceData lands in dataStr
     * and extraData unchanged; the time stamp is 0 and payload and extras are null.
     */
    public static DownstreamMessage fromSliceFirst(@NonNull MessageV2 message, String firstSliceData, String extraData) {
        final long timeStamp = 0;
        final int pushType = message.getPushType();
        final int type = message.getType();
        final int subType = message.getSubType();
        long msgId = message.getMsgId2();
        String payload = null;
        @Nullable Bundle extras = null;
        int encodeType = message.getEncodeType();

        return new DownstreamMessage(timeStamp, pushType, type, subType, msgId, payload, extras, firstSliceData, extraData, 0);
    }

    /**
     * Copies routing fields and the getContent()/getExtraData() values through the storing
     * constructor, so no decodeContent runs here; the time stamp is 0, so getMsgId on the result
     * returns 0.
     */
    public static DownstreamMessage fromV2(@NonNull MessageV2 message) {
        long mTimeStamp = 0;
        int mPushType = message.getPushType();
        int mType = message.getType();
        int mSubType = message.getSubType();
        long mMsgId = message.getMsgId2();
        String payload = null;
        @Nullable
        Bundle extras = null;
        byte[] data = null;
        String dataStr = message.getContent();
        String extraData = message.getExtraData();
        int encodeType = message.getEncodeType();

        return new DownstreamMessage(mTimeStamp, mPushType, mType, mSubType, mMsgId, payload, extras, data, dataStr, extraData);
    }

    public static DownstreamMessage fromV1(@NonNull MessageV1 v1) {
        // The v1 time stamp is MessageV1.getMsgId(), which is the wall-clock millis taken when
        // that MessageV1 was built, not its sequence id.
        long mTimeStamp = v1.getMsgId();
        final int mPushType = v1.getPushType();
        final int mType = v1.getType();
        int mSubType = v1.getSubType();
        long mMsgId = v1.getMsgId2();
        String payload = v1.getPayload();
        @Nullable
        Bundle extras = v1.getExtras();
        byte[] data = null;
        String dataStr = null;
        String extraData = null;


        return new DownstreamMessage(mTimeStamp, mPushType, mType, mSubType, mMsgId, payload, extras, data, dataStr, extraData);
    }

    public DownstreamMessage(long mTimeStamp,
                             int mPushType,
                             int mType,
                             int mSubType,
                             long mMsgId,
                             String payload,
                             @Nullable Bundle extras,
                             byte[] data,
                             String dataStr,
                             String extraData) {
        super(mPushType, mType, mSubType, mMsgId);
        this.timeStamp = mTimeStamp;
        this.payload = payload;
        this.extras = extras;
        this.data = data;
        this.dataStr = dataStr;
        this.extraData = extraData;
    }

    /**
     * Differs from the other constructor only by the trailing int encodeType, which Java overload
     * resolution uses to pick this one; content is decoded rather than stored.
     */
    public DownstreamMessage(long mTimeStamp,
                             int mPushType,
                             int mType,
                             int mSubType,
                             long mMsgId,
                             String payload,
                             @Nullable Bundle extras,
                             String dataStr,
                             String extraData,
                             int encodeType) {
        super(mPushType, mType, mSubType, mMsgId);
        this.timeStamp = mTimeStamp;
        this.payload = payload;
        this.extras = extras;
        // Runs last because decodeContent writes the content fields; the method is final, so no
        // subclass override can run on a half-built object.
        decodeContent(dataStr, extraData, encodeType);
    }

    @Nullable
    public String getExtraData() {
        return extraData;
    }

    @Nullable
    public byte[] getData() {
        return data;
    }

    @Nullable
    public String getDataStr() {
        return dataStr;
    }

    @Nullable
    public String getPayload() {
        return payload;
    }

    @Nullable
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public long getMsgId() {
        return timeStamp;
    }

    /**
     * Each case sets all three content fields: 1 and 3 Base64-decode, while 2 and 4 use
     * Base64Cipher's decrypt calls. Cases 1 and 2 put bytes in data, and cases 3 and 4 put text in
     * dataStr; extra always becomes a String. Any other value, for example 5, throws
     * UnsupportedOperationException, which from the decoding constructor aborts construction.
     */
    public final void decodeContent(String content, String extra, int encodeType) {
        switch (encodeType) {
            case 1: {
                data = Base64Cipher.decodeBase64(content);
                dataStr = null;
                extraData = Base64Cipher.decodeBase64ToString(extra);
            }
            break;

            case 2: {
                data = Base64Cipher.decryptBytes(content);
                dataStr = null;
                extraData = Base64Cipher.decryptToString(extra);
            }
            break;

            case 3: {
                data = null;
                dataStr = Base64Cipher.decodeBase64ToString(content);
                extraData = Base64Cipher.decodeBase64ToString(extra);
            }
            break;

            case 4: {
                data = null;
                dataStr = Base64Cipher.decryptToString(content);
                extraData = Base64Cipher.decryptToString(extra);
            }
            break;

            case 0: {
                data = null;
                dataStr = content;
                extraData = extra;
            }
            break;
            default:
                throw new UnsupportedOperationException("not support decode type :" + encodeType);
        }
    }

    @Override
    public String toString() {
        return "Message:["
                + super.toString()
                + "]";
    }

}
