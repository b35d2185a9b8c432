package ho;

import android.view.View;
import android.view.ViewGroup;

/**
 * The top margin, parsed from android:layout_marginTop; AutoLayoutInfo.e sets it.
 */
public class MarginTopAttr extends AutoAttr {

    public MarginTopAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrBit() {
        return MARGIN_TOP;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int value) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = value;
        }
    }
}
