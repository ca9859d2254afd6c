/*
 * Parses a response packet into a flat list of values, following the action list of the
 * EvneRelTask whose id is the numeric suffix of the concrete subclass name. uri() and
 * unmarshall(buffer) both reach the task through getTask, which caches it in currentTask. The
 * three-argument unmarshall walks the get* steps in order, records any sequence id in seqID and
 * recurses for nested records. It recurses directly for getMarshallable and through
 * ResponseInnerResult and MyProtoHelper for lists and maps. Writing is not supported: size() is 0
 * and marshall returns null.
 */
package sg.bigo.mobile.android.flutter.flutter_evnerel.impl.response;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util7.ProcessUtils2;
import bridge.EvneRelTaskRegistry;
import bridge.EvneRelTask;

import app.net.packet.SeqUriMessage;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class ResponseObject implements SeqUriMessage {

    /**
     * Set on the first lookup that finds a task; a null result is not cached, so the lookup
     * repeats.
     */
    private EvneRelTask currentTask;
    /**
     * Set by setSeq or by a getSeqID/getSeqID64 step during parsing.
     */
    public int seqID = 0;
    /**
     * Replaced as a whole by each parse that finishes.
     */
    public List<Object> fields = new ArrayList<>();

    @Override
    public int uri() {
        // Returns 0 when no task is registered for this class.
        EvneRelTask taskRegistry = getTask();
        if (taskRegistry != null) {
            return taskRegistry.uri;
        }
        return 0;
    }

    @Override
    public int seq() {
        return seqID;
    }

    @Override
    public void setSeq(int seq) {
        this.seqID = seq;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        EvneRelTask taskRegistry = getTask();
        if (taskRegistry != null) {
            try {
                // Any exception, underflow included, is printed, and fields keeps its earlier
                // contents because the assignment never happens.
                fields = unmarshall(buffer, taskRegistry.actions, taskRegistry.marshallableActions);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private boolean isServiceProcess() {
        String name = ProcessUtils2.getProcessName();
        return !ProcessUtils2.isMainProcess(name);
    }

    /**
     * 解析包
     *
     * @param buffer        二进制数据
     * @param actions       解析包动作
     * @param marshallables 复杂数据类型解析的动作列表
     * @return 解析结果
     * @throws InvalidProtocolData
     */
    public List<Object> unmarshall(ByteBuffer buffer, List<Map<String, Object>> actions, Map<String, List<Map<String, Object>>> marshallables) throws InvalidProtocolData {
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < actions.size(); i++) {
            Map<String, Object> action = actions.get(i);
            // Checked only before each step. With actions [getInt32, getInt32] over 4 bytes, the
            // result is [n, "__EOD__"], but a step that finds fewer bytes than it needs throws
            // BufferUnderflowException.
            if (!buffer.hasRemaining()) {
                result.add("__EOD__");
                break;
            }
            // Opt is compared from the literal side, so a step with no opt or an unknown opt reads
            // nothing and adds nothing.
            if ("getInt8".equals(action.get("opt"))) {
                result.add(buffer.get());
            } else if ("getInt16".equals(action.get("opt"))) {
                result.add(buffer.getShort());
            } else if ("getInt32".equals(action.get("opt"))) {
                result.add(buffer.getInt());
            } else if ("getSeqID".equals(action.get("opt"))) {
                seqID = buffer.getInt();
                result.add(seqID);
                // In a process that ProcessUtils2 does not report as the main one, parsing ends
                // here with the sequence id as the last value.
                if (isServiceProcess()) {
                    return result;
                }
            } else if ("getSeqID64".equals(action.get("opt"))) {
                // Reads 8 bytes but keeps the low 32, so 0x100000005 stores 5.
                seqID = (int) buffer.getLong();
                result.add(seqID);
                if (isServiceProcess()) {
                    return result;
                }
            } else if ("getInt64".equals(action.get("opt"))) {
                result.add(buffer.getLong());
            } else if ("getFloat".equals(action.get("opt"))) {
                result.add(buffer.getFloat());
            } else if ("getMarshallable".equals(action.get("opt"))) {
                String marshallableClaz = (String) action.get("value");
                List<Map<String, Object>> type = marshallables.get(marshallableClaz);
                // Nested values are spliced into this result rather than added as a sublist, so a
                // record of [getInt8, getInt16] adds two entries.
                List<Object> dataList = unmarshall(buffer, type, marshallables);
                result.addAll(dataList);
            } else if ("getList".equals(action.get("opt"))) {
                Object elementType = action.get("elementType");
                Object marshallableType = action.get("marshallable");
                // elementType wins over marshallable; with neither, nothing is read or added.
                if (elementType != null) {
                    List list = new ArrayList();
                    ProtoUtils.unmarshallList(buffer, list, elementType(((Integer) elementType).intValue()));
                    result.add(list);
                } else if (marshallableType != null) {
                    String marshallableClaz = (String) marshallableType;
                    List<Map<String, Object>> type = marshallables.get(marshallableClaz);
                    List<ResponseInnerResult> list = new ArrayList<>();
                    {
                        ResponseInnerResult pm = new ResponseInnerResult();
                        pm.actions = type;
                        pm.marshallableActions = marshallables;

                        // Each element is parsed into its own ResponseInnerResult; only their
                        // fields lists are kept, giving a list of lists.
                        MyProtoHelper.unMarshall(buffer, list, pm);
                    }
                    List<Object> data = new ArrayList<>();
                    for (int ii = 0; ii < list.size(); ii++) {
                        data.add(list.get(ii).fields);
                    }
                    result.add(data);
                }
            } else if ("getBytes".equals(action.get("opt"))) {
                byte[] value = ProtoUtils.unmarshallBytes(buffer);
                result.add(value);
            } else if ("getMap".equals(action.get("opt"))) {
                // keyType is required, because a missing one fails the unboxing with
                // NullPointerException. A missing valueType falls back to 0, which maps to Object.
                int keyType = (Integer) action.get("keyType");
                int valueType = 0;
                if (action.containsKey("valueType")) {
                    valueType = (Integer) action.get("valueType");
                }

                Object marshallableType = action.get("marshallable");
                if (marshallableType != null) {
                    String marshallableClaz = (String) marshallableType;
                    List<Map<String, Object>> type = marshallables.get(marshallableClaz);
                    Map<Object, ResponseInnerResult> map = new HashMap<>();
                    {
                        ResponseInnerResult pm = new ResponseInnerResult();
                        pm.actions = type;
                        pm.marshallableActions = marshallables;
                        MyProtoHelper.unMarshall(buffer, map, elementType(keyType), pm);
                    }
                    // Keys stay as read; each value becomes the nested record's fields list.
                    Map<Object, Object> data = new HashMap<>();
                    Set<Map.Entry<Object, ResponseInnerResult>> entrys = map.entrySet();
                    for (Map.Entry<Object, ResponseInnerResult> entry : entrys) {
                        data.put(entry.getKey(), entry.getValue().fields);
                    }
                    result.add(data);
                } else {
                    Map map = new HashMap();
                    ProtoUtils.unmarshallMap(buffer, map, elementType(keyType), elementType(valueType));

                    result.add(map);
                }
            }
        }
        return result;
    }


    /**
     * 得到当前的协议
     */
    private EvneRelTask getTask() {
        try {
            String sub = this.getClass().getCanonicalName().replace("sg.bigo.mobile.android.flutter.flutter_evnerel.impl.response.ResponseObject_", "");
            int id = Integer.decode(sub);
            if (currentTask != null) {
                return currentTask;
            }
            currentTask = EvneRelTaskRegistry.INSTANCE.getTask(id);
            return currentTask;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Same codes as ProtoMessage.elementClass, except that 3 is absent here and yields
     * Object.class.
     */
    public static Class<?> elementType(int type) {
        switch (type) {
            case 1:
                return Short.class;
            case 2:
                return Integer.class;
            case 4:
                return Long.class;
            case 8:
                return String.class;
            case 6:
                return Byte.class;
            case 5:
                return byte[].class;
        }
        return Object.class;
    }

}
