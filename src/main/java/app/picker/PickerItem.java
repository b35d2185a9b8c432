/*
 * Contract for an item a picker displays by its text.
 */
package app.picker;

public interface PickerItem<PICKER_DATA_TYPE> {

    public String getText();

}
