package ho;

import android.view.View;
import android.view.ViewGroup;

/**
 * The layout height (HeightAttr); AutoLayoutInfo.c sets it.
 */
public class b_2 extends a_2 {

    public b_2(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrBit() {
        return HEIGHT;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int value) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.height = value;
        }
    }
}
