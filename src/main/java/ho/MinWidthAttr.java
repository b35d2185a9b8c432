package ho;

import android.view.View;
import android.widget.TextView;

/**
 * The minimum width.
 */
public class MinWidthAttr extends AutoAttr {

    public MinWidthAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrBit() {
        return MIN_WIDTH;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int value) {
        view.setMinimumWidth(value);
        if (view instanceof TextView) {
            ((TextView) view).setMinWidth(value);
        }
    }
}
