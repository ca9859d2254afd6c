/*
 * Decodes the reply to UpdateMultiTokenReq: appId, seqId, uid and resCode, then a TokenRecord
 * collection read into tokens, which getTokens and describe expose. It is receive-only, so
 * marshall throws.
 */
package push;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

import app.net.packet.SeqUriMessage;
import sg.bigo.sdk.push.token.TokenRecord;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

/**
 * PCS_UpdateMultiTokenRes_64Bit
 */
public class UpdateMultiTokenRes implements SeqUriMessage {

    public int appId;               // (4)
    public int seqId;               // (4)
    public long uid;                 // (8)
    public int resCode;             // (4)
    /**
     * Starts as an empty list, so unmarshall has a collection to read into and describe can
     * iterate without a null check.
     */
    public Collection<TokenRecord> tokens = new ArrayList<>();

    @Override
    public int uri() {
        return 4252;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 4 + 4 + 8 + 4 = 20 fixed bytes, in the order unmarshall reads them, plus the size of the
        // collection.
        return 4 + 4 + 8 + 4 + ProtoUtils.collectionSize(tokens);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException("PCS_UpdateMultiTokenRes_64Bit not support marshall");
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        appId = in.getInt();
        seqId = in.getInt();
        uid = in.getLong();
        resCode = in.getInt();
        ProtoUtils.readCollection(in, tokens, TokenRecord.class);
    }

    /**
     * 返回码
     */
    public int getResCode() {
        return resCode;
    }

    /**
     * @return 无效的token
     */
    @Nullable
    public Collection<TokenRecord> getTokens() {
        return tokens;
    }

    public String describe() {
        StringBuilder buf = new StringBuilder();
        buf.append("appId:");
        buf.append(appId);
        buf.append(", uid:");
        buf.append(uid);
        buf.append(", resCode:");
        buf.append(resCode);
        buf.append(", invalidTokens=[");
        for (TokenRecord tokenRecord : tokens) {
            // Entries are appended with no separator between them, and a null entry prints as
            // null.
            buf.append(tokenRecord != null ? tokenRecord.describe() : "null");
        }
        buf.append("]");
        return buf.toString();
    }

}
