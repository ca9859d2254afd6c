/*
 * Signals whether a push stream has finished for a push type, carrying a time stamp that getMsgId
 * returns; type is fixed at 0 and sub-type at -1.
 */
package app.push.downstream;

public class FinishMessage extends PushMessageBase {
    public final boolean isFinish;
    public final long timeStamp;

    public static FinishMessage create(long mTimeStamp,
                                       int mPushType,
                                       boolean isFinish) {
        return new FinishMessage(mTimeStamp, mPushType, isFinish);
    }

    public FinishMessage(long mTimeStamp,
                  int mPushType,
                  boolean isFinish) {
        super(mPushType, 0, -1);
        this.isFinish = isFinish;
        this.timeStamp = mTimeStamp;
    }

    @Override
    public long getMsgId() {
        return timeStamp;
    }

    public boolean isFinish() {
        return isFinish;
    }

    @Override
    public String toString() {
        // Prints only the finish flag, leaving out the push type and time stamp.
        return "FinishMessage [" + isFinish + "]";
    }
}
