package ui.indicator;

/**
 * How a page indicator looks and where it stands: the number of pages, the current page and how
 * far the pager has slid towards the next, the dot style and slide animation, and the sizes and
 * colours of the normal and the selected dot.
 */
public class IndicatorOptions {

    /** Horizontal (0) or vertical (1). */
    private int orientation;
    /** The dot shape, as the vpi_style attribute gives it. */
    private int indicatorType;
    /** The slide animation, as the vpi_slide_mode attribute gives it. */
    private int animationType;
    private int count;
    private int currentPosition;
    private float progress;
    private float normalSize;
    private float selectedSize;
    private float spacing;
    private float padding;
    private int unselectedColor;
    private int selectedColor;
    private boolean showOnSingle;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setStyle(int indicatorType) {
        this.indicatorType = indicatorType;
    }

    public int getIndicatorType() {
        return indicatorType;
    }

    public void setSlideMode(int animationType) {
        this.animationType = animationType;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void setNormalColor(int color) {
        this.unselectedColor = color;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public void setCheckedColor(int color) {
        this.selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /** The normal dot's size, then the selected dot's. */
    public void setSliderSize(float normalSize, float selectedSize) {
        this.normalSize = normalSize;
        this.selectedSize = selectedSize;
    }

    public float getNormalSize() {
        return normalSize;
    }

    public float getSelectedSize() {
        return selectedSize;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public float getPadding() {
        return padding;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public void setShowOnSingle(boolean showOnSingle) {
        this.showOnSingle = showOnSingle;
    }

    public boolean isShowOnSingle() {
        return showOnSingle;
    }
}
