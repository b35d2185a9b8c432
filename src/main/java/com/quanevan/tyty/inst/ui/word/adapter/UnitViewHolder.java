/*
 * Holder for a unit heading row. It inflates cell_list_unit through ViewHolderBase and exposes
 * only the unit name TextView.
 */
package com.quanevan.tyty.inst.ui.word.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class UnitViewHolder extends ViewHolderBase {
    public TextView unitNameTv; // 单元名称

    public UnitViewHolder(ViewGroup parent, int resLayout) {
        super(R.layout.cell_list_unit, parent, resLayout);
        unitNameTv = findView4(R.id.tv_unit);
    }


}
