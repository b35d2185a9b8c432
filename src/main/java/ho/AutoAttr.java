package ho;

import android.view.View;

import io.AutoLayoutConfig;

/**
 * One auto-layout attribute of a view: a size given in design pixels, scaled to the screen and
 * set on the view by apply(View). setPxVal(int) replaces the size.
 * <p>
 * Whether the size scales by the screen's width or its height comes from the view's
 * layout_auto_basewidth / layout_auto_baseheight flags (the bits below); without a flag each
 * attribute has its own default.
 */
public abstract class AutoAttr {

    public static final int TEXT_SIZE = 1;
    public static final int PADDING = 1 << 1;
    public static final int WIDTH = 1 << 2;
    public static final int HEIGHT = 1 << 3;
    public static final int MARGIN = 1 << 4;
    public static final int MARGIN_LEFT = 1 << 5;
    public static final int MARGIN_TOP = 1 << 6;
    public static final int MARGIN_RIGHT = 1 << 7;
    public static final int MARGIN_BOTTOM = 1 << 8;
    public static final int PADDING_LEFT = 1 << 9;
    public static final int PADDING_TOP = 1 << 10;
    public static final int PADDING_RIGHT = 1 << 11;
    public static final int PADDING_BOTTOM = 1 << 12;
    public static final int MIN_WIDTH = 1 << 13;
    public static final int MAX_WIDTH = 1 << 14;
    public static final int MIN_HEIGHT = 1 << 15;
    public static final int MAX_HEIGHT = 1 << 16;

    protected int pxVal;
    protected int baseWidth;
    protected int baseHeight;

    public AutoAttr(int pxVal, int baseWidth, int baseHeight) {
        this.pxVal = pxVal;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    /** The flag bit of this attribute. */
    protected abstract int attrBit();

    /** True when, without a flag, the size scales by the screen's width. */
    protected abstract boolean defaultBaseWidth();

    /** Sets the scaled size on the view. */
    protected abstract void execute(View view, int value);

    public void setPxVal(int value) {
        pxVal = value;
    }

    public void apply(View view) {
        execute(view, scaledValue());
    }

    /**
     * Negative sizes (MATCH_PARENT, WRAP_CONTENT set through setPxVal) pass unscaled; a size of at
     * least one design pixel stays at least one screen pixel.
     */
    protected int scaledValue() {
        if (pxVal <= 0) {
            return pxVal;
        }
        AutoLayoutConfig config = AutoLayoutConfig.getInstance();
        boolean byWidth;
        if ((baseWidth & attrBit()) != 0) {
            byWidth = true;
        } else if ((baseHeight & attrBit()) != 0) {
            byWidth = false;
        } else {
            byWidth = defaultBaseWidth();
        }
        int screen = byWidth ? config.getScreenWidth() : config.getScreenHeight();
        int design = byWidth ? config.getDesignWidth() : config.getDesignHeight();
        if (design <= 0 || screen <= 0) {
            return pxVal;
        }
        int value = (int) ((long) pxVal * screen / design);
        return Math.max(1, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{pxVal=" + pxVal + ", baseWidth=" + baseWidth + ", baseHeight=" + baseHeight + '}';
    }
}
