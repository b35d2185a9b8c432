package com.quanevan.tyty.inst.ui.memorizeWords;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * The answer options of a word being learnt: one cell a word's meaning, one of them the word's
 * own (the highlight position). Once an option is marked answered the right option turns green
 * and a wrong pick red; while the options are interactive the right one is shown from the start.
 */
public class WordsOptionAdapter extends BaseQuickAdapter<Word, BaseViewHolder> {

    private final boolean largeScreen;
    private final BaseActivity activity;
    private int correctPosition = -1;
    private int highlightPosition = -1;
    private int answeredPosition = -1;
    private boolean interactive;

    public WordsOptionAdapter(boolean largeScreen, BaseActivity activity) {
        super(null);
        this.largeScreen = largeScreen;
        this.activity = activity;
    }

    /** The right option; -1 clears it (and the answer) for a new word, the highlight then tells it. */
    public void setCorrectPosition(int position) {
        correctPosition = position;
        answeredPosition = -1;
        notifyDataSetChanged();
    }

    /** The right option, as set or as highlighted. */
    public int getCorrectPosition() {
        return correctPosition >= 0 ? correctPosition : highlightPosition;
    }

    /** The option that is the word's own meaning. */
    public void setHighlightPosition(int position) {
        highlightPosition = position;
        notifyDataSetChanged();
    }

    /** Whether the right option shows before an answer is given. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        notifyDataSetChanged();
    }

    /** The option picked: the right one is shown, and the pick when wrong. */
    public void markAnswered(int position) {
        answeredPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        TextView option = new TextView(activity == null ? parent.getContext() : activity);
        option.setGravity(Gravity.CENTER);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeScreen ? 22 : 16);
        option.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(option);
    }

    @Override
    protected void convert(BaseViewHolder helper, Word item) {
        TextView option = (TextView) helper.itemView;
        option.setText(TextUtils.isEmpty(item.oneLineChinese) ? item.chinese : item.oneLineChinese);
        int position = helper.getAdapterPosition();
        boolean answered = answeredPosition >= 0;
        if ((answered || interactive) && position == getCorrectPosition()) {
            SkinUtils.setTextColor(option, R.color.ls_color_green);
        } else if (answered && position == answeredPosition) {
            SkinUtils.setTextColor(option, R.color.ls_color_red);
        } else {
            SkinUtils.setTextColor(option, R.color.ls_color_black);
        }
    }
}
