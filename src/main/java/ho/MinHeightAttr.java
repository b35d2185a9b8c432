package ho;

import android.view.View;
import android.widget.TextView;

/**
 * The minimum height.
 */
public class MinHeightAttr extends AutoAttr {

    public MinHeightAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrBit() {
        return MIN_HEIGHT;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int value) {
        view.setMinimumHeight(value);
        if (view instanceof TextView) {
            ((TextView) view).setMinHeight(value);
        }
    }
}
