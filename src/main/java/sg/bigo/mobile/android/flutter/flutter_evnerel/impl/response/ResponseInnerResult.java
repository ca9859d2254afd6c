/*
 * A nested record that carries its own parse steps instead of looking them up by class name.
 */
package sg.bigo.mobile.android.flutter.flutter_evnerel.impl.response;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;

public class ResponseInnerResult extends ResponseObject {
    public List<Map<String, Object>> actions;
    public Map<String, List<Map<String, Object>>> marshallableActions;


    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // Without actions, nothing is read and fields stays as it was.
        if (actions != null) {
            fields = unmarshall(buffer, actions, marshallableActions);
        }
    }

    /**
     * Copies share the action list and map, but each gets its own fields list.
     */
    public ResponseInnerResult copy() {
        ResponseInnerResult result = new ResponseInnerResult();
        result.actions = actions;
        result.marshallableActions = marshallableActions;
        return result;
    }
}
