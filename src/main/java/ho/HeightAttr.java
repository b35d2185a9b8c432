package ho;


/**
 * The layout height, parsed from android:layout_height.
 */
public class HeightAttr extends b_2 {

    public HeightAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

}
