/*
 * Tracks which words in the fragment's list are checked, and keeps three things in step: the check
 * flag on each row, the "selected" counter text and the select-all checkbox. Two modes share this
 * state. In normal mode selectedWords holds the checked words. After select-all, the counter is
 * the loader's total minus selectedWordTexts, which holds the texts of words unchecked since then.
 * onWordClick updates both lists and every row with the same text, then refreshState recomputes
 * the counter and checkbox for the mode that allSelected indicates. Words are matched by their
 * text, not by object identity.
 */
package app.wordlist2;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.fragment.UserWordsListBaseFragment;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;
import tracking.ClickTracker;

public class WordCheckHelper {

    /**
     * Checked words in normal mode, with at most one entry per word text because addSelected skips
     * texts already present.
     */
    public List<Word> selectedWords = new ArrayList<>();
    /**
     * Texts of words unchecked while in select-all mode; refreshCountFromTotal subtracts its size
     * from the total.
     */
    public List<String> selectedWordTexts = new ArrayList<>();
    public final CheckBox selectAllBox;
    /**
     * True from the moment the user turns select-all on until it is turned off or reset; it
     * decides how refreshState counts.
     */
    public boolean allSelected;
    private final TextView countView;
    private UserWordsListBaseFragment fragment;

    /**
     * @param root 父布局
     */
    public WordCheckHelper(View root, UserWordsListBaseFragment fragment) {
        this.fragment = fragment;
        // The click listener sits on the container rather than on the checkbox, so toggleSelectAll
        // flips the checkbox itself.
        root.findViewById(R.id.ll_check).setOnClickListener(this::onSelectAllClick);
        selectAllBox = root.findViewById(R.id.hn_checkbox);
        countView = root.findViewById(R.id.tv_check_num);
    }

    private void addSelected(Word word) {
        if (!isSelected(word)) {
            selectedWords.add(word);
        }
    }

    private void addSelectedText(Word word) {
        if (!selectedWordTexts.contains(word.word)) {
            selectedWordTexts.add(word.word);
        }
    }

    /**
     * 全选
     */
    private void selectAll() {
        selectedWordTexts.clear();
        // Only rows of type 0 are checked; other row types keep their flag and are not added to
        // selectedWords.
        for (Word word : fragment.adapter.getData()) {
            if (word.type == 0) {
                word.check = true;
                addSelected(word);
            }
        }
        fragment.adapter.notifyDataSetChanged();
        // The counter shows the loader's total rather than the number of rows in the adapter.
        countView.setText(String.format(SkinUtils.getString(R.string.tips_yxc_number), fragment.wordsLoader.getTotal()));
    }

    private void toggleSelectAll() {
        // Reads the state before inverting it: an unchecked box becomes checked and runs
        // selectAll, a checked one runs deselectAll.
        boolean cur = selectAllBox.isChecked();
        allSelected = !cur;
        selectAllBox.setChecked(allSelected);
        if (selectAllBox.isChecked()) {
            selectAll();
        } else {
            deselectAll();
        }
    }

    private void onSelectAllClick(View v) {
        ClickTracker.onClick(v);
        toggleSelectAll();
    }

    /**
     * 基于总词数刷新选中数量：
     * 选中数量 = 总词数 - 已取消选中的词语数；
     * 若选中数量等于总词数且总词数大于 0，则全选 checkbox 为 true，否则为 false。
     */
    private void refreshCountFromTotal() {
        int selected = 0;
        try {
            // getTotal returns text; a non-numeric value throws, is caught, and the counter then
            // shows 0.
            int total = Integer.parseInt(fragment.wordsLoader.getTotal());
            // Holds the selected count: with a total of 50 and 3 unchecked texts it is 47 and the
            // box stays unchecked; with none unchecked it is 50 and the box is checked.
            int unselected = total - selectedWordTexts.size();
            selected = unselected;
            boolean shouldCheck = unselected == Integer.parseInt(fragment.wordsLoader.getTotal()) && total > 0;
            selectAllBox.setChecked(shouldCheck);
        } catch (Exception e) {
            e.printStackTrace();
        }
        countView.setText(String.format(SkinUtils.getString(R.string.tips_yxc_number), selected));
    }

    private void deselectAll() {
        // Only selectedWords is cleared here; selectedWordTexts keeps its entries until the next
        // selectAll clears it.
        selectedWords.clear();
        for (Word word : fragment.adapter.getData()) {
            if (word.type == 0) {
                word.check = false;
            }
        }
        fragment.adapter.notifyDataSetChanged();
        countView.setText(String.format(SkinUtils.getString(R.string.tips_yxc_number), "0"));
    }

    public void reset() {
        // Leaves select-all mode before clearing, so later refreshState calls count selectedWords
        // instead of the total.
        allSelected = false;
        selectAllBox.setChecked(allSelected);
        deselectAll();
    }

    /**
     * 点击单词时切换其选中状态
     */
    public void onWordClick(BaseQuickAdapter adapter, View view, int position) {
        Word clickWord = fragment.adapter.getData().get(position);
        // check still holds the state before the click. A checked word is being unchecked, so its
        // text is recorded for select-all mode and it leaves selectedWords; an unchecked word does
        // the reverse.
        if (clickWord.check) {
            addSelectedText(clickWord);
            removeSelected(clickWord);
        } else {
            removeSelectedText(clickWord);
            addSelected(clickWord);
        }
        // Every row sharing the clicked text flips together, which keeps duplicate rows consistent
        // with the lists, since those match by text.
        for (int i = 0; i < fragment.adapter.getData().size(); i++) {
            Word cur = fragment.adapter.getData().get(i);
            if (TextUtils.equals(cur.word, clickWord.word)) {
                cur.check = !cur.check;
                fragment.adapter.notifyItemChanged(i);
            }
        }
        refreshState();
    }

    public void refreshState() {
        if (allSelected) {
            refreshCountFromTotal();
        } else {
            countView.setText(String.format(SkinUtils.getString(R.string.tips_yxc_number), selectedWords.size()));
            try {
                int total = Integer.parseInt(fragment.wordsLoader.getTotal());
                // Compares the total with the adapter's checked count, so the box turns on only
                // when both agree and the total is at least one.
                if (total == fragment.adapter.getCheckedCount() && total > 0) {
                    selectAllBox.setChecked(true);
                } else {
                    selectAllBox. setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据 一个 Word 对象 移除 原来的相同 Word
     *
     * @param oldWord
     */
    public void removeSelected(Word oldWord) {
        // Walks backwards so removing by index does not skip the element that shifts into the
        // freed slot; every entry with the same text is removed.
        for (int i = selectedWords.size() - 1; i >= 0; i--) {
            Word cur = selectedWords.get(i);
            if (TextUtils.equals(oldWord.word, cur.word)) {
                selectedWords.remove(i);
            }
        }
    }

    public boolean isSelected(Word oldWord) {
        for (Word cur : selectedWords) {
            // TextUtils.equals also treats two null texts as equal.
            if (TextUtils.equals(oldWord.word, cur.word)) {
                return true;
            }
        }
        return false;
    }

    public void removeSelectedText(Word word) {
        selectedWordTexts.remove(word.word);
    }
}
