package com.quanevan.tyty.inst.ui.memorizeWords.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.service.media.model.WordSpelling;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

/**
 * The letter tiles of a word to spell, in rows. Each tile shows one letter of the word (tiles of
 * special characters, which the learner does not place, are not shown); a tap hands the tile and
 * its letter to the listener, which selects or deselects it. resetLetters repaints every tile by
 * its letter's selected state.
 */
public class LetterLayout extends LinearLayout {

    public interface onItemClickListener {
        void onItemClick(TextView letterView, WordSpelling spelling);
    }

    private final List<TextView> letterViews = new ArrayList<>();
    private List<WordSpelling> letters;
    private boolean pad;

    public LetterLayout(Context context) {
        this(context, null);
    }

    public LetterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Large screens fit more tiles in a row. */
    public void setPad(boolean pad) {
        this.pad = pad;
    }

    public List<WordSpelling> getLetters() {
        return letters;
    }

    public void setLetters(List<WordSpelling> letters, onItemClickListener listener) {
        this.letters = letters;
        removeAllViews();
        letterViews.clear();
        if (letters == null) {
            return;
        }
        int perRow = pad ? 10 : 7;
        LinearLayout row = null;
        int inRow = 0;
        for (WordSpelling spelling : letters) {
            if (spelling.isSpecialCharacters) {
                continue;
            }
            if (row == null || inRow == perRow) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setGravity(Gravity.CENTER);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                inRow = 0;
            }
            TextView letterView = new TextView(getContext());
            letterView.setGravity(Gravity.CENTER);
            letterView.setText(spelling.str);
            letterView.setTag(spelling);
            letterView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(letterView, spelling);
                }
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(4, 4, 4, 4);
            row.addView(letterView, params);
            letterViews.add(letterView);
            paint(letterView, spelling.isSelected);
            inRow++;
        }
    }

    /** The tile of the letter at the given position in the word, or null. */
    public TextView findLetterView(int index) {
        for (TextView letterView : letterViews) {
            WordSpelling spelling = (WordSpelling) letterView.getTag();
            if (spelling.index == index) {
                return letterView;
            }
        }
        return null;
    }

    /** Repaints every tile by its letter's selected state. */
    public void resetLetters() {
        for (TextView letterView : letterViews) {
            paint(letterView, ((WordSpelling) letterView.getTag()).isSelected);
        }
    }

    private void paint(TextView letterView, boolean selected) {
        if (selected) {
            SkinUtils.setTextColor(letterView, R.color.ls_color_course_place_text);
            SkinUtils.setViewBackground(letterView, R.color.ls_color_4_alpha_white);
        } else {
            SkinUtils.setTextColor(letterView, R.color.ls_color_gray);
            SkinUtils.setViewBackground(letterView, R.color.ls_color_white);
        }
    }
}
