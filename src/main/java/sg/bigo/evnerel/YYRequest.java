/*
 * Immutable holder for an outgoing message: a resUri, a seq and a payload byte array, passed to
 * the send methods of YYEvneRel.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

@Keep
public final class YYRequest {

    public final int mResUri;
    public final int mSeq;
    /**
     * The array is stored as passed and getData returns it without a copy.
     */
    public final byte[] mData;

    public YYRequest(int resUri, int seq, byte[] data) {
        mResUri = resUri;
        mSeq = seq;
        mData = data;
    }

    public int getResUri() {
        return mResUri;
    }

    public int getSeq() {
        return mSeq;
    }

    public byte[] getData() {
        return mData;
    }


    @Override
    public String toString() {
        // mData joins the string as an array reference, so the output shows its type and identity
        // hash, not its bytes.
        return "YYRequest{" +
                "mResUri=" + mResUri +
                "," + "mSeq=" + mSeq +
                ",mData=" + mData +
                "}";
    }
}
