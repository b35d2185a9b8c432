package com.quanevan.tyty.inst.ui.homework.custom;

/**
 * Something that offers a titled options dialog, with isAvailable reporting whether it can be
 * used.
 */
public interface MaterialSource {

    public boolean isAvailable();

    public String getTitle();

    public void showOptions();

}
