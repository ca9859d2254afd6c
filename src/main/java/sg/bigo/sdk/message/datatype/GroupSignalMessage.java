/*
 * Base for group signal messages. It passes the type byte up and declares DB_OP_ codes for the
 * save-to-database decision.
 */
package sg.bigo.sdk.message.datatype;

public class GroupSignalMessage extends BigoMessage {
    public static final int DB_OP_DISCARD = 0;
    public static final int DB_OP_SAVE = 1;
    public static final int DB_OP_UNSURE = 2;

    public GroupSignalMessage(byte type) {
        super(type);
    }

    public int isShouldSaveDB() {
        // Always returns 1, which is DB_OP_SAVE. Neither subclass shown here overrides it.
        return 1;
    }
}
