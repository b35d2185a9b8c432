// Stand-in for SmartRefreshLayout 1.x: how a header or footer moves with the content (SpinnerStyle).
package com.scwang.smartrefresh.layout.constant;

/**
 * ordinal is the style's index in values, the table that an XML attribute value picks from.
 */
public class SpinnerStyle {

    /** Moves with the content. */
    public static final SpinnerStyle Translate = new SpinnerStyle(0);
    /** Stays behind the content. */
    public static final SpinnerStyle FixedBehind = new SpinnerStyle(1);
    /** Scales with the pull. */
    public static final SpinnerStyle Scale = new SpinnerStyle(2);

    public static final SpinnerStyle[] values = {Translate, FixedBehind, Scale};

    public final int ordinal;

    private SpinnerStyle(int ordinal) {
        this.ordinal = ordinal;
    }
}
