/*
 * Stand-in for Tencent MMKV (com.tencent:mmkv): the served AAR keeps its stores in a native
 * library that loads only on Android, and the app runs on the JVM here. This store keeps each
 * mmapID's values in memory and writes them to <rootDir>/<mmapID> (the root is the app's files
 * dir, see MMKVSharedPreferences.initialize) after every change, so they last across starts.
 * Values keep their type; reading one as another type goes to the handler's
 * onValueClassCastError and then answers the default.
 */
package com.tencent.mmkv;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final int TYPE_BOOLEAN = 1;
    private static final int TYPE_INT = 2;
    private static final int TYPE_LONG = 3;
    private static final int TYPE_FLOAT = 4;
    private static final int TYPE_STRING = 6;
    private static final int TYPE_STRING_SET = 7;

    /** The value types, as handed to MMKVHandler.onValueClassCastError. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /** Loads the native library in the real MMKV; this store has none to load. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static volatile String rootDir;
    private static volatile MMKVHandler handler;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final String mmapID;
    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private boolean lastWriteOk = true;

    public static String initialize(String root, LibLoader loader) {
        new File(root).mkdirs();
        rootDir = root;
        return root;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static void registerHandler(MMKVHandler h) {
        handler = h;
    }

    /** Forgets the open stores; their values are on disk already and are read again on the next open. */
    public static void onExit() {
        synchronized (instances) {
            instances.clear();
        }
    }

    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        synchronized (instances) {
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(mmapID, new File(rootDir, mmapID));
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    private MMKV(String mmapID, File file) {
        this.mmapID = mmapID;
        this.file = file;
        if (file.exists()) {
            load();
        }
    }

    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(values);
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key, String defValue) {
        Object v = read(key, TYPE_STRING);
        return v != null ? (String) v : defValue;
    }

    @SuppressWarnings("unchecked")
    public Set<String> getStringSet(String key, Set<String> defValues) {
        Object v = read(key, TYPE_STRING_SET);
        return v != null ? new HashSet<>((Set<String>) v) : defValues;
    }

    public int getInt(String key, int defValue) {
        Object v = read(key, TYPE_INT);
        return v != null ? (Integer) v : defValue;
    }

    public long getLong(String key, long defValue) {
        Object v = read(key, TYPE_LONG);
        return v != null ? (Long) v : defValue;
    }

    public float getFloat(String key, float defValue) {
        Object v = read(key, TYPE_FLOAT);
        return v != null ? (Float) v : defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object v = read(key, TYPE_BOOLEAN);
        return v != null ? (Boolean) v : defValue;
    }

    /** A null value removes the key. */
    public boolean encode(String key, String value) {
        return value == null ? removeValueForKey(key) : write(key, value);
    }

    public boolean encode(String key, Set<String> value) {
        return value == null ? removeValueForKey(key) : write(key, new HashSet<>(value));
    }

    public boolean encode(String key, int value) {
        return write(key, value);
    }

    public boolean encode(String key, long value) {
        return write(key, value);
    }

    public boolean encode(String key, float value) {
        return write(key, value);
    }

    public boolean encode(String key, boolean value) {
        return write(key, value);
    }

    public synchronized boolean removeValueForKey(String key) {
        values.remove(key);
        return save();
    }

    public synchronized void clear() {
        values.clear();
        save();
    }

    /** Every change is written when it is made; this tells whether the last write succeeded. */
    public synchronized boolean commit() {
        return lastWriteOk;
    }

    /** Every change is written when it is made, so nothing is left to write here. */
    public void apply() {
    }

    private synchronized boolean write(String key, Object value) {
        values.put(key, value);
        return save();
    }

    private synchronized Object read(String key, int expect) {
        Object v = values.get(key);
        if (v == null) {
            return null;
        }
        int actual = typeOf(v);
        if (actual != expect) {
            MMKVHandler h = handler;
            if (h != null) {
                h.onValueClassCastError(mmapID, expect, actual);
            }
            return null;
        }
        return v;
    }

    private static int typeOf(Object v) {
        if (v instanceof Boolean) return TYPE_BOOLEAN;
        if (v instanceof Integer) return TYPE_INT;
        if (v instanceof Long) return TYPE_LONG;
        if (v instanceof Float) return TYPE_FLOAT;
        if (v instanceof String) return TYPE_STRING;
        return TYPE_STRING_SET;
    }

    private boolean save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        File tmp = new File(file.getPath() + ".tmp");
        try {
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                writeString(out, e.getKey());
                Object v = e.getValue();
                int type = typeOf(v);
                out.writeByte(type);
                switch (type) {
                    case TYPE_BOOLEAN: out.writeBoolean((Boolean) v); break;
                    case TYPE_INT: out.writeInt((Integer) v); break;
                    case TYPE_LONG: out.writeLong((Long) v); break;
                    case TYPE_FLOAT: out.writeFloat((Float) v); break;
                    case TYPE_STRING: writeString(out, (String) v); break;
                    default:
                        @SuppressWarnings("unchecked") Set<String> set = (Set<String>) v;
                        out.writeInt(set.size());
                        for (String s : set) {
                            writeString(out, s);
                        }
                }
            }
            try (OutputStream os = new FileOutputStream(tmp)) {
                bytes.writeTo(os);
            }
            Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            lastWriteOk = true;
        } catch (IOException e) {
            lastWriteOk = false;
            MMKVHandler h = handler;
            if (h != null) {
                h.onMMKVError(mmapID, -1, "write failed: " + e.getMessage());
            }
        }
        return lastWriteOk;
    }

    private void load() {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                String key = readString(in);
                int type = in.readByte();
                Object v;
                switch (type) {
                    case TYPE_BOOLEAN: v = in.readBoolean(); break;
                    case TYPE_INT: v = in.readInt(); break;
                    case TYPE_LONG: v = in.readLong(); break;
                    case TYPE_FLOAT: v = in.readFloat(); break;
                    case TYPE_STRING: v = readString(in); break;
                    case TYPE_STRING_SET:
                        int count = in.readInt();
                        Set<String> set = new HashSet<>();
                        for (int j = 0; j < count; j++) {
                            set.add(readString(in));
                        }
                        v = set;
                        break;
                    default:
                        throw new IOException("unknown value type " + type);
                }
                values.put(key, v);
            }
        } catch (IOException e) {
            // A damaged file starts the store empty, as MMKV does when its check fails.
            values.clear();
            MMKVHandler h = handler;
            if (h != null) {
                h.onMMKVCRCCheckFail(mmapID, 0);
            }
        }
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
