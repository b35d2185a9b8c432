package com.quanevan.tyty.qpinst.customView.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.coursemodel.CourseOption;

/**
 * A search box that suggests the given items by title as the user types. Picking a suggestion, or submitting the
 * text, reports the item whose title matches (exactly, else the first that contains the text) or null, with the text
 * typed.
 */
public class AutoCompleteSearchView extends FrameLayout {

    public interface OnSearchListener {
        void onSearch(CourseOption selected, String inputText);
    }

    private final AutoCompleteTextView inputView;
    private List<CourseOption> items = new ArrayList<>();
    private OnSearchListener listener;

    public AutoCompleteSearchView(Context context) {
        this(context, null);
    }

    public AutoCompleteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputView = new AutoCompleteTextView(context);
        inputView.setSingleLine(true);
        inputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        inputView.setThreshold(1);
        inputView.setOnItemClickListener((parent, view, position, id) -> search(String.valueOf(parent.getItemAtPosition(position))));
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param items the searchable items; their titles are the suggestions
     * @param hint  the text shown while the box is empty
     */
    public void setup(Context context, List<CourseOption> items, String hint, OnSearchListener listener) {
        this.items = items != null ? items : new ArrayList<>();
        this.listener = listener;
        inputView.setHint(hint);
        List<String> titles = new ArrayList<>();
        for (CourseOption item : this.items) {
            titles.add(item.title == null ? "" : item.title);
        }
        inputView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, titles));
    }

    private void search(String input) {
        if (listener != null) {
            listener.onSearch(find(input.trim()), input);
        }
    }

    private CourseOption find(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        for (CourseOption item : items) {
            if (input.equals(item.title)) {
                return item;
            }
        }
        for (CourseOption item : items) {
            if (item.title != null && item.title.contains(input)) {
                return item;
            }
        }
        return null;
    }
}
