package report;

public interface EventProtoCreator {
    /**
     * Shared zero-length array. Interface fields are implicitly public, static and final.
     */
    static final byte[] EMPTY_BYTES = new byte[0];
}
