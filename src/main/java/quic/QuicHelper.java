package quic;

/**
 * The QUIC transport helper; its status is 0 when QUIC is not in use.
 */
public interface QuicHelper {
    int getStatus();
}
