package app.rx.scheduler;

import java.util.concurrent.TimeUnit;

import app.rxutil.ObjectChecks;

/**
 * Object carrying with it a value and a timestamp.
 *
 * @param <T> the value type
 */
public final class Timed<T> {
    /** Value. */
    final T value;

    /** Timestamp. */
    final long time;

    /** The time unit. */
    final TimeUnit unit;

    /**
     * Timed constructor.
     * @param value the value
     * @param time the time
     * @param unit the time unit, must not be null
     */
    public Timed(T value, long time, TimeUnit unit) {
        this.value = value;
        this.time = time;
        // Checked here so hashCode can call unit.hashCode() without a null test.
        this.unit = ObjectChecks.requireNonNull(unit, "unit is null");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Timed) {
            Timed<?> other = (Timed<?>) obj;
            // The unit takes part in equality: the same value at 1000 MILLISECONDS and at 1
            // SECONDS are not equal.
            return ObjectChecks.areEqual(value, other.value)
                    && time == other.time
                    && ObjectChecks.areEqual(unit, other.unit)
                    ;
        }
        return false;
    }

    @Override
    public int hashCode() {
        long ltime = time;
        // A null value is allowed and contributes 0 to the hash.
        int h = value != null ? value.hashCode() : 0;
        h = h * 31 + (int)(ltime ^ (ltime >>> 31));
        h = h * 31 + unit.hashCode();
        return h;
    }

    /** @return the time */
    public long getTime() {
        return time;
    }

    public T getValue(){
        return value;
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }
}
