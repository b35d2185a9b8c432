package com.quanevan.tyty.inst.ui.LearnWord;

import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.IExpandable;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.service.media.model.ChineseWordList;
import com.quanevan.service.media.model.ChineseWordbook;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The learn-word list: one row per lesson (a ChineseWordbook, opened and closed by
 * ChooseWordAdapter) and under it a grid of the lesson's words, where a tap selects a word.
 * The selected words are kept by lesson id; a lesson with none selected has no key.
 */
public class LearnWordAdapter extends ChooseWordAdapter {

    private final BaseActivity activity;
    private Map<String, List<ChineseWord>> wordsByGroup = new HashMap<>();

    public LearnWordAdapter(BaseActivity activity, List<IExpandable> items) {
        super();
        this.activity = activity;
        addItemType(ChineseWordbook.TYPE_LESSON, R.layout.learn_word_lesson_item);
        addItemType(ChineseWordList.TYPE_WORDS, R.layout.learn_word_list_item);
        for (IExpandable item : items) {
            getData().add((MultiItemEntity) item);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        super.convert(holder, item);
        if (item instanceof ChineseWordbook) {
            ChineseWordbook wordbook = (ChineseWordbook) item;
            holder.setText(R.id.tv_title, String.valueOf(wordbook.getPosition() + 1));
            ImageView arrow = holder.getView(R.id.iv_arrow);
            arrow.setImageResource(wordbook.isExpanded() ? R.drawable.ls_blue_arrow_down : R.drawable.ls_blue_arrow_right);
        } else if (item instanceof ChineseWordList) {
            bindWords(holder, (ChineseWordList) item);
        }
    }

    private void bindWords(BaseViewHolder holder, ChineseWordList wordList) {
        RecyclerView grid = holder.getView(R.id.recycler_view);
        grid.setLayoutManager(new GridLayoutManager(activity, 6));
        String lessonId = wordList.getParentId();
        List<ChineseWord> words = wordList.getWords() != null ? wordList.getWords() : new ArrayList<>();
        ChineseWordAdapter wordAdapter = new ChineseWordAdapter(words, selected -> {
            if (selected.isEmpty()) {
                wordsByGroup.remove(lessonId);
            } else {
                wordsByGroup.put(lessonId, new ArrayList<>(selected));
            }
        });
        List<ChineseWord> selected = wordsByGroup.get(lessonId);
        if (selected != null) {
            wordAdapter.setSelectedWords(selected);
        }
        grid.setAdapter(wordAdapter);
    }

    public Map<String, List<ChineseWord>> getWordsByGroup() {
        return wordsByGroup;
    }

    /** Replaces the selected words, by lesson id, and redraws the grids with them. */
    public void setWordsByGroup(Map<String, List<ChineseWord>> wordsByGroup) {
        this.wordsByGroup = wordsByGroup != null ? wordsByGroup : new HashMap<>();
        notifyDataSetChanged();
    }
}
