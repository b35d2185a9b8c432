/*
 * Holds a metronome play cell built from cell_metronome_paly_view and exposes its high and low dot
 * image views.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class MetronomePlayViewHolder extends ViewHolderBase {

    public ImageView highDot,lowDot;

    /**
     * The layout and view ids match the high-variant holder, so both produce the same cell.
     */
    public MetronomePlayViewHolder(int index, ViewGroup parent) {
        super(R.layout.cell_metronome_paly_view, parent);

        highDot = (ImageView) findView(R.id.dot_high);
        lowDot = (ImageView) findView(R.id.dot_low);

    }
}
