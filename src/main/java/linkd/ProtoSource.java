package linkd;

/**
 * The link that runs in this process (EvneRelRequestManager), as IpcHelper hands requests to it
 * directly in the service process.
 */
public interface ProtoSource extends LinkdClient {
    void startAndKeepConnected();

    void disconnect();
}
