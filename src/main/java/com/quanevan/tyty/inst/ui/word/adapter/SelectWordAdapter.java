/*
 * RecyclerView adapter for word-selection groups, one WordItem per gate. Each row has a header
 * with title, check-all box and expand arrow, plus a flow layout of word tags. Selection state is
 * read from wordMap by gateId: the header box is checked when the stored entry has as many words
 * as the item, and a tag looks selected when its word is in the stored list. Clicks only toggle
 * flags on the WordItem and report through SelectWordCallback with the row's adapter position. The
 * adapter never writes to wordMap.
 */
package com.quanevan.tyty.inst.ui.word.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.media.model.WordItem;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.flowlayout.FlowLayout;
import com.quanevan.tyty.inst.customView.widget.flowlayout.TagFlowAdapter;
import com.quanevan.tyty.inst.customView.widget.flowlayout.TagFlowLayout;
import com.quanevan.tyty.inst.ui.base.BaseRecyclerAdapter;

import java.util.List;
import java.util.Map;

import resource.SkinUtils;
import tracking.ClickTracker;

public class SelectWordAdapter extends BaseRecyclerAdapter<WordItem, SelectWordAdapter.ViewHolder> {
    /**
     * Keyed by gateId; each value's words list holds the selected words for that gate, and a
     * missing key means none are selected. The map is held by reference, so changes made by its
     * owner show on the next bind.
     */
    protected Map<String, WordItem> wordMap;
    private SelectWordCallback callback;

    /**
     * callback may be null; each click handler checks before calling it.
     */
    public SelectWordAdapter(Map<String, WordItem> wordMap, SelectWordCallback callback) {
        this.wordMap = wordMap;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_word_whole_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // bind returns early on a null item, leaving the recycled views as they were.
        WordItem item = getItem(position);
        holder.bind(item);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i, @NonNull List<Object> list) {
        super.onBindViewHolder(viewHolder, i, list);
    }

    /**
     * gate is the row's adapter position, not the WordItem's gateId.
     */
    public interface SelectWordCallback {
        void onCheckedChanged(boolean checked, int gate);

        void onTagSelected(String word, int gate);

        void onExpandChanged(boolean expand, int gate);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View groupLayout;
        private TextView titleTv;
        public CheckBox checkAll;
        private ImageView expandIv;
        public TagFlowLayout tagFlowLayout;


        public ViewHolder(View itemView) {
            super(itemView);

            groupLayout = itemView.findViewById(R.id.layout_group);

            titleTv = itemView.findViewById(R.id.tv_gate);
            checkAll = itemView.findViewById(R.id.cb_check_all);
            expandIv = itemView.findViewById(R.id.iv_expand);
            // Starts in the expanded look. bind sets rotation, visibility and header
            // background from item.isExpand.
            expandIv.setRotation(180);

            tagFlowLayout = itemView.findViewById(R.id.word_flow_layout);
        }

        /**
         * item.isChecked is flipped, but the callback gets the CheckBox's own checked state, which
         * the platform has already toggled by the time the click listener runs.
         */
        private void onCheckClick(WordItem item, View v) {
            ClickTracker.onClick(v);

            // 更新数据
            item.isChecked = !item.isChecked;

            // 回调接口
            if (callback != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is no longer
                // bound to a position.
                callback.onCheckedChanged(checkAll.isChecked(), getAdapterPosition());
            }
        }


        private void onExpandClick(WordItem item, View v) {
            ClickTracker.onClick(v);

            // 更新数据
            item.isExpand = !item.isExpand;

            // 回调接口
            if (callback != null) {
                callback.onExpandChanged(item.isExpand, getAdapterPosition());
            }

            // Applies the same three visuals as bind right away, so the row changes without
            // waiting for a rebind: expanded gives a 180° arrow, visible tags and the half header
            // background.
            if (item.isExpand) {
                expandIv.setRotation(180);
                tagFlowLayout.setVisibility(View.VISIBLE);
                groupLayout.setBackgroundResource(R.drawable.select_word_item_header_bg_half);
            }else {
                expandIv.setRotation(0);
                tagFlowLayout.setVisibility(View.GONE);
                groupLayout.setBackgroundResource(R.drawable.select_word_item_header_bg);
            }
        }

        /**
         * Only reports the tapped word; the tag's look is not changed here and comes from
         * selectedWords when the tag is drawn or selected again. Returns true to the flow layout's
         * click listener.
         */
        private boolean onTagClick(FlowTagAdapter adapter, View view, int position, FlowLayout parent) {
            String word = adapter.getItem(position);

            if (callback != null) {
                callback.onTagSelected(word, getAdapterPosition());
            }
            return true;
        }

        void bind(WordItem item) {
            if (item == null) {
                return;
            }

            // Only word counts are compared: a stored entry with 3 words against an item with 5
            // leaves the box unchecked, while 5 against 5 checks it.
            WordItem preSelected = wordMap.get(item.gateId);

            checkAll.setChecked(preSelected != null && preSelected.words.size() == item.words.size());
            // Listeners are set again on each bind so a recycled holder acts on the item it now
            // shows.
            checkAll.setOnClickListener(v -> onCheckClick(item, v));
            expandIv.setOnClickListener(v -> onExpandClick(item, v));
            expandIv.setRotation(item.isExpand ? 180 : 0);
            tagFlowLayout.setVisibility(item.isExpand ? View.VISIBLE : View.GONE);
            groupLayout.setBackgroundResource(item.isExpand
                    ? R.drawable.select_word_item_header_bg_half : R.drawable.select_word_item_header_bg);

            titleTv.setText(item.gateName);

            titleTv.setTypeface(Typeface.DEFAULT_BOLD);

            // A new tag adapter is built on each bind. It gets the stored words list itself, or
            // null when the gate has no entry.
            FlowTagAdapter adapter = new FlowTagAdapter(item.words,
                    preSelected == null ? null : preSelected.words);
            tagFlowLayout.setAdapter(adapter);
            tagFlowLayout.setOnTagClickListener((view, position, parent) -> onTagClick(adapter, view, position, parent));

        }
    }


    /**
     * Draws each word as a tag. The selected look (selected icon, theme-colored outline and text)
     * is decided by membership in selectedWords; a null list means every tag looks unselected.
     */
    class FlowTagAdapter extends TagFlowAdapter<String> {

        private List<String> selectedWords;

        public FlowTagAdapter(List<String> words, List<String> selectedWords) {
            super(words);
            this.selectedWords = selectedWords;
        }

        /**
         * Inflates a new view for each word. The word is stored as the TextView's tag so
         * onSelected can look it up again.
         */
        @Override
        public View getView(FlowLayout parent, int position, String word) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_word_child_item, parent, false);

            ImageView selectIcon = view.findViewById(R.id.iv_select_icon);
            TextView wordTv = view.findViewById(R.id.tv_word);

            wordTv.setText(word);
            wordTv.setTag(word);

            boolean isSelected = selectedWords != null && selectedWords.contains(word);

            wordTv.setSelected(isSelected);
            if (isSelected) {
                selectIcon.setBackground(SkinUtils.getDrawable(R.drawable.ls_words_selected_icon));
                wordTv.setBackground(ShapeDrawableUtils.createOutlineDrawable(12, SkinUtils.getColor(R.color.ls_color_theme)));

            } else {
                selectIcon.setBackground(SkinUtils.getDrawable(R.drawable.ls_words_unselected_icon));
                wordTv.setBackground(ShapeDrawableUtils.createOutlineDrawable(12, SkinUtils.getColor(R.color.ls_color_light)));
            }

            wordTv.setTextColor(ContextCompat.getColor(view.getContext(), isSelected ? R.color.ls_color_theme : R.color.ls_color_light));

            return view;
        }

        /**
         * Does not force the selected look. It re-checks selectedWords, so a word that is not in
         * the list keeps the unselected look.
         */
        @Override
        public void onSelected(int position, View view) {
            ImageView selectIcon = view.findViewById(R.id.iv_select_icon);
            TextView wordTv = view.findViewById(R.id.tv_word);

            String word = (String) wordTv.getTag();

            boolean isSelected = selectedWords != null && selectedWords.contains(word);

            wordTv.setSelected(isSelected);
            if (isSelected) {
                selectIcon.setBackground(SkinUtils.getDrawable(R.drawable.ls_words_selected_icon));
                wordTv.setBackground(ShapeDrawableUtils.createOutlineDrawable(12, SkinUtils.getColor(R.color.ls_color_theme)));

            } else {
                selectIcon.setBackground(SkinUtils.getDrawable(R.drawable.ls_words_unselected_icon));
                wordTv.setBackground(ShapeDrawableUtils.createOutlineDrawable(12, SkinUtils.getColor(R.color.ls_color_light)));
            }

            wordTv.setTextColor(ContextCompat.getColor(view.getContext(), isSelected ? R.color.ls_color_theme : R.color.ls_color_light));

        }

        /**
         * Always applies the unselected look, whatever selectedWords holds.
         */
        @Override
        public void onUnselected(int position, View view) {
            ImageView selectIcon = view.findViewById(R.id.iv_select_icon);
            TextView wordTv = view.findViewById(R.id.tv_word);

            wordTv.setSelected(false);
            selectIcon.setBackground(SkinUtils.getDrawable(R.drawable.ls_words_unselected_icon));
            wordTv.setBackground(ShapeDrawableUtils.createOutlineDrawable(12, SkinUtils.getColor(R.color.ls_color_light)));
            wordTv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.ls_color_light));

        }
    }

}
