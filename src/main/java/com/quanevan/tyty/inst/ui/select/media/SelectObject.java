package com.quanevan.tyty.inst.ui.select.media;

/**
 * An item of a generic selector; isSelected marks the picked ones.
 */
public class SelectObject {

    public boolean isSelected;
}
