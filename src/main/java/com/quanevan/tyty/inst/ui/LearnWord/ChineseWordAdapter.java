/*
 * Shows Chinese words in a RecyclerView, each item with its phonetic text above the word, in a
 * mode fixed by the constructor. In read-only mode items only display. In select mode a click
 * toggles the word in a selection list and shows a check mark. In delete mode a delete button
 * removes the word. Every change goes through notifySelectionChanged, which hands the selection to
 * whichever listener was supplied and redraws all items. The adapter keeps the caller's list
 * object itself, so removals and clearAll change that list directly.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.SoundEffects;

public class ChineseWordAdapter extends RecyclerView.Adapter<ChineseWordAdapter.ChineseWordHolder> {
    private List<ChineseWord> words;
    /**
     * Matched with contains and remove, so which entry counts as selected depends on ChineseWord
     * equality.
     */
    private List<ChineseWord> selectedWords = new ArrayList<>();
    private OnWordsSelectedListener selectListener;
    private boolean readOnly;
    private boolean deletable;
    private OnWordsChangedListener changeListener;



    /**
     * Delete-mode constructor. Every word starts selected, so onWordsChanged reports the remaining
     * words after each removal. With deletable false, items are selectable and all of them start
     * selected.
     */
    public ChineseWordAdapter(List<ChineseWord> words, boolean deletable, OnWordsChangedListener changeListener) {
        this.words = words;
        this.deletable = deletable;
        this.changeListener = changeListener;
        selectedWords.addAll(words);
    }

    /**
     * Display constructor. With readOnly false, the items become selectable, but there is no
     * listener to notify.
     */
    public ChineseWordAdapter(List<ChineseWord> list, boolean readOnly) {
        this.words = list;
        this.readOnly = readOnly;
    }

    /**
     * Empties the caller's list as well as the selection, then reports the empty selection and
     * redraws.
     */
    public void clearAll(){
        words.clear();
        selectedWords.clear();
        notifySelectionChanged();
    }

    /**
     * List.remove drops only the first equal entry, so a word listed twice stays in the list once.
     */
    public void removeWord(ChineseWord word){
        words.remove(word);
        if(selectedWords.contains(word)){
            selectedWords.remove(word);
        }
        notifySelectionChanged();
    }



    /**
     * Select-mode constructor. Nothing starts selected, and each toggle reports the whole
     * selection to the listener.
     */
    public ChineseWordAdapter(List<ChineseWord> words, OnWordsSelectedListener listener){
        this.words = words;
        this.selectListener = listener;
    }

    /**
     * Tapping a selected word deselects it, and tapping an unselected one appends it, so the
     * selection keeps tap order.
     */
    public void toggleSelect(ChineseWord word){
        if(selectedWords == null){
            selectedWords = new ArrayList<>();
        }
        if(selectedWords.contains(word)){
            selectedWords.remove(word);
        }else{
            selectedWords.add(word);
        }
        notifySelectionChanged();
    }

    /**
     * Both listeners receive the live selectedWords list itself, not a copy. Every item is then
     * redrawn, because any item's check mark may have changed.
     */
    public void notifySelectionChanged() {
        Log.i("LearnWordAdapter", "onSelectWordFinishListener size: " + selectedWords.size());
        if(selectListener != null){
            selectListener.onWordsSelected(selectedWords);
        }
        if(changeListener != null){
            changeListener.onWordsChanged(selectedWords);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // There is a single view type, so all items share one layout.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ChineseWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chinese_word_item_layout, parent,false);
        return new ChineseWordHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChineseWordHolder holder, int position) {
        ChineseWord word = words.get(position);
        holder.titleTv.setText(word.getChinesePhonetic());
        holder.titleTv.setIncludeFontPadding(false);
        holder.contentTv.setText(word.getWord());
        holder.contentTv.setIncludeFontPadding(false);
        // Read-only items stop after their text is set: no click handler is attached and the
        // buttons keep the layout's visibility.
        if (readOnly) {
            return;
        }
        if(!deletable){
            // The listener captures this position's word, so a recycled holder gets a new listener
            // for the word it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClickTracker.onClick(v);
                    SoundEffects soundManager = AppBootstrap.soundManager;
                    if (soundManager != null) {
                        soundManager.playClick();
                    }

                    toggleSelect(word);
                }
            });
            // Selection shows only through chooseBtn: visible with the select icon for chosen
            // words, GONE otherwise.
            if(selectedWords.contains(word)){
                holder.chooseBtn.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(holder.chooseBtn, R.drawable.icon_dictation_select);
            }else{
                holder.chooseBtn.setVisibility(View.GONE);
            }

        }else {
            holder.deleteBtn.setVisibility(words.contains(word)? View.VISIBLE : View.GONE );
            // removeWord updates both lists and redraws everything, so later positions are rebound
            // from the shortened list.
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClickTracker.onClick(v);
                    removeWord(word);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return words != null? words.size() : 0;
    }

    /**
     * Holds the four child views, looked up once per inflated item.
     */
    static class ChineseWordHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView contentTv;
        ColorFiltImageView chooseBtn;
        ColorFiltImageView deleteBtn;

        public ChineseWordHolder(@NonNull View itemView) {
            super(itemView);

            chooseBtn = (ColorFiltImageView) itemView.findViewById(R.id.choose_btn);
            deleteBtn = (ColorFiltImageView) itemView.findViewById(R.id.delete_btn);
            titleTv = (TextView) itemView.findViewById(R.id.base_title_top);
            contentTv = (TextView) itemView.findViewById(R.id.base_content);


        }
    }



    /**
     * Called with the live selection after each toggle, removal or clear.
     */
    public interface OnWordsSelectedListener{
        void onWordsSelected(List<ChineseWord> words);
    }

    /**
     * Called with the live selection after each change; the delete-mode constructor sets it.
     */
    public interface OnWordsChangedListener{
        void onWordsChanged(List<ChineseWord> words);
    }

    /**
     * Copies the given words into the selection and redraws without calling either listener. The
     * argument must not be null, since its size is logged first.
     */
    public void setSelectedWords(List<ChineseWord> words){
        Log.i("LearnWordAdapter", "setSelectedChineseWord size: " + words.size());
        selectedWords.clear();
        selectedWords.addAll(words);
        this.notifyDataSetChanged();
    }


}
