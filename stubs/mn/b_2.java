// Stand-in for SmartRefreshLayout 1.x: how a header or footer moves with the content (SpinnerStyle), under the name the code imports.
package mn;

/**
 * a is the style's index in i, the table that an XML attribute value picks from.
 */
public class b_2 {

    /** Moves with the content. */
    public static final b_2 c = new b_2(0);
    /** Stays behind the content. */
    public static final b_2 f = new b_2(1);
    /** Scales with the pull. */
    public static final b_2 g = new b_2(2);

    public static final b_2[] i = {c, f, g};

    public final int a;

    private b_2(int a) {
        this.a = a;
    }
}
