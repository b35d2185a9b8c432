/*
 * Holder for a unit row. It inflates cell_list_unit_gate and exposes the unit name, an expand
 * arrow, a nested RecyclerView for the unit's gates and the unit's layout container. The arrow is
 * looked up with itemView.findViewById, the other views with findView4.
 */
package com.quanevan.tyty.inst.ui.word.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

public class UnitGateViewHolder extends ViewHolderBase {
    public TextView unitNameTv; // 单元名称
    public ImageView expandIv;
    public RecyclerView gateListRv;
    public AutoLinearLayout unitLayout;         // unit layout

    public UnitGateViewHolder(ViewGroup parent, int resLayout) {
        super(R.layout.cell_list_unit_gate, parent, resLayout);
        unitNameTv = findView4(R.id.tv_unit);
        expandIv = itemView.findViewById(R.id.iv_expand);
        gateListRv = findView4(R.id.rv_gate_list);
        unitLayout = findView4(R.id.all_unit);
    }


}
