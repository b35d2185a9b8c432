// Stand-in for AndroidX percentlayout (not served): the share of its parent's size a child asks for.
package androidx.percentlayout.widget;

public class PercentLayoutHelper {

    /** The shares (0 to 1) of the parent's width and height; 0 or less for none. */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
    }
}
