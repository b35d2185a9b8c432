package com.quanevan.tyty.qpinst.ui.task;

/**
 * One day of a serial task model being edited (EditSerialTaskModelPresenter), numbered from 1; valid once the
 * server reports tasks on that day.
 */
public class DayCell extends DayItem {

    public DayCell(int day) {
        super(day);
    }
}
