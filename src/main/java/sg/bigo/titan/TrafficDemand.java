/*
 * Immutable set of four byte-per-second rates, a minimum and a recommended value for each
 * direction, passed to Titan.addTask and updateTaskInfo. The fields are public and final, the
 * getters return them unchanged, and toString lists all four for logging.
 */
package sg.bigo.titan;

import androidx.annotation.Keep;

@Keep
public final class TrafficDemand {
    @Override
    public String toString() {
        return "TrafficDemand{" +
                "mUpAtleastBytesPerSecond=" + mUpAtleastBytesPerSecond +
                ",mUpRecommendBytesPerSecond=" + mUpRecommendBytesPerSecond +
                ",mDownAtleastBytesPerSecond=" + mDownAtleastBytesPerSecond +
                ",mDownRecommendBytesPerSecond=" + mDownRecommendBytesPerSecond +
                "}";
    }

    public final int mUpAtleastBytesPerSecond;

    public final int mUpRecommendBytesPerSecond;

    public final int mDownAtleastBytesPerSecond;

    public final int mDownRecommendBytesPerSecond;

    /**
     * Arguments map in order to up minimum, up recommended, down minimum and down recommended;
     * nothing checks that a minimum stays below its recommended value or rejects negative rates.
     */
    public TrafficDemand(
            int upAtleastBytesPerSecond,
            int upRecommendBytesPerSecond,
            int downAtleastBytesPerSecond,
            int downRecommendBytesPerSecond) {
        this.mUpAtleastBytesPerSecond = upAtleastBytesPerSecond;
        this.mUpRecommendBytesPerSecond = upRecommendBytesPerSecond;
        this.mDownAtleastBytesPerSecond = downAtleastBytesPerSecond;
        this.mDownRecommendBytesPerSecond = downRecommendBytesPerSecond;
    }

    public int getUpAtleastBytesPerSecond() {
        return mUpAtleastBytesPerSecond;
    }

    public int getUpRecommendBytesPerSecond() {
        return mUpRecommendBytesPerSecond;
    }

    public int getDownAtleastBytesPerSecond() {
        return mDownAtleastBytesPerSecond;
    }

    public int getDownRecommendBytesPerSecond() {
        return mDownRecommendBytesPerSecond;
    }
}
