package layout;

import android.widget.LinearLayout;

/**
 * The toolbar's name for the header layout parameters.
 */
public final class LayoutParamsFactory {
    private LayoutParamsFactory() {
    }

    public static LinearLayout.LayoutParams createIconButtonParams() {
        return HeaderParams.iconButtonParams();
    }
}
