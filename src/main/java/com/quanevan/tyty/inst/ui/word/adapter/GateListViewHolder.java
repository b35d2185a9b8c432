/*
 * Row holder for one gate. It inflates cell_list_gate through ViewHolderBase, passing parent and
 * resLayout along, and exposes the gate name TextView.
 */
package com.quanevan.tyty.inst.ui.word.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class GateListViewHolder extends ViewHolderBase {
    public TextView gateNameTv; // 关卡名称

    public GateListViewHolder(ViewGroup parent, int resLayout) {
        super(R.layout.cell_list_gate, parent, resLayout);
        gateNameTv = findView4(R.id.tv_gate);
    }

}
