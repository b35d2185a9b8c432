/*
 * Holds a metronome play cell from cell_metronome_paly_view and exposes its high and low dot
 * images for callers to update.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class MetronomePlayHighViewHolder extends ViewHolderBase {

    /**
     * Both dots come from the same cell layout.
     */
    public ImageView highDot,lowDot;

    public MetronomePlayHighViewHolder(int index, ViewGroup parent) {
        super(R.layout.cell_metronome_paly_view, parent);

        highDot = (ImageView) findView(R.id.dot_high);
        lowDot = (ImageView) findView(R.id.dot_low);

    }
}
