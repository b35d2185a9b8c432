/*
 * Callback for the assignment date dialog, extending the base homework listener with a due-date
 * option choice.
 */
package com.quanevan.tyty.inst.customView.Assign;

import app.homework4.HomeworkDialogListener;

public interface iSetCWDateValueListener  extends HomeworkDialogListener{
    public enum kOption{
        kToday,
        kTomarrow,
        kWeekly,
        kMonth,
        kCustom
    }

    void selectOption(kOption option);
}
