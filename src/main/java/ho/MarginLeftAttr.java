package ho;

import android.view.View;
import android.view.ViewGroup;

/**
 * The left margin, parsed from android:layout_marginLeft; AutoLayoutInfo.d sets it.
 */
public class MarginLeftAttr extends AutoAttr {

    public MarginLeftAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrBit() {
        return MARGIN_LEFT;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int value) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = value;
        }
    }
}
