/*
 * Hands out increasing 64-bit sequence numbers per account and service type, with a login
 * timestamp in the high 32 bits and a counter in the low 32, reserving them in persisted blocks of
 * 50 so that after a restart numbering resumes past the last reserved value.
 */
package app.message.db;

import android.content.Context;

import sdk.SdkAccount;

public class SeqGenerator {
    public Context context;
    public long seq = 0;
    public long storedSeq;
    public byte serviceType;

    public SeqGenerator(Context context, byte serviceType) {
        this.context = context;
        this.serviceType = serviceType;
    }

    public long nextSeq() {
        if (seq == 0) {
            storedSeq = ImInitializer.getSeqStore(context, SdkAccount.getUid(), serviceType).getStoredSeq();

            //check timestamp for each user initialized
            final long MASK32 = 0xFFFFFFFFL;
            long lastLoginTs = (storedSeq >> 32) & MASK32;
            // E.g. a newer login time L restarts at L<<32, so the first number is (L<<32)+1 and
            // storedSeq becomes (L<<32)+50.
            if (lastLoginTs < SdkAccount.getLoginTime()) {
                storedSeq = (SdkAccount.getLoginTime() & MASK32) << 32;
            }

            seq = storedSeq + 1;
        } else {
            ++seq;
        }

        //storedSeq保存未来50条消息的序列号。当序列号到达storedSeq，存储未来50条消息的序列号。
        while ((seq & 0xffffffffL) >= (storedSeq & 0xffffffffL)) {
            storedSeq += 50;
            ImInitializer.getSeqStore(context, SdkAccount.getUid(), serviceType).saveStoredSeq(storedSeq);
        }

        return seq;
    }
}
