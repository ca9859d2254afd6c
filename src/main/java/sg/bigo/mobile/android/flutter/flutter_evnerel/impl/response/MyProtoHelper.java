/*
 * Reads counted sequences of nested records from a buffer into a caller's collection or map. Each
 * record is parsed by its own copy of a template ResponseInnerResult, so every record gets a
 * separate fields list.
 */
package sg.bigo.mobile.android.flutter.flutter_evnerel.impl.response;

import android.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoUtils;

public class MyProtoHelper {


    /**
     * Reads an int count, then up to that many elements (stopping once the buffer has no bytes
     * left), each parsed into a fresh copy of refObj. An
     * element that throws is logged and left out. Only underflow while reading the count becomes
     * InvalidProtocolData; a zero or negative count reads no elements.
     */
    public static void unMarshall(ByteBuffer buffer, Collection collection, ResponseInnerResult refObj) throws InvalidProtocolData {
        try {
            int size = buffer.getInt();
            for (int i = 0; i < size && buffer.hasRemaining(); i++) {
                try {
                    ResponseInnerResult obj = refObj.copy();
                    if (obj instanceof Marshallable) {
                        ((Marshallable) obj).unmarshall(buffer);
                    }
                    // Added only after parsing the element succeeds.
                    collection.add(obj);
                } catch (Exception e) {
                    Log.w("ProtoHelper", "unmarshal failed", e);
                }
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * Reads an int count, then for each entry a key of keyClass and a value parsed by a copy of
     * refObj. Unlike the collection form, it does not stop on an empty buffer, so underflow while
     * reading the count or a key becomes InvalidProtocolData. A value that throws is logged and
     * its key is dropped, and a repeated key keeps the last value.
     */
    public static void unMarshall(ByteBuffer buffer, Map out, Class keyClass, ResponseInnerResult refObj) throws InvalidProtocolData {
        try {
            int size = buffer.getInt();
            for (int i = 0; i < size; i++) {
                Object keyObj = null;
                if (keyClass == Short.class) {
                    keyObj = buffer.getShort();
                } else if (keyClass == Integer.class) {
                    keyObj = buffer.getInt();
                } else if (keyClass == Byte.class) {
                    keyObj = buffer.get();
                } else if (keyClass == Long.class) {
                    keyObj = buffer.getLong();
                } else if (keyClass == byte[].class) {
                    keyObj = ProtoUtils.unmarshallBytes(buffer);
                } else if (keyClass == String.class) {
                    keyObj = ProtoUtils.unmarshallString(buffer);
                } else {
                    // Thrown outside the underflow catch, so it reaches the caller unchanged.
                    throw new IllegalStateException("unMarshall Map but unknown key type: " + keyClass.getName());
                }

                try {
                    ResponseInnerResult obj = refObj.copy();
                    obj.unmarshall(buffer);
                    out.put(keyObj, obj);
                } catch (Exception e) {
                    Log.w("ProtoHelper", "unmarshal failed", e);
                }
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
