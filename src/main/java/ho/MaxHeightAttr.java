package ho;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The maximum height of a TextView or ImageView.
 */
public class MaxHeightAttr extends AutoAttr {

    public MaxHeightAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrBit() {
        return MAX_HEIGHT;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int value) {
        if (view instanceof TextView) {
            ((TextView) view).setMaxHeight(value);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setMaxHeight(value);
        }
    }
}
