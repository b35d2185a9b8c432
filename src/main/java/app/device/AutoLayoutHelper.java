/*
 * Computes pixel attributes that scale with the screen for the direct children of one ViewGroup.
 * The static parseAttributes reads a child's XML attributes, keeps only the supported ones given
 * in px, and wraps each in an attribute object together with the base width and height. The result
 * is stored by LayoutParams that implement AutoLayoutParams. Later, applyLayout on a helper bound
 * to the parent refreshes the shared AutoLayoutConfig and lets each stored info fill its view. The
 * config is initialized once, by the first helper ever constructed.
 */
package app.device;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.R;

import ho.HeightAttr;
import ho.MarginAttr;
import ho.MarginBottomAttr;
import ho.MarginLeftAttr;
import ho.MarginRightAttr;
import ho.MarginTopAttr;
import ho.MaxHeightAttr;
import ho.MaxWidthAttr;
import ho.MinHeightAttr;
import ho.MinWidthAttr;
import ho.PaddingAttr;
import ho.PaddingBottomAttr;
import ho.PaddingLeftAttr;
import ho.PaddingRightAttr;
import ho.PaddingTopAttr;
import ho.TextSizeAttr;
import ho.WidthAttr;
import io.AutoLayoutConfig;

public class AutoLayoutHelper {

    /**
     * The only ViewGroup whose children applyLayout visits; grandchildren are not reached.
     */
    private final ViewGroup parent;

    /**
     * Shared by every helper instance, so the context passed to init is that of the first host
     * that constructs a helper.
     */
    private static AutoLayoutConfig config;

    public AutoLayoutHelper(ViewGroup host) {
        this.parent = host;
        // The null check makes initialization happen once per process, not once per host.
        if (config == null)
            initConfig(host);
    }

    private void initConfig(ViewGroup host) {
        config = AutoLayoutConfig.getInstance();
        config.init(host.getContext());
    }

    /**
     * The order is binding: getIndex in parseAttributes returns positions in this array, and the
     * switch cases 0 to 16 assume exactly this order, e.g. position 8 is layout_margin.
     */
    private static final int[] SUPPORTED_ATTRS = {
            android.R.attr.textSize,
            android.R.attr.padding,
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom,
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            android.R.attr.layout_margin,
            android.R.attr.layout_marginLeft,
            android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom,
            android.R.attr.maxWidth,
            android.R.attr.maxHeight,
            android.R.attr.minWidth,
            android.R.attr.minHeight
    };

    //single attribute format
    private static final int TAG = 0;
    /**
     * The low four bits of a dimension's data hold its unit; TAG 0 equals
     * TypedValue.COMPLEX_UNIT_PX, so only px values pass isDimension.
     */
    private static final int UNIT = 0xf;
    private static final int UNIT_SHIFT = 0;

    private static int getUnitType(int value) {
        // The shift of 0 and mask 0xf extract the unit; data whose low nibble is 1 (dip) yields 1
        // and is rejected.
        return value >> UNIT_SHIFT & UNIT;
    }

    /**
     * check the value is a dimension given in px
     */
    private static boolean isDimension(TypedValue value) {
        // peekValue gives null for an attribute without a value, and values such as match_parent
        // are integers rather than TYPE_DIMENSION, so both are skipped and keep their normal
        // meaning.
        return value != null && value.type == TypedValue.TYPE_DIMENSION &&
                getUnitType(value.data) == TAG;
    }


    /**
     * Returns an info holding one attribute object per px dimension that is set; when no supported
     * px attribute is set, the info is empty but not null.
     */
    public static com.zhy.autolayout.AutoLayoutInfo parseAttributes(Context context, AttributeSet attrs) {

        com.zhy.autolayout.AutoLayoutInfo layoutInfo = new com.zhy.autolayout.AutoLayoutInfo();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoLayout_Layout);
        // A base of 0 stands for an absent layout_auto_basewidth or layout_auto_baseheight and is
        // handed on unchanged to every attribute object.
        int baseWidth = array.getInt(R.styleable.AutoLayout_Layout_layout_auto_basewidth, 0);
        int baseHeight = array.getInt(R.styleable.AutoLayout_Layout_layout_auto_baseheight, 0);
        // The first TypedArray is recycled before the second is obtained, so each is released
        // exactly once.
        array.recycle();

        array = context.obtainStyledAttributes(attrs, SUPPORTED_ATTRS);

        // Only attributes actually present in the XML or style are counted, so unset ones never
        // reach the switch.
        int len = array.getIndexCount();
        for (int i = 0; i < len; i++) {
            int index = array.getIndex(i);
            if (!isDimension(array.peekValue(index)))
                //if not dimens the continue
                continue;
            int pxVal = 0;
            try {
                // The float px size is truncated to an int offset; a value that cannot be read is
                // skipped rather than failing the whole parse.
                pxVal = array.getDimensionPixelOffset(index, 0);
            } catch (Exception e) {
                continue;
            }

            // The index is a position in SUPPORTED_ATTRS, and each case creates the attribute
            // object for that position with the same pixel value and bases.
            switch (index) {
                case 0://textsize
                    layoutInfo.addAttr(new TextSizeAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 1://padding
                    layoutInfo.addAttr(new PaddingAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 2://padding_left
                    layoutInfo.addAttr(new PaddingLeftAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 3://padding_top
                    layoutInfo.addAttr(new PaddingTopAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 4://padding_right
                    layoutInfo.addAttr(new PaddingRightAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 5://padding_bottom
                    layoutInfo.addAttr(new PaddingBottomAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 6://layout_width
                    layoutInfo.addAttr(new WidthAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 7://layout_height
                    layoutInfo.addAttr(new HeightAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 8://layout_margin
                    layoutInfo.addAttr(new MarginAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 9://layout_margin_left
                    layoutInfo.addAttr(new MarginLeftAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 10://layout_margin_top
                    layoutInfo.addAttr(new MarginTopAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 11://layout_margin_right
                    layoutInfo.addAttr(new MarginRightAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 12://layout_margin_bottom
                    layoutInfo.addAttr(new MarginBottomAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 13://max width
                    layoutInfo.addAttr(new MaxWidthAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 14://max height
                    layoutInfo.addAttr(new MaxHeightAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 15://min width
                    layoutInfo.addAttr(new MinWidthAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 16://min height
                    layoutInfo.addAttr(new MinHeightAttr(pxVal, baseWidth, baseHeight));
                    break;
                default:
                    break;
            }
        }


        array.recycle();
        // Building the message calls toString on every parse, but it is printed only when
        // AutoLayoutLog.debug is set.
        AutoLayoutLog.log(" getAutoLayoutInfo " + layoutInfo.toString());

        return layoutInfo;

    }

    public void applyLayout() {
        // The local instance shadows the static field; refresh runs before any child is filled, so
        // every child is scaled from the same state.
        AutoLayoutConfig config = AutoLayoutConfig.getInstance();
        config.refresh();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Children whose LayoutParams do not implement the interface, or return null info,
            // keep their sizes untouched.
            if (lp instanceof AutoLayoutParams) {
                com.zhy.autolayout.AutoLayoutInfo layoutInfo = ((AutoLayoutParams) lp).getAutoLayoutInfo();
                if (layoutInfo != null) {
                    layoutInfo.fillAttrs(view);
                }
            }
        }
    }

    /**
     * Implemented by LayoutParams to carry the info from parseAttributes to applyLayout.
     */
    public interface AutoLayoutParams {
        com.zhy.autolayout.AutoLayoutInfo getAutoLayoutInfo();
    }
}
