/*
 * Abstract byte transport whose subclasses supply read and write. readFully builds on read to loop
 * until the requested length has arrived. available, getBuffer, getSize and onProgress have
 * defaults that return 0, null or -1, or do nothing.
 */
package gc;

import com.xiaomi.push.jx_2;

public abstract class ByteStreamReader {
    public int available() {
        return 0;
    }

    public byte[] getBuffer() {
        return null;
    }

    public int getSize() {
        return -1;
    }

    public void onProgress(int count) {
    }

    public abstract int read(byte[] buffer, int offset, int length) throws jx_2;

    /**
     * Each read asks only for the bytes still missing, at the advanced offset. A return of 0 or
     * less is treated as the remote side closing, and it throws jx_2 with the count received so
     * far. A length of 0 returns 0 without reading.
     */
    public int readFully(byte[] buffer, int offset, int length) throws jx_2 {
        int total = 0;
        while (total < length) {
            int count = read(buffer, offset + total, length - total);
            if (count <= 0) {
                throw new jx_2("Cannot read. Remote side has closed. Tried to read " + length + " bytes, but only got " + total + " bytes.");
            }
            total += count;
        }
        return total;
    }

    public abstract void write(byte[] buffer, int offset, int length) throws jx_2;
}
