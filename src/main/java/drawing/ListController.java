package drawing;

/**
 * Hears the changes of one doodle item: the item calls it with the number of the property that
 * changed (see DoodleItem's PROPERTY_ constants).
 */
public interface ListController {
    void onPropertyChanged(int property);
}
