/*
 * Holds the views of one local audio list cell, inflated from cell_local_audio: the audio name,
 * the author, and a selection icon. Callers fill these views directly.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class LocalAudioViewHolder extends ViewHolderBase {

    public TextView audioNameView ;
    public TextView audioAuthorView ;
    public ColorFiltImageView selectIcon ;

    /**
     * The index is forwarded to the base constructor together with the layout and the parent.
     */
    public LocalAudioViewHolder(int index, ViewGroup parent) {
        super(R.layout.cell_local_audio, parent, index);
        audioNameView = (TextView) findView(R.id.audio_name);
        audioAuthorView = (TextView) findView(R.id.audio_author);
        selectIcon = (ColorFiltImageView) findView(R.id.select_iv);
    }
}
