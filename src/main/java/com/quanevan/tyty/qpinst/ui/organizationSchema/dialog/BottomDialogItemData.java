package com.quanevan.tyty.qpinst.ui.organizationSchema.dialog;

import androidx.annotation.ColorRes;

import com.quanevan.tyty.inst.R;

/**
 * One row of a bottom dialog (BottomDialogAdapter): its label and the colour resource the label is drawn in.
 */
public class BottomDialogItemData {
    public String itemName;
    @ColorRes
    public int itemColor = R.color.ls_color_black;
}
