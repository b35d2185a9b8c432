package com.quanevan.tyty.inst.ui.LearnWord;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.inst.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dictation.DictationWordDialog;
import resource.SkinUtils;
import welleren.LearnWordMainView;

/**
 * Chinese word dictation's main screen: the words of a book, by element and lesson
 * (LearnWordMainView). Without a book id the first volume of the first grade is shown. The
 * count of the words picked opens them in DictationWordDialog; a change there or the end of a
 * dictation (message 87) hands the selection back to the list.
 */
public class LWordMainActivity extends BaseActivity {

    private static final String KEY_BOOK_ID = "kBookId";

    private LearnWordMainView mainView;

    public static void start(BaseActivity activity, String bookId) {
        Intent intent = new Intent(activity, LWordMainActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        mainView = new LearnWordMainView(this, getIntent().getStringExtra(KEY_BOOK_ID));
        mainView.createViewIn(root);
        TextView count = findViewById(R.id.choose_text_num);
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> showCount(count));
        count.setOnClickListener(v -> new DictationWordDialog(this, selection()).show());
        registerCallback(87, (id, words) -> mainView.setWordsByGroup((Map<String, List<ChineseWord>>) words));
    }

    /** The words picked, by lesson id (none before the first list is shown). */
    private Map<String, List<ChineseWord>> selection() {
        Map<String, List<ChineseWord>> words = mainView.getWordsByGroup();
        return words != null ? words : new HashMap<>();
    }

    /** The count of the words picked; a word's tap redraws its grid, so each layout pass sets it. */
    private void showCount(TextView count) {
        int size = 0;
        for (List<ChineseWord> words : selection().values()) size += words.size();
        String text = String.format(SkinUtils.getString(R.string.button_select_word_count_s), size);
        if (!text.contentEquals(count.getText())) count.setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainView != null) {
            mainView.release2();
            mainView = null;
        }
    }
}
