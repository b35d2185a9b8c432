/*
 * Binds Word items into list rows and highlights the one row whose position equals
 * selectedPosition. That row gets the theme text color, a gray background and a visible blue line;
 * the others get light text, no background and a hidden line. Each bind resets the background and
 * line first, so a recycled holder loses any old highlight.
 */
package com.quanevan.tyty.inst.ui.word.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import ui.paging.ViewHolderBinder;
import resource.SkinUtils;

public class WordListRvItem implements ViewHolderBinder<Word, WordListRvItem.WordListViewHolder> {
    /**
     * Starts at 0, so the first row is highlighted until a caller changes it.
     */
    private int selectedPosition = 0;

    @Override
    public void bindHolder(WordListViewHolder holder, int position, Word data) {
        boolean isSelected = position == selectedPosition;

        holder.wordTv.setText(data.word);
        holder.wordTv.setTextColor(SkinUtils.getColor(isSelected ? R.color.ls_color_theme : R.color.ls_color_light));
        holder.wordTv.setBackground(null);
        holder.blueLine.setVisibility(View.GONE);

        if (isSelected) {
            holder.wordTv.setBackgroundResource(R.color.ls_color_course_bg_gray);
            holder.blueLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public WordListViewHolder createHolder(ViewGroup parent, int itemType) {
        return new WordListViewHolder(parent, itemType);
    }

    /**
     * Only stores the value. Rows show the new highlight when bindHolder runs for them again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    public class WordListViewHolder extends ViewHolderBase {
        public TextView wordTv;
        public View blueLine;

        public WordListViewHolder(ViewGroup parent, int resLayout) {
            super(R.layout.cell_changeword, parent, resLayout);
            wordTv = findView4(R.id.word_child_tv);
            blueLine = findView4(R.id.v_word_child_blue_line);
        }
    }
}
