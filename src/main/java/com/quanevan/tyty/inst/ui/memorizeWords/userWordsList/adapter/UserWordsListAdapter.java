/*
 * Multi-type adapter for a user's word lists. It has time-header rows (type 1) and word rows (type
 * 0), plus an edit mode that swaps each row's play and arrow controls for a checkbox. The word
 * rows also show study-round and "grasp" tags. setEditMode changes the shared editMode flag and
 * rebinds every row. getCheckedWords and getCheckedCount read the check state held on each Word.
 * listType, fixed in the constructor, decides whether round tags appear.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.social.model.eReciteWordLexiconGraspJoinType;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import word.WordImageListener;

import java.util.ArrayList;
import java.util.List;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

import tracking.ClickTracker;

public class UserWordsListAdapter extends BaseMultiItemQuickAdapter<Word, BaseViewHolder> {

    private WordImageListener listener;
    private boolean editMode;
    private String listType;

    /**
     * listType is a string that eWordListType.isReviewingWords checks on each bind.
     */
    public UserWordsListAdapter(List<Word> data, String listType) {
        super(data);
        this.listType = listType;
        addItemType(0, R.layout.user_word_list_item_layout);
        addItemType(1, R.layout.user_word_list_time_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Word word) {
        // Header rows only set their time text; everything below applies to word rows only.
        if (baseViewHolder.getItemViewType() == 1) {
            TextView tvTitle = baseViewHolder.getView(R.id.time);
            tvTitle.setText(word.adapterTitleTime);
        } else {
            ViewGroup viewGroup = baseViewHolder.getView(R.id.root_content);
            ViewStyleHelper.setSolidGradientBackground(viewGroup, SkinUtils.getColor(R.color.ls_color_white), AppBootstrap.appRuntime.dimenScaler.scaleX(12));
            ImageView ivPlay = baseViewHolder.getView(R.id.iv_play);
            ViewGroup flPlay = baseViewHolder.getView(R.id.fl_play);
            ViewGroup flCheck = baseViewHolder.getView(R.id.fl_check);
            View view = baseViewHolder.getView(R.id.view_line);
            TextView tvWord = baseViewHolder.getView(R.id.tv_word);
            TextView tvChines = baseViewHolder.getView(R.id.tv_chines);
            TextView tvPhonetic = baseViewHolder.getView(R.id.tv_phonetic);
            ImageView ivArrows = baseViewHolder.getView(R.id.arrows_icon);
            TextView xueTag = baseViewHolder.getView(R.id.tv_xue_tag);
            ViewStyleHelper.setStrokedBackground(xueTag, SkinUtils.getColor(R.color.ls_color_white), AppBootstrap.appRuntime.dimenScaler.scaleX(6), AppBootstrap.appRuntime.dimenScaler.scaleX(1), SkinUtils.getColor(R.color.ls_color_theme));
            TextView pollingTag = baseViewHolder.getView(R.id.tv_polling_tag);

            // Rounds 1 to 3 map to their round strings; 0, negative and larger values clear the
            // text, so recycled rows never keep an old round.
            if (word.getStudyRound() == 0) {
                pollingTag.setText("");
            }else if (word.getStudyRound() == 1) {
                pollingTag.setText(SkinUtils.getString(R.string.description_round_one));
            }else if (word.getStudyRound() == 2) {
                pollingTag.setText(SkinUtils.getString(R.string.description_round_two));
            }else if (word.getStudyRound() == 3) {
                pollingTag.setText(SkinUtils.getString(R.string.description_round_three));
            }else {
                pollingTag.setText("");
            }

            ivPlay.setVisibility(TextUtils.isEmpty(word.audio) ? View.INVISIBLE : View.VISIBLE);
            flPlay.setOnClickListener(v -> onPlayClick(word, ivPlay, v));
            view.setVisibility(word.hasWrong ? View.VISIBLE : View.GONE);
            tvWord.setText(word.word);
            tvChines.setText(word.oneLineChinese);
            CheckBox checkBox = baseViewHolder.getView(R.id.hn_checkbox);
            // The checkbox is set from word.check on every bind, so scrolling keeps each word's
            // selection.
            checkBox.setChecked(word.check);
            tvPhonetic.setText(TextUtils.isEmpty(word.phonetic) ? "" : word.phonetic);
            // Has to run on every bind, because edit mode can change between binds and recycled
            // views keep their old visibility.
            updateItemVisibility(flPlay, flCheck, ivArrows, pollingTag);
            // The tag shows only when the join type string equals grasp's toString exactly; null
            // or any other value hides it.
            if (TextUtils.equals(word.reciteWordLexiconGraspJoinType, eReciteWordLexiconGraspJoinType.grasp.toString())) {
                xueTag.setVisibility(View.VISIBLE);
            } else {
                xueTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a new list on each call by scanning all data. It keeps checked entries whose type is
     * 0, the number registered for the word-row layout, so header rows never count even if they
     * are checked.
     */
    public List<Word> getCheckedWords() {
        List<Word> selectList = new ArrayList<>();
        List<Word> data = getData();
        for (Word word : data) {
            if (word.check && word.type == 0) {
                selectList.add(word);
            }
        }
        return selectList;
    }

    /**
     * notifyDataSetChanged rebinds every row, so updateItemVisibility applies the new mode to all
     * visible items.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Costs a full scan and a new list on every call.
     */
    public int getCheckedCount() {
        return getCheckedWords().size();
    }

    private void updateItemVisibility(ViewGroup flPlay, ViewGroup flCheck, ImageView arrowsIcon, TextView tvPollingTag) {
        flPlay.setVisibility(editMode ? View.GONE : View.VISIBLE);
        flCheck.setVisibility(editMode ? View.VISIBLE : View.GONE);
        arrowsIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // The polling tag depends only on the list type, not on edit mode, so it stays visible in
        // edit mode for review lists.
        tvPollingTag.setVisibility(eWordListType.isReviewingWords(listType) ? View.VISIBLE : View.GONE);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setListener(WordImageListener listener) {
        this.listener = listener;
    }

    /**
     * Tracks every tap, but calls the listener only when one is set and the word has audio.
     */
    private void onPlayClick(Word word, ImageView ivPlay, View view) {
        ClickTracker.onClick(view);

        if (listener != null && !TextUtils.isEmpty(word.audio)) {
            listener.onPlayClick(ivPlay, word);
        }
    }
}
