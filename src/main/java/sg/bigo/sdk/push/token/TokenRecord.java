/*
 * Holds one push token with its type and a long timestamp, and writes or reads it as a binary
 * protocol record: a 4-byte int, an 8-byte long, then the string in ProtoUtils' encoding. Static
 * helpers map token types to channel ids, map channel ids back to groups, and turn stored records
 * into ClientToken lists for upload.
 */
package sg.bigo.sdk.push.token;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoMarshallable;
import sg.bigo.svcapi.proto.ProtoUtils;

public class TokenRecord implements ProtoMarshallable {
    public int tokenType;
    public long uptime;
    public String token;

    public TokenRecord() {
    }

    public TokenRecord(int tokenType, long uptime, String tokenStr) {
        this.tokenType = tokenType;
        this.uptime = uptime;
        token = tokenStr;
    }

    @Override
    public int size() {
        // 12 bytes cover the int type (4) and the long uptime (8), and ProtoUtils adds the size of
        // the encoded string.
        return 12 + ProtoUtils.calcStringSize(token);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(tokenType);
        byteBuffer.putLong(uptime);
        ProtoUtils.marshallString(byteBuffer, token);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Fields must be read in the same order marshall writes them (int, long, string), or every
        // later value is shifted.
        tokenType = byteBuffer.getInt();
        uptime = byteBuffer.getLong();
        token = ProtoUtils.unmarshallString(byteBuffer);
    }

    public String describe() {
        return "tokenType:" + tokenType + ", uptime:" + uptime + ", token:" + token;
    }

    public int getTokenType() {
        return tokenType;
    }

    public String getToken() {
        return token;
    }

    public long getUptime() {
        return uptime;
    }

    public static int toChannelId(int type) {
        // With alpha and fcmLite false and the two literal strings unequal, the second switch
        // decides. Each listed type maps to itself (1→1, 2→2, 3→3, 31→31, 32→32), and any other
        // type gives -1.
        boolean alpha = false;
        boolean huawei = "huawei".equalsIgnoreCase("release");
        boolean fcmLite = false;

        if (fcmLite) {
            switch (type) {
                case 1:
                    return alpha ?
                            23 : 22;
                case 2:
                    return -1;
                case 3:
                    return -1;
                default:
                    return -1;
            }
        } else {
            switch (type) {
                case 1:
                    return alpha ?
                            6 : 1;
                case 2:
                    return alpha ?
                            7 : 2;
                case 3:
                    return alpha ?
                            8 : huawei ? 24 : 3;
                case 31:
                    return alpha ?
                            33 : 31;
                case 32:
                    return alpha ?
                            34 : 32;
                default:
                    return -1;
            }
        }
    }


    /**
     * convert channelId to group id.
     */
    public static int toTokenGroup(int type) {
        // Each channel id collapses to its base group, whichever flag variant produced it. For
        // example, 22 and 23 give 1 and 34 gives 32, while unlisted ids give -1.
        switch (type) {
            case 1:
            case 6:
            case 22:
            case 23:
                return 1;
            case 2:
            case 7:
                return 2;
            case 3:
            case 8:
                return 3;
            case 31:
            case 33:
                return 31;
            case 32:
            case 34:
                return 32;
            default:
                return -1;
        }
    }

    @Nullable
    public static List<ClientToken> toClientTokens(@Nullable Collection<TokenRecord> tokenAttrList) {
        // Null or empty input yields null rather than an empty list, so callers must null-check.
        if (tokenAttrList == null || tokenAttrList.size() == 0) {
            return null;
        }

        final List<ClientToken> tokens = new ArrayList<>(tokenAttrList.size());
        for (TokenRecord tokenAttr : tokenAttrList) {
            // The stored type goes through toTokenGroup, so a record whose type is not a listed
            // channel id produces a token with group -1.
            final ClientToken token = new ClientToken(toTokenGroup(tokenAttr.getTokenType()), tokenAttr.getToken(), tokenAttr.getUptime());
            tokens.add(token);
        }
        return tokens;
    }
}
