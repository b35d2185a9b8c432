/*
 * Picker item with an integer value and display text, zero-padded to two digits by default: 7
 * shows as "07".
 */
package app.picker;

public class NumberPickerItem extends PickerItemBase<Integer> {

    public NumberPickerItem(int value) {
        this("%02d", value);
    }

    public NumberPickerItem(String format, int value){
        super();
        this.value = value;
        this.text = String.format(format, value);
    }

    /**
     * The string here is a suffix, not a format: (5, "min") shows "05min".
     */
    public NumberPickerItem(int value, String format){
        super();
        this.value = value;
        this.text = String.format("%02d%s", value, format);
    }
}
