/*
 * Cell holder for a lesson word: ViewHolderBase inflates cell_ng_lesson_word for the given parent
 * and index, and the constructor then looks up the photo image, the voice icon and the word text
 * view.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class NgWordViewHolder extends ViewHolderBase {
    public ImageView photoImg;
    public ImageView voiceImg;
    public TextView textImg;

    public NgWordViewHolder(ViewGroup parent, int index) {
        super(R.layout.cell_ng_lesson_word, parent, index);

        this.photoImg = ((ImageView) this.findView4(R.id.cell_word_photo_img));
        this.voiceImg = ((ImageView) this.findView4(R.id.cell_word_voice_img));
        this.textImg = ((TextView) this.findView4(R.id.cell_word_text_img));
    }
}
