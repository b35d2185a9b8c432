/*
 * Holds the layout values of one titled cell. Width and title are set once in the constructor,
 * while index and the x and y offsets start at zero and are filled in later through their setters.
 */
package cell;

public class CellMetrics {
    private int index;
    private float offsetX;
    private float offsetY;
    private float width;
    private String title;

    /**
     * No setter exists for width or title, so they keep the values given here.
     */
    public CellMetrics(float width,String title) {
        this.width = width;
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public float getOffsetX() {
        return offsetX;
    }
    public String getTitle() {
        return title;
    }

    public float getWidth() {
        return width;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

}
