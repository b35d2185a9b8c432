/*
 * Base picker item storing display text and a typed value that subclasses set.
 */
package app.picker;

public class PickerItemBase<PICKER_DATA_TYPE> implements PickerItem<PICKER_DATA_TYPE> {
    protected String text;
    protected PICKER_DATA_TYPE value;

    @Override
    public String getText() {
        return text;
    }
    public PICKER_DATA_TYPE getValue() {
        return value;
    }
}
