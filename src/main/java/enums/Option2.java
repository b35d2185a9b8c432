/*
 * Option2 is a fixed set of five option constants, each with an index, an enabled flag and a
 * legacy flag. OPTION_2 is the only disabled one, and OPTION_1 is the only legacy one.
 */
package enums;

public class Option2 {

    public static final Option2 OPTION_0 = new Option2(0, true, false);
    @Deprecated
    public static final Option2 OPTION_1 = new Option2(1, true, true);
    public static final Option2 OPTION_2 = new Option2(2, false, false);
    public static final Option2 OPTION_3 = new Option2(3, true, false);
    public static final Option2 OPTION_4 = new Option2(4, true, false);

    /**
     * Entries are listed in index order, so OPTIONS[i].index equals i.
     */
    public static final Option2[] OPTIONS = new Option2[]{OPTION_0, OPTION_1, OPTION_2, OPTION_3, OPTION_4};
    public final int index;
    public final boolean enabled;
    public final boolean legacy;

    private Option2(int index, boolean enabled, boolean legacy) {
        this.index = index;
        this.enabled = enabled;
        this.legacy = legacy;
    }

}
