/*
 * Binds each Word to a row of user_word_list_item_layout for the book word list. A row shows the
 * word, its one-line Chinese meaning and its phonetic, a play icon when the word has audio, and a
 * line when the word is marked wrong. Taps on the play area are tracked and passed to a
 * WordImageListener set by the owner.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import word.WordImageListener;

import java.util.List;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

import tracking.ClickTracker;

public class BookWordsListAdapter extends BaseQuickAdapter<Word, BaseViewHolder> {
    private WordImageListener listener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Word word) {
        ViewGroup viewGroup = baseViewHolder.getView(R.id.root_content);
        ViewStyleHelper.setSolidGradientBackground(viewGroup, SkinUtils.getColor(R.color.ls_color_white), AppBootstrap.appRuntime.dimenScaler.scaleX(12));
        ImageView ivPlay = baseViewHolder.getView(R.id.iv_play);
        ViewGroup flPlay = baseViewHolder.getView(R.id.fl_play);
        View view = baseViewHolder.getView(R.id.view_line);
        TextView tvWord = baseViewHolder.getView(R.id.tv_word);
        TextView tvChines = baseViewHolder.getView(R.id.tv_chines);
        TextView tvPhonetic = baseViewHolder.getView(R.id.tv_phonetic);
        View ivArrows = baseViewHolder.getView(R.id.arrows_icon);

        // INVISIBLE rather than GONE keeps the play icon's space, so rows with and without audio
        // line up.
        ivPlay.setVisibility(TextUtils.isEmpty(word.audio) ? View.INVISIBLE : View.VISIBLE);
        // The listener sits on the larger fl_play container, but the small ivPlay image is what
        // goes to the callback.
        flPlay.setOnClickListener(v -> onPlayClick(word, ivPlay, v));
        view.setVisibility(word.hasWrong ? View.VISIBLE : View.GONE);
        tvWord.setText(word.word);
        tvChines.setText(word.oneLineChinese);
        // An empty or null phonetic becomes "", so a recycled row never shows the previous word's
        // phonetic.
        tvPhonetic.setText(TextUtils.isEmpty(word.phonetic) ? "" : word.phonetic);
        // The arrow is hidden on every row; this list has no detail view.
        ivArrows.setVisibility(View.INVISIBLE);

    }


    public BookWordsListAdapter(@Nullable List<Word> data) {
        super(R.layout.user_word_list_item_layout, data);
    }


    public void setListener(WordImageListener listener) {
        this.listener = listener;
    }

    /**
     * Every tap is tracked. The listener is called only when one is set and the word has audio, so
     * a tap on an invisible icon with no audio does nothing else.
     */
    private void onPlayClick(Word word, ImageView ivPlay, View view) {
        ClickTracker.onClick(view);
        if (listener != null && !TextUtils.isEmpty(word.audio)) {
            listener.onPlayClick(ivPlay, word);
        }
    }
}
