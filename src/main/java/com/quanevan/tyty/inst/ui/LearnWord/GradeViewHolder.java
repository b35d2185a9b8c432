package com.quanevan.tyty.inst.ui.LearnWord;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

/**
 * One grade of the dictation material picker: the grade's name, selected while it is the chosen
 * grade.
 */
public class GradeViewHolder extends ViewHolderBase {
    public TextView gradeView;

    public GradeViewHolder(ViewGroup parent, int viewType) {
        super(R.layout.item_dictation_grade, parent, viewType);
        this.gradeView = findView4(R.id.item_dictation_grade);
    }
}
