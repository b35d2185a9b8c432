package com.quanevan.tyty.inst.ui.homework.custom;

/**
 * Something that offers a titled options dialog, with isAvailable reporting whether it can be
 * used.
 */
public interface MaterialSource {

    public boolean isAvailable();

    public String getTitle();

    public void showOptions();

    // The task page asks under these names: edit tools shown while available, the add button
    // opening the options, the title as the help line.
    default boolean isEditable() {
        return isAvailable();
    }

    default boolean isOperable() {
        return isAvailable();
    }

    default void onAddClick() {
        showOptions();
    }

    default String getHelpText() {
        return getTitle();
    }

}
