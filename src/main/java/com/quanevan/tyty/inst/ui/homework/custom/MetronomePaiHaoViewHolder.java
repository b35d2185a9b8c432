/*
 * Holds one metronome item cell and exposes the text view that shows its value.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class MetronomePaiHaoViewHolder extends ViewHolderBase {

    public TextView paiHaoText ;

    public MetronomePaiHaoViewHolder(int index, ViewGroup parent) {
        super(R.layout.cell_metronome_paihao_item, parent);

        // show_paihao is the only view this holder looks up.
        paiHaoText = (TextView) findView(R.id.show_paihao);
    }
}
