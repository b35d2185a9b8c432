package layoutattr;

import android.view.View;
import android.view.ViewGroup;

import ho.a_2;

/**
 * The layout width (WidthAttr); AutoLayoutInfo.f sets it.
 */
public class ServiceCallback extends a_2 {

    public ServiceCallback(int pxVal, int baseWidth, int baseHeight) {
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
