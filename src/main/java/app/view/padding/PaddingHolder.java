/*
 * Holds four padding values. Right and bottom can only be read, and top and left can only be
 * written.
 */
package app.view.padding;

public class PaddingHolder {
    private int paddingLeft;
    private int paddingTop;
    private int paddingBottom;
    private int paddingRight;

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

}
