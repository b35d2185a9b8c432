package com.quanevan.tyty.inst.customView.pickerView.lib;

/**
 * The wheel of the app's date and option pickers. The picker builders hand its divider style on to the
 * wheels they build: FILL draws the divider lines across the whole wheel, WRAP only under the text,
 * PARCEL draws a rounded box around the selected row.
 */
public class WheelView {

    public enum DividerType {
        FILL,
        WRAP,
        PARCEL
    }
}
