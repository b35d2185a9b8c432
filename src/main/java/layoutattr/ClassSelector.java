package layoutattr;

import android.view.View;
import android.view.ViewGroup;

import ho.a_2;

/**
 * The top margin (MarginTopAttr); AutoLayoutInfo.e sets it.
 */
public class ClassSelector extends a_2 {

    public ClassSelector(int pxVal, int baseWidth, int baseHeight) {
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
