/*
 * Builds a request packet from a list of action maps, each naming a write step under "opt". The
 * constructor pulls the sequence id out of any putSeqID or putSeqID64 step into seqValue. size()
 * adds up the byte widths of the same steps, and marshall() writes them in list order, so both
 * must agree on every opt. Nested records under putList or putMap with type code 3 are themselves
 * action lists; listSize/mapSize and marshallList/marshallMap size and write them by recursion.
 * Sizing also widens Integer values to Long inside the action maps, so marshall sees the widened
 * values only after size() has run.
 */
package sg.bigo.mobile.android.flutter.flutter_evnerel.impl;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoUtils;

public class ProtoMessage implements SeqUriMessage {

    public int uriValue = 0;
    /**
     * Held as a long so putSeqID64 can carry 64 bits; seq() hands out only the low 32, e.g.
     * 0x100000005 gives 5.
     */
    public long seqValue = 0;
    /**
     * Ordered write steps. Each map holds "opt" and, depending on the opt, "value", "elementType",
     * "keyType" or "valueType", the last three as integer type codes read by elementClass.
     */
    public List<Map<String, Object>> actions;
    /**
     * The response uri and its parse steps are only stored by this class.
     */
    public int resultUri = 0;
    public List<Map<String, Object>> resultActions;

    /**
     * @param uri           request uri
     * @param actions       opts required to marshall the request
     * @param resultUri     response uri
     * @param resultActions opts required to unmarshall the result
     */
    public ProtoMessage(int uri, List<Map<String, Object>> actions, int resultUri, List<Map<String, Object>> resultActions) {
        this.uriValue = uri;
        this.actions = actions;
        // Scans every step, and a later sequence step overwrites an earlier one. Nothing here
        // catches, so a null actions list or a step without "opt" throws out of the constructor.
        for (int i = 0; i < this.actions.size(); i++) {
            Map<String, Object> action = this.actions.get(i);
            if (action.get("opt").equals("putSeqID")) {
                // The value must be an Integer, or the unboxing cast throws ClassCastException.
                seqValue = (int) action.get("value");
            }
            if (action.get("opt").equals("putSeqID64")) {
                Object v = action.get("value");
                // Integer and Long are accepted; any other value type leaves seqValue as it was.
                if (v instanceof Integer) {
                    seqValue = (int) v;
                } else if (v instanceof Long) {
                    seqValue = (long) v;
                }
            }
        }
        this.resultUri = resultUri;
        this.resultActions = resultActions;
    }

    @Override
    public int uri() {
        return uriValue;
    }

    @Override
    public int seq() {
        // Keeps the low 32 bits, so a 64-bit id 0x100000007 reports 7.
        return (int) (seqValue & 0xFFFFFFFFL);
    }

    @Override
    public void setSeq(int seq) {
        // Sign-extends: setSeq(-1) makes seqValue -1, so a later putSeqID64 step writes eight 0xFF
        // bytes.
        seqValue = seq;
    }

    @Override
    public int size() {
        // Recomputed on every call from the current action maps, which this call may rewrite.
        return calcMarshallSize(actions);
    }

    /**
     * Fixed widths are Int8 1 byte, Int16 2, Int32, SeqID and Float 4, and SeqID64 and Int64 8;
     * e.g. [putInt32, putSeqID64, putInt8] sizes to 13. An opt not listed adds nothing here, and
     * marshallActions writes nothing for it, so the two stay in step.
     */
    public final int calcMarshallSize(List<Map<String, Object>> actions) {
        int size = 0;
        for (int i = 0; i < actions.size(); i++) {
            Map<String, Object> action = actions.get(i);
            try {
                // A missing or non-string opt throws here; the catch below logs it and the step
                // adds nothing.
                String opt = (String) action.get("opt");
                if (opt.equals("putInt8")) {
                    size++;
                } else if (opt.equals("putInt16")) {
                    size += 2;
                } else if (opt.equals("putInt32")) {
                    size += 4;
                } else if (opt.equals("putSeqID")) {
                    size += 4;
                } else if (opt.equals("putSeqID64")) {
                    size += 8;
                } else if (opt.equals("putInt64")) {
                    size += 8;
                } else if (opt.equals("putFloat")) {
                    size += 4;
                } else if (opt.equals("putList")) {
                    // Type code 3 marks elements that are themselves action lists; other codes
                    // name boxed element classes.
                    Class<?> valueClass = elementClass(((Integer) action.get("elementType")).intValue());
                    List list = (List) action.get("value");
                    // For Long elements, Integer entries are widened and the new list is written
                    // back into the action. For example, [1, 2L] becomes [1L, 2L], so marshall
                    // later gets only Long values.
                    if (valueClass == Long.class) {
                        List<Long> tmp = new ArrayList<>();
                        for (Object v : list) {
                            if (v instanceof Integer) {
                                tmp.add((long) (int) v);
                            } else {
                                tmp.add((Long) v);
                            }
                        }
                        list = tmp;
                        action.put("value", list);
                    }
                    if (valueClass == Marshallable.class) {
                        // Nested records take a 4-byte count plus each record's own size.
                        size += listSize(list);
                    } else {
                        size = size + ProtoUtils.collectionSize(list);
                    }
                } else if (opt.equals("putBytes")) {
                    byte[] value1 = (byte[]) action.get("value");
                    size += (ProtoUtils.bytesSize(value1));
                } else if (opt.equals("putMap")) {
                    Class<?> valueClass = elementClass(((Integer) action.get("valueType")).intValue());
                    Map map = (Map) action.get("value");
                    if (valueClass == Marshallable.class) {
                        size += mapSize(map);
                    } else {
                        Class<?> keyClass = elementClass(((Integer) action.get("keyType")).intValue());
                        // If either the key or the value class is Long, every Integer key and
                        // every Integer value is widened, not only the Long side. With keyType 4
                        // and valueType 2, {1: 2} becomes {1L: 2L}. The rebuilt map replaces the
                        // action's value.
                        if (keyClass == Long.class || valueClass == Long.class) {
                            Map<Object, Object> tmp = new HashMap<>();
                            for (Object key : map.keySet()) {
                                Object tmpK = key;
                                Object tmpV = map.get(key);
                                if (key instanceof Integer) {
                                    tmpK = ((Integer) key).longValue();
                                }
                                if (map.get(key) instanceof Integer) {
                                    tmpV = ((Integer) map.get(key)).longValue();
                                }
                                tmp.put(tmpK, tmpV);
                            }
                            map = tmp;
                            action.put("value", map);
                        }
                        size += ProtoUtils.mapSize(map);
                    }
                }
            } catch (Exception e) {
                // Logged under "bsconnection"; the loop goes on with the next step.
                Log.e("bsconnection", e.toString());
            }
        }
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        marshallActions(buffer, actions);
        return buffer;
    }

    /**
     * Writes each step at the buffer's position in list order, using the same widths
     * calcMarshallSize counts, so the buffer needs at least size() bytes left. A step that throws,
     * overflow included, is printed, and the next step still runs.
     */
    public final ByteBuffer marshallActions(ByteBuffer buffer, List<Map<String, Object>> actions) {
        for (int i = 0; i < actions.size(); i++) {
            Map<String, Object> action = actions.get(i);
            try {
                String opt = (String) action.get("opt");
                Object value = action.get("value");
                if (opt.equals("putInt8")) {
                    // Narrowing keeps the low bits: as putInt8, 300 writes byte 44, and as
                    // putInt16, 70000 writes short 4464.
                    buffer.put(((Integer) value).byteValue());
                } else if (opt.equals("putInt16")) {
                    buffer.putShort(((Integer) value).shortValue());
                } else if (opt.equals("putInt32")) {
                    buffer.putInt(((Integer) value).intValue());
                } else if (opt.equals("putSeqID")) {
                    // Writes seq(), not the step's own value, so a setSeq call after construction
                    // changes what goes out.
                    buffer.putInt(seq());
                } else if (opt.equals("putSeqID64")) {
                    buffer.putLong(seqValue);
                } else if (opt.equals("putInt64")) {
                    // 64-bit values are passed in as strings
                    long bugFix = Long.valueOf(((String) value));
                    // Long.valueOf parses the decimal string; a non-numeric one throws
                    // NumberFormatException, and the step writes nothing.
                    buffer.putLong(bugFix);
                } else if (opt.equals("putFloat")) {
                    // Floats arrive as Double and are narrowed to a 4-byte float.
                    buffer.putFloat(((Double) value).floatValue());
                } else if (opt.equals("putList")) {
                    Class<?> valueClass = elementClass(((Integer) action.get("elementType")).intValue());
                    if (valueClass == Marshallable.class) {
                        // Code 3 writes a count, then each element's actions by recursion.
                        marshallList(buffer, (Collection) value);
                    } else {
                        ProtoUtils.marshallList(buffer, (List) value, valueClass);
                    }
                } else if (opt.equals("putBytes")) {
                    byte[] bytes = (byte[]) value;
                    ProtoUtils.marshallBytes(buffer, bytes);
                } else if (opt.equals("putMap")) {
                    Class<?> valueClass = elementClass(((Integer) action.get("valueType")).intValue());
                    if (valueClass == Marshallable.class) {
                        marshallMap(buffer, (Map) value);
                    } else {
                        ProtoUtils.marshallMap(buffer, (Map) value, valueClass);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    /**
     * Empty: this request type parses nothing back, and responses are read by ResponseObject.
     */
    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {

    }

    /**
     * Maps type codes to classes: 1 Short, 2 Integer, 3 Marshallable, 4 Long, 5 byte[], 6 Byte, 8
     * String; any other code yields Object.class. ResponseObject.elementType has the same table
     * without code 3.
     */
    public static Class<?> elementClass(int type) {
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
            case 3:
                return Marshallable.class;
        }
        return Object.class;
    }

    /**
     * Counts a 4-byte element count plus each element's action size, so null gives 4, matching the
     * zero count marshallList writes. Two elements of [putInt32] give 4+4+4 = 12. Each element
     * must be a List of action maps.
     */
    public int listSize(Collection list) {
        int size = 4;
        if (list != null) {
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                List<Map<String, Object>> actions = (List<Map<String, Object>>) iterator.next();
                size += calcMarshallSize(actions);
            }
        }
        return size;
    }

    /**
     * Null and empty both write a single 0 count.
     */
    public ByteBuffer marshallList(ByteBuffer buffer, Collection list) {
        if (list == null || list.size() == 0) {
            buffer.putInt(0);
        } else {
            buffer.putInt(list.size());
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                List<Map<String, Object>> actions = (List<Map<String, Object>>) iterator.next();
                marshallActions(buffer, actions);
            }
        }
        return buffer;
    }

    /**
     * Sizes a 4-byte count plus, for each entry, a key whose width follows its runtime class and
     * the value's own action size. With an Integer key, {7: [putInt8]} gives 4+4+1 = 9. An
     * unsupported key class throws IllegalStateException, which calcMarshallSize catches.
     */
    public int mapSize(Map map) {
        int size = 4;
        if (map != null) {
            Set set = map.entrySet();
            for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                Entry entry = (Entry) iterator.next();
                Object keyObj = entry.getKey();
                if (keyObj instanceof Short) {
                    size += 2;
                } else if (keyObj instanceof Integer) {
                    size += 4;
                } else if (keyObj instanceof Long) {
                    size += 8;
                } else if (keyObj instanceof byte[]) {
                    size += ProtoUtils.bytesSize((byte[]) keyObj);
                } else if (keyObj instanceof String) {
                    size += ProtoUtils.stringSize((String) keyObj);
                } else if (keyObj instanceof Byte) {
                    size++;
                } else {
                    throw new IllegalStateException("calcMarshallSize Map but unknown key type: " + keyObj.getClass().getName());
                }

                List<Map<String, Object>> actions = (List<Map<String, Object>>) entry.getValue();
                size += calcMarshallSize(actions);
            }
        }
        return size;
    }

    /**
     * Writes entries in the map's own iteration order: keys use the same widths mapSize counts,
     * and values go through marshallActions.
     */
    public ByteBuffer marshallMap(ByteBuffer buffer, Map map) {
        if (map == null || map.size() == 0) {
            buffer.putInt(0);
        } else {
            buffer.putInt(map.size());
            Set set = map.entrySet();
            for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                Entry entry = (Entry) iterator.next();
                Object keyObj = entry.getKey();
                if (keyObj instanceof Short) {
                    buffer.putShort(((Short) keyObj).shortValue());
                } else if (keyObj instanceof Integer) {
                    buffer.putInt(((Integer) keyObj).intValue());
                } else if (keyObj instanceof Byte) {
                    buffer.put(((Byte) keyObj).byteValue());
                } else if (keyObj instanceof Long) {
                    buffer.putLong(((Long) keyObj).longValue());
                } else if (keyObj instanceof String) {
                    ProtoUtils.marshallString(buffer, (String) keyObj);
                } else if (keyObj instanceof byte[]) {
                    ProtoUtils.marshallBytes(buffer, (byte[]) keyObj);
                } else {
                    throw new IllegalStateException("marshall Map but unknown key type: " + keyObj.getClass().getName());
                }

                List<Map<String, Object>> actions = (List<Map<String, Object>>) entry.getValue();
                marshallActions(buffer, actions);
            }
        }
        return buffer;
    }

}
