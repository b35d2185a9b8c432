/*
 * Holds the option labels and current selection for an answer-card question and shows them in a
 * RecyclerView through a RecyclerViewBinder, with this panel acting as both page loader and holder
 * binder. setQuestionType rebuilds the labels: consecutive letters from 'A' for single and
 * multiple choice, or the two judge strings for judgement, clearing the selection either way. Each
 * binder.refresh leads to loadPage, which re-creates the divider for the current label count and
 * hands back the shared labels list. Checkbox clicks edit the selection according to the question
 * type. getLabels and getSelected return the live lists themselves, not copies.
 */
package answercard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.answercard.eQuestionType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.ui.live.answercard.AnswerCardViewholder;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.paging.ViewHolderBinder;

import app.session.ListCallback;
import app.session.PagedLoader;

public class AnswerOptionsPanel implements PagedLoader<String>, ViewHolderBinder<String, AnswerCardViewholder> {

    private RecyclerView recyclerView;
    private RecyclerViewBinder<String, AnswerCardViewholder> binder;
    private String[] judgeOptions = {"right", "wrong"};
    /**
     * Option letters are computed as offsets from this character, so option index 2 becomes 'C'.
     */
    private char firstLabel = 'A';
    /**
     * Counts only letter options. The judgement labels do not change it.
     */
    private int optionCount = 4;
    private List<String> labels = new ArrayList<>();
    private List<String> selected = new ArrayList<>();
    private boolean readOnly;
    private eQuestionType questionType = eQuestionType.singleChoice;
    private LSDividerItemDecoration itemDecoration;
    private int dividerSize;

    public AnswerOptionsPanel(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        binder = new RecyclerViewBinder<String, AnswerCardViewholder>(context, recyclerView, null, 1, 1);
        binder.setup(this, this, -1);
    }

    /**
     * Removes the previous decoration first so that repeated loads do not stack dividers.
     * dividerSize is scaled through dimenScaler.scaleX, so it must be set before the next load to
     * take effect.
     */
    private void applyDivider() {
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }

        itemDecoration = new LSDividerItemDecoration(
                0,
                AppBootstrap.appRuntime.dimenScaler.scaleX(dividerSize),
                0);
        itemDecoration.configure(labels.size(), true, true, false);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void setOptionCount(int optionCount) {
        // Clears both lists before refilling, so any earlier selection is lost. For example, a
        // count of 3 yields A, B and C.
        this.optionCount = optionCount;
        labels.clear();
        selected.clear();
        for (int i = 0; i < this.optionCount; i++) {
            labels.add(String.valueOf((char) (firstLabel + i)));
        }
        binder.refresh();
    }

    private void setJudgeOptions() {
        labels.clear();
        selected.clear();
        labels.addAll(Arrays.asList(judgeOptions));
        binder.refresh();
    }

    public void addOption() {
        // Caps the options at seven, A through G. For example, with four options A–D, the next
        // label is 'A'+4 = 'E' and the count becomes 5.
        if (optionCount < 7) {
            labels.add(String.valueOf((char) (firstLabel + optionCount)));
            optionCount++;
            binder.refresh();
        }
    }

    public void removeOption() {
        // Never drops below two labels. The removed label is also taken out of the selection so
        // the selection cannot refer to a missing option.
        if (labels.size() > 2) {
            String last = labels.get(labels.size() - 1);
            labels.remove(last);
            selected.remove(last);
            optionCount--;
            binder.refresh();
        }
    }

    public void setQuestionType(eQuestionType type, int optionCount) {
        questionType = type;

        switch (type) {
            case singleChoice:
            case multipleChoice:
                setOptionCount(optionCount);
                break;
            case judgement:
                setJudgeOptions();
                break;
            default:
                break;
        }
    }

    @Override
    public void bindHolder(AnswerCardViewholder holder, int position, String label) {
        // The click listener captures this row's label, so each checkbox toggles its own option.
        holder.answerCheckBox.setText(LiveBasePresenter.formatOption(label));
        holder.answerCheckBox.setChecked(selected.contains(String.valueOf(label)));
        holder.answerCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                switch (questionType) {
                    //这里没有break
                    case singleChoice:
                    case judgement:
                        // For example, with [B] selected, clicking C gives [C], and clicking C
                        // again empties the selection.
                        if (selected.contains(label)) {
                            selected.remove(label);
                        } else {
                            selected.clear();
                            selected.add(label);
                        }
                        break;
                    case multipleChoice:
                        // Multiple choice toggles each label on its own, so [A] followed by a
                        // click on C gives [A, C].
                        if (selected.contains(label)) {
                            selected.remove(label);
                        } else {
                            selected.add(label);
                        }
                        break;
                    default:
                        break;
                }
                // Redraws the rows so every checkbox matches the updated selection, including any
                // option that was deselected when the selection was replaced.
                binder.notifyDataChanged();
            }
        });
    }

    @Override
    public void loadPage(int startPosition, int pageSize, ListCallback<String> dataCallback) {
        // Runs on every refresh, so the divider always matches the current number of labels.
        applyDivider();
        dataCallback.onDataLoaded(labels, null);
    }

    @Override
    public AnswerCardViewholder createHolder(ViewGroup parent, int viewType) {
        // readOnly is read only when holders are created, so enableReadOnly has to be called
        // before the list first builds its rows.
        return new AnswerCardViewholder(parent, viewType, readOnly);
    }

    public eQuestionType getQuestionType() {
        return questionType;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<String> getSelected() {
        return selected;
    }

    public void enableReadOnly() {
        this.readOnly = true;
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }
}
