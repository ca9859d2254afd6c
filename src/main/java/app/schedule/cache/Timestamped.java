/*
 * Pairs a value with a millisecond timestamp in an immutable holder whose equality, hashing and
 * text form cover both parts.
 */
package app.schedule.cache;

public final class Timestamped<T> {

    public final T value;
    public final long timestampMillis;

    /**
     * 构造一个带时间戳的值
     *
     * @param timestampMillis 时间戳（毫秒）
     * @param value           值
     */
    public Timestamped(long timestampMillis, T value) {
        this.value = value;
        this.timestampMillis = timestampMillis;
    }

    /**
     * @return 时间戳（毫秒）
     */
    public long getTimestampMillis() {
        return timestampMillis;
    }

    /**
     * @return 具体的值
     */
    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof Timestamped<?>)) {
            return false;
        }

        @SuppressWarnings("unchecked")
        final Timestamped<T> t = (Timestamped<T>) obj;
        // Two holders are equal only if their timestamps match and their values are both null, the
        // same object, or equal by equals.
        if (timestampMillis != t.timestampMillis) {
            return false;
        }

        return value == t.value || (value != null && value.equals(t.value));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // Folds the 64-bit timestamp into an int by XORing its two halves, as Long.hashCode does;
        // for example, timestamp 1 gives 31 × 1 + 1 = 32 before the value is mixed in.
        result = prime * result + (int) (timestampMillis ^ (timestampMillis >>> 32));
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return String.format("Timestamped(timestampMillis = %d, value = %s)", timestampMillis, String.valueOf(value));
    }
}
