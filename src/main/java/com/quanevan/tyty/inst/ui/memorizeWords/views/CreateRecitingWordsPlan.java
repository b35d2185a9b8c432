package com.quanevan.tyty.inst.ui.memorizeWords.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import wheel.adapter.OnSizeChangedListener;

/**
 * The two wheels of a word-learning plan: words a day on the left, and on the right how many days
 * (or rounds) that takes for the whole book. The two lists share their indexes, so turning either
 * wheel turns the other to the same row; the listener is then told the row and the right wheel's
 * value. A plan being edited starts on its current words a day.
 */
public class CreateRecitingWordsPlan extends LinearLayout {

    private final NumberPicker wordsWheel;
    private final NumberPicker daysWheel;
    private List<Integer> wordCounts = new ArrayList<>();
    private List<Integer> dayCounts = new ArrayList<>();
    private OnSizeChangedListener listener;
    private boolean creating;

    public CreateRecitingWordsPlan(Context context) {
        this(context, null);
    }

    public CreateRecitingWordsPlan(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        wordsWheel = new NumberPicker(context);
        daysWheel = new NumberPicker(context);
        wordsWheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        daysWheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(wordsWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(daysWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        wordsWheel.setOnValueChangedListener((picker, oldVal, newVal) -> onRowPicked(newVal, daysWheel));
        daysWheel.setOnValueChangedListener((picker, oldVal, newVal) -> onRowPicked(newVal, wordsWheel));
    }

    /** True while a new plan is made, false while an existing one is edited. */
    public void setState(boolean creating) {
        this.creating = creating;
    }

    public void setListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    /** The rows of a new plan; the wheels start on the first row. */
    public void setData(List<Integer> wordCounts, List<Integer> dayCounts) {
        fill(wordCounts, dayCounts, 0);
    }

    /** The rows of a plan being edited; the wheels start on the row of currentWordCount. */
    public void setEditData(List<Integer> wordCounts, List<Integer> dayCounts, int currentWordCount) {
        int row = creating || wordCounts == null ? 0 : Math.max(0, wordCounts.indexOf(currentWordCount));
        fill(wordCounts, dayCounts, row);
    }

    private void fill(List<Integer> words, List<Integer> days, int row) {
        wordCounts = words == null ? new ArrayList<>() : words;
        dayCounts = days == null ? new ArrayList<>() : days;
        setRows(wordsWheel, wordCounts, row);
        setRows(daysWheel, dayCounts, row);
    }

    private static void setRows(NumberPicker wheel, List<Integer> values, int row) {
        wheel.setDisplayedValues(null);
        if (values.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            return;
        }
        String[] labels = new String[values.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(values.get(i));
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.min(row, labels.length - 1));
    }

    private void onRowPicked(int row, NumberPicker other) {
        if (other.getValue() != row) {
            other.setValue(row);
        }
        if (listener != null && row < dayCounts.size()) {
            listener.onSizeChanged(row, dayCounts.get(row));
        }
    }
}
