package ho;

import layoutattr.ClassSelector;


/**
 * The top margin, parsed from android:layout_marginTop.
 */
public class MarginTopAttr extends ClassSelector {

    public MarginTopAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

}
