package evnerel;

import java.util.List;
import java.util.Map;

/**
 * The link as the Flutter pages use it: requests and pushes described by action lists (see
 * flutter_evnerel ProtoMessage and ResponseObject), the link state, reconnect and disconnect.
 * EvneRelBridge implements it.
 */
public interface EvneRelClient extends app.terra.BridgeModule {
    /** Starts reporting link state changes to the Flutter side. */
    void register();

    int getState();

    void request(int reqURI, List<Map<String, Object>> reqActions, int resURI, List<Map<String, Object>> resActions,
                 Map<String, List<Map<String, Object>>> resMarshallableActions, EvneRelCallback callback);

    void push(int resURI, List<Map<String, Object>> resActions, Map<String, List<Map<String, Object>>> resMarshallableActions);

    void reset();

    void disconnect();
}
