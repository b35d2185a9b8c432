package doodle;

/**
 * Interface for doodle items that support selection and hit testing.
 */
public interface SelectableItem extends DoodleItem {
    /**
     * containsPoint and intersects each take a single point. The item decides its own hit area.
     */
    boolean containsPoint(float docX, float docY);
    void setSelected(boolean value);
    boolean intersects(float docX, float docY);
    boolean isResizable();
}
