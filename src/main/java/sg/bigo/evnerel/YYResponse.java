/*
 * Holds an incoming message with the same shape as YYRequest: resUri, seq and payload in public
 * final fields with matching getters.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

@Keep
public final class YYResponse {

    public final int mResUri;
    public final int mSeq;
    /**
     * The array is kept as passed and returned by getData without a copy.
     */
    public final byte[] mData;

    public YYResponse(int resUri, int seq, byte[] data) {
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
        // mData is concatenated as an array reference, so the output shows its identity hash, not
        // its bytes.
        return "YYResponse{" +
                "mResUri=" + mResUri +
                "," + "mSeq=" + mSeq +
                ",mData=" + mData +
                "}" ;
    }
}
