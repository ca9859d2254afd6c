package app.push.downstream;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Set;

/**
 * Identity of callback, a pair of integer used to match only the specific messages of the events
 * <ul>
 *     <li>integer range:<br>
 *     -1: wildcard, any type / sub type is ok<br>
 *     the others: should be greater than -1<br>
 *     </li>
 * </ul>
 *
 * <p>
 * How to use:
 * <pre>
 *     // register it with this key, all messages with the type == 100 will be accepted.
 *     new CallbackKey(100);                    // #1
 *     // register it with this key, all messages with the type == 100 && subType == 10 will be accepted.
 *     new CallbackKey(100, 10);                // #2
 *     // register it with this key, all messages with any type and subType will be accepted.
 *     CallbackKey.ANY;                         // #3
 * </pre>
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CallbackKey {

    public static final CallbackKey ANY = new CallbackKey();
    public static final CallbackKey TYPE_ZERO = new CallbackKey(0);
    public static final CallbackKey TYPE_ONE = new CallbackKey(1);

    public final int type;
    /** -1 matches every sub type of {@link #type}. */
    public final int subType;

    /**
     * A message matches when the set holds its type-only key, its exact type/subType key, or ANY.
     * A key such as (-1, 5) never matches here, because no lookup builds it.
     */
    public static boolean matches(@NonNull Set<CallbackKey> keys, PushMessageBase msg) {
        CallbackKey key = new CallbackKey(msg.getType());
        if (keys.contains(key)) {
            return true;
        }
        key = new CallbackKey(msg.getType(), msg.getSubType());
        if (keys.contains(key)) {
            return true;
        }

        return keys.contains(CallbackKey.ANY);
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    /**
     * ANY also counts as type-only, because its subType is -1.
     */
    public boolean isTypeOnly() {
        return subType == -1;
    }

    public boolean isWildcard() {
        return type == -1 && subType == -1;
    }

    public CallbackKey() {
        this.type = -1;
        this.subType = -1;
    }

    public CallbackKey(int type) {
        this.type = type;
        this.subType = -1;
    }

    public CallbackKey(int type, int subType) {
        this.type = type;
        this.subType = subType;
    }

    /**
     * The hash comes from the "type_subType" string, so equal keys always hash alike. For example,
     * (100, 10) hashes as "100_10".
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CallbackKey)) {
            return false;
        }

        CallbackKey thatObj = (CallbackKey) obj;
        return this.type == thatObj.type && this.subType == thatObj.subType;
    }

    @Override
    public String toString() {
        return type + "_" + subType;
    }

    /**
     * Returns this same instance when the key is already type-only. Otherwise it drops the
     * subType, so (100, 10) becomes (100, -1).
     */
    public CallbackKey toTypeKey() {
        if (subType == -1) return this;
        return new CallbackKey(type);
    }
}
