/*
 * Protobuf-lite enum for the result codes of a send-message response, turning wire numbers into
 * constants and back. forNumber is the single lookup: the value map and the verifier both delegate
 * to it. Adding a constant therefore also needs a new switch case. UNRECOGNIZED is a marker with
 * no usable number.
 */
package sg.bigo.sdk.message.proto;

import com.google.protobuf.Internal;

public enum SendMsg$SendMessageRes$ResCode implements Internal.EnumLite {
    PLACEHOLDER(0),
    SEND_MSG_SUCCESS(200),
    SEND_MSG_REPEATED(202),
    SEND_MSG_SENSITIVE(306),
    SEND_MSG_EQUOTA(308),
    SEND_MSG_IN_BALCKLIST(302),
    SEND_MSG_RECV_IN_BALCKLIST(330),
    SEND_MSG_ALL_IN_BALCKLIST(331),
    SEND_MSG_UNSUPPORTED(400),
    SEND_MSG_SERVER_ERROR(500),
    UNRECOGNIZED(-1);
    
    public static final int PLACEHOLDER_VALUE = 0;
    public static final int SEND_MSG_ALL_IN_BALCKLIST_VALUE = 331;
    public static final int SEND_MSG_EQUOTA_VALUE = 308;
    public static final int SEND_MSG_IN_BALCKLIST_VALUE = 302;
    public static final int SEND_MSG_RECV_IN_BALCKLIST_VALUE = 330;
    public static final int SEND_MSG_REPEATED_VALUE = 202;
    public static final int SEND_MSG_SENSITIVE_VALUE = 306;
    public static final int SEND_MSG_SERVER_ERROR_VALUE = 500;
    public static final int SEND_MSG_SUCCESS_VALUE = 200;
    public static final int SEND_MSG_UNSUPPORTED_VALUE = 400;
    /**
     * Value map handed out by internalGetValueMap; it defers to forNumber so that both lookups
     * always agree.
     */
    private static final Internal.EnumLiteMap<SendMsg$SendMessageRes$ResCode> internalValueMap = new Internal.EnumLiteMap<SendMsg$SendMessageRes$ResCode>() {
        @Override
        public SendMsg$SendMessageRes$ResCode findValueByNumber(int number) {
            return SendMsg$SendMessageRes$ResCode.forNumber(number);
        }
    };
    /**
     * Wire number given at construction; for UNRECOGNIZED it is only the -1 marker.
     */
    private final int value;

    @Override
    public final int getNumber() {
        // Asking UNRECOGNIZED for its number throws, so that -1 is never returned as if it were a
        // real code.
        if (this != UNRECOGNIZED) {
            return this.value;
        }
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }

    @Deprecated
    public static SendMsg$SendMessageRes$ResCode valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Gives null for any number without a case, e.g. 201 gives null. It also gives null for -1, so
     * this method never returns UNRECOGNIZED.
     */
    public static SendMsg$SendMessageRes$ResCode forNumber(int value) {
        switch (value) {
            case 0:
                return PLACEHOLDER;
            case 200:
                return SEND_MSG_SUCCESS;
            case 202:
                return SEND_MSG_REPEATED;
            case 302:
                return SEND_MSG_IN_BALCKLIST;
            case 306:
                return SEND_MSG_SENSITIVE;
            case 308:
                return SEND_MSG_EQUOTA;
            case 330:
                return SEND_MSG_RECV_IN_BALCKLIST;
            case 331:
                return SEND_MSG_ALL_IN_BALCKLIST;
            case 400:
                return SEND_MSG_UNSUPPORTED;
            case 500:
                return SEND_MSG_SERVER_ERROR;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<SendMsg$SendMessageRes$ResCode> internalGetValueMap() {
        return internalValueMap;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
        return ResCodeVerifier.INSTANCE;
    }

    public static final class ResCodeVerifier implements Internal.EnumVerifier {
        public static final Internal.EnumVerifier INSTANCE = new ResCodeVerifier();

        @Override
        public boolean isInRange(int number) {
            // A number is in range exactly when forNumber knows it, so 308 passes and 309 fails.
            return SendMsg$SendMessageRes$ResCode.forNumber(number) != null;
        }
    }

    private SendMsg$SendMessageRes$ResCode(int value) {
        this.value = value;
    }
}
