/*
 * Send-only token update request assembled by Builder. The constructor fills appId, uid and the
 * defaults (delUid 0, version 0, brand 99, no country, no tokens), the with methods override
 * single fields, and addToken appends TokenRecord entries. size() and marshall must describe the
 * same bytes, and describe() renders the fields for logs. unmarshall throws
 * UnsupportedOperationException.
 */
package push;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

import app.net.packet.SeqUriMessage;
import sg.bigo.sdk.push.token.TokenRecord;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

/**
 * PCS_UpdateMultiTokenReq_64Bit
 *
 */
public class UpdateMultiTokenReq implements SeqUriMessage {

    public int appId;
    public long uid;
    public int seqId;
    /**
     * 删除的uid
     */
    public long delUid;
    public int version;
    /**
     * 默认值：99
     */
    public int brand;
    /**
     * 默认值：null
     */
    public String country;
    public int selectType;
    /**
     * Null until the first addToken call creates a list, so a request built without tokens passes
     * null to ProtoUtils for both size and write.
     */
    public Collection<TokenRecord> tokens = null;

    @Override
    public int uri() {
        return 3996;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int size() {
        // The fixed part is 4 + 4 + 8 + 8 + 4 + 4 + 4 + 4 = 40 bytes; the unlabelled 4 is the
        // constant 1 that marshall writes after delUid. selectType is counted here even though
        // marshall writes it last.
        return 4 /* appId */ + 4 /* seqId */ + 8 /* uid */ + 8 /* delUid */ + 4
                + 4 /* selectType */ + 4 /* version */ + 4 /* brand */ + ProtoUtils.stringSize(country) /* country */
                + ProtoUtils.collectionSize(tokens);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        out.putLong(uid);
        out.putLong(delUid);
        // A constant 1 always fills this slot, as in RemoveMultiTokenReq.
        out.putInt(1);
        out.putInt(version);
        out.putInt(brand);
        ProtoUtils.writeString(out, country);
        ProtoUtils.writeCollection(out, tokens, TokenRecord.class);

        // selectType comes after the token collection, at the very end, not next to the other
        // fixed ints.
        out.putInt(selectType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException("PCS_UpdateMultiTokenReq_64Bit not support unmarshall");
    }

    public static class Builder {
        public UpdateMultiTokenReq request;

        public Builder(int appId, long uid) {
            request = new UpdateMultiTokenReq();
            request.appId = appId;
            request.uid = uid;
            request.delUid = 0;
            request.version = 0;
            request.brand = 99;
            request.country = null;
            request.tokens = null;
        }

        public Builder withSelectType(int selectType) {
            request.selectType = selectType;
            return this;
        }

        public Builder withDelUid(long delUid) {
            request.delUid = delUid;
            return this;
        }

        public Builder withVersion(int clientVersion) {
            request.version = clientVersion;
            return this;
        }

        public Builder withBrand(int brand) {
            request.brand = brand;
            return this;
        }

        public Builder withCountry(String country) {
            request.country = country;
            return this;
        }

        /**
         * synchronized guards the lazy list creation and the append on this Builder, so concurrent
         * addToken calls on one Builder neither lose a token nor create two lists; the with
         * methods are not synchronized.
         */
        public synchronized Builder addToken(int tokenType, long uptime, String token) {
            if (request.tokens == null) {
                request.tokens = new ArrayList<>();
            }

            TokenRecord tokenAttr = new TokenRecord(tokenType, uptime, token);
            request.tokens.add(tokenAttr);
            return this;
        }

        /**
         * Returns the same instance the Builder keeps, so later with or addToken calls still
         * change it.
         */
        public UpdateMultiTokenReq build() {
            return request;
        }
    }

    public String describe() {
        StringBuilder buf = new StringBuilder();
        buf.append("appId:");
        buf.append(appId);
        buf.append(", uid:");
        buf.append(uid);
        buf.append(", delUid:");
        buf.append(delUid);
        buf.append(", selectType:");
        buf.append(selectType);
        buf.append(", version:");
        buf.append(version);
        buf.append(", brand:");
        buf.append(brand);
        buf.append(", country:");
        buf.append(country);
        buf.append(", tokens=[");
        // tokens is null when the request was built without addToken, which lists nothing.
        for (TokenRecord tokenRecord : tokens != null ? tokens : new ArrayList<TokenRecord>()) {
            buf.append(tokenRecord != null ? tokenRecord.describe() : "null");
            // Each token is followed by a comma, so two tokens render as [a,b,].
            buf.append(",");
        }
        buf.append("]");
        return buf.toString();
    }


}
