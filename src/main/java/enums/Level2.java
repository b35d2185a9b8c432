/*
 * Level2 defines a fixed ladder of levels. Each level has an index and a flag, and flagged levels
 * act as stopping points. next() moves an unflagged level one slot forward and leaves a flagged
 * level where it is. previous() moves a flagged level back and leaves an unflagged level where it
 * is. isBefore orders levels by index and breaks ties using the flag.
 */
package enums;

public class Level2 {
    public static final Level2 LEVEL_0 = new Level2(0, false);
    public static final Level2 LEVEL_1 = new Level2(1, true);
    public static final Level2 LEVEL_2 = new Level2(2, false);
    public static final Level2 LEVEL_3 = new Level2(3, true);
    public static final Level2 LEVEL_4 = new Level2(4, false);
    public static final Level2 LEVEL_5 = new Level2(5, true);
    public static final Level2 LEVEL_6 = new Level2(6, false);
    public static final Level2 LEVEL_7 = new Level2(7, true);
    public static final Level2 LEVEL_8 = new Level2(8, false);
    public static final Level2 LEVEL_9 = new Level2(9, true);
    public static final Level2 LEVEL_10 = new Level2(10, false);
    public static final Level2 LEVEL_10_ALT = new Level2(10, true);
    /**
     * Array position equals index for the first eleven entries. LEVEL_10_ALT sits at slot 11 but
     * shares index 10, so LEVEL_10.next() lands on it.
     */
    public static final Level2[] LEVELS = new Level2[]{LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8, LEVEL_9, LEVEL_10, LEVEL_10_ALT};

    public final int index;
    public final boolean flag;

    private Level2(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }

    public Level2 next() {
        if (!this.flag) {
            // The highest unflagged index is 10, and slot 11 exists, so index + 1 never runs past
            // the array.
            return LEVELS[index + 1];
        } else {
            return this;
        }
    }

    // Steps back to the unflagged neighbour, or to LEVEL_0 when that neighbour is flagged too.
    public Level2 previous() {
        if (this.flag) {
            // The lookup goes by index, not array slot. For LEVEL_10_ALT it reads LEVELS[9], which
            // is LEVEL_9 and flagged, so the result is LEVEL_0.
            Level2 previous = LEVELS[index - 1];
            if (previous.flag) {
                return LEVEL_0;
            } else {
                return previous;
            }
        } else {
            return this;
        }
    }

    // An equal index only counts for unflagged levels and for LEVEL_9.
    public boolean isBefore(Level2 other) {
        // For example, LEVEL_10.isBefore(LEVEL_10_ALT) is true, LEVEL_10_ALT.isBefore(LEVEL_10) is
        // false, and LEVEL_9.isBefore(LEVEL_9) is true.
        return (this.index < other.index) || ((!this.flag || LEVEL_9 == this) && this.index == other.index);
    }
}
