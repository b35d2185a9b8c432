package ho;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The maximum width of a TextView or ImageView.
 */
public class MaxWidthAttr extends AutoAttr {

    public MaxWidthAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrBit() {
        return MAX_WIDTH;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int value) {
        if (view instanceof TextView) {
            ((TextView) view).setMaxWidth(value);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setMaxWidth(value);
        }
    }
}
