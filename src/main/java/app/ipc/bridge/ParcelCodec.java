package app.ipc.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.evnerel.ipc.entity.IPCPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRegPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveSendEntity;
import sg.bigo.evnerel.ipc.entity.IPCRequestEntity;
import sg.bigo.evnerel.ipc.entity.IPCResponseEntity;
import sg.bigo.evnerel.ipc.entity.IPCUnRegPushEntity;

/**
 * Parcel ↔ wire-bytes helpers and typed-frame encoder used by the LocalSocket bridge.
 */
public class ParcelCodec {

    /**
     * Resolve the local transport frame tag for a parcelized service entity.
     */
    public static int resolveUri(Parcelable p) {
        if (p instanceof IPCPushEntity) return -1001;
        if (p instanceof IPCRegPushEntity) return -1002;
        if (p instanceof IPCRemoveSendEntity) return -1003;
        if (p instanceof IPCRequestEntity) return -1004;
        if (p instanceof IPCResponseEntity) return -1005;
        if (p instanceof IPCUnRegPushEntity) return -1006;
        return -1000;
    }

    /**
     * Encode a Parcelable into a length-prefixed frame buffer (little-endian).
     */
    public static ByteBuffer encodeFrame(Parcelable p) {
        int fakeUri = resolveUri(p);
        byte[] body = toBytes(p);
        int totalLen = body.length + 8;
        ByteBuffer buf = ByteBuffer.allocate(totalLen);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(totalLen);
        buf.putInt(fakeUri);
        buf.put(body);
        return buf;
    }

    /**
     * Parcelable → byte[] (via Parcel.marshall).
     */
    public static byte[] toBytes(Parcelable p) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * byte[] → unmarshalled Parcel, positioned at 0 for reading.
     */
    public static Parcel toParcel(byte[] data) {
        Parcel p = Parcel.obtain();
        p.unmarshall(data, 0, data.length);
        p.setDataPosition(0);
        return p;
    }

    /**
     * byte[] → typed Parcelable via the given creator.
     */
    public static <T> T decodeParcelable(byte[] data, Parcelable.Creator<T> creator) {
        Parcel parcel = toParcel(data);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }
}
