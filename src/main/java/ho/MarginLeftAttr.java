package ho;


/**
 * The left margin, parsed from android:layout_marginLeft.
 */
public class MarginLeftAttr extends e_2 {

    public MarginLeftAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

}
