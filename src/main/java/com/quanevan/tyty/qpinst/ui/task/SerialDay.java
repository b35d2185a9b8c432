package com.quanevan.tyty.qpinst.ui.task;

/**
 * One day in the day strip of the serial task screen (AssignSerialTaskMainActivity): its label, and whether tasks
 * are set on it.
 */
public class SerialDay {
    public String label;
    public boolean selected;

    public SerialDay(String label) {
        this.label = label;
    }
}
