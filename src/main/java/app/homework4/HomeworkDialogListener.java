/*
 * Callback interface with a primary action, a toggle that returns a boolean, and a cancel action;
 * its four string resource ids are implicitly public static final constants.
 */
package app.homework4;

import com.quanevan.tyty.inst.R;

public interface HomeworkDialogListener {
    int qssjSubHint = R.string.description_qssj_sub;
    int jzsjSubHint = R.string.description_jzsj_sub;
    int lDian3nulHint = R.string.description_l_dian_3nul;
    int essd3nulHint = R.string.description_essd_3nul;

    void onPrimaryAction();

    boolean onToggle(boolean on);

    void onCancel();
}
