package ho;

import layoutattr.ServiceCallback;


/**
 * The layout width, parsed from android:layout_width.
 */
public class WidthAttr extends ServiceCallback {

    public WidthAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

}
