package com.quanevan.tyty.inst.ui.LearnWord;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;

import welleren.LearnWordMainView;

/**
 * Chinese word dictation's main screen: the words of a book, by element and lesson
 * (LearnWordMainView). Without a book id the first volume of the first grade is shown.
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
