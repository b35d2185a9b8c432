package ho;

import android.view.View;
import android.view.ViewGroup;

/**
 * The layout width, parsed from android:layout_width; AutoLayoutInfo.f sets it.
 */
public class WidthAttr extends AutoAttr {

    public WidthAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrBit() {
        return WIDTH;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int value) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = value;
        }
    }
}
