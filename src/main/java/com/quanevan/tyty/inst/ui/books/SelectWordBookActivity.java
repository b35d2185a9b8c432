package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.WordBookType;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.word.WordBookListFragment;

import app.callbacks2.WordBookCallback;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;

/**
 * The word books of one menu entry (a word book type, or the recently used books), to pick one
 * from (WordBookListFragment). Where the screen was opened from ("kFrom") decides what a pick
 * does: for a task the book goes to the listener the creator makes; from the home page or the
 * user's books the book is added and returned to the caller.
 */
public class SelectWordBookActivity extends ViewBaseActivity {

    private static final String KEY_FROM = "kFrom";
    private static final String KEY_CREATOR = "kActivityLisstenerCreator";
    private static final String KEY_MENU_TYPE = "kWordBookMenuType";
    private static final String KEY_RECENT = "kRecentFavorite";

    private WordBookListFragment listFragment;

    /** The books of every type, picked for the user's books from source. */
    public static void start(BaseActivity activity, String source, ActivityResultDispatcher.ResultCallback callback) {
        startForResult(activity, null, source, null, false, callback);
    }

    /** The books of menuType (the recently used ones when recentFavorite), picked for source. */
    public static void startForResult(BaseActivity activity, iActivityListenerCreator creator, String source, String menuType,
                                      boolean recentFavorite, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectWordBookActivity.class);
        if (creator != null) {
            intent.putExtra(KEY_CREATOR, creator);
        }
        intent.putExtra(KEY_FROM, source);
        intent.putExtra(KEY_MENU_TYPE, menuType);
        intent.putExtra(KEY_RECENT, recentFavorite);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra(KEY_FROM);
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(
                "vAssignTask".equals(source) ? R.string.title_assign_wordbook : R.string.title_select_wordbook)));

        WordBookType bookType = new WordBookType();
        bookType.wordBookType = getIntent().getStringExtra(KEY_MENU_TYPE);
        bookType.recentlyBook = getIntent().getBooleanExtra(KEY_RECENT, false);

        WordBookCallback assignCallback = null;
        iActivityListenerCreator creator = (iActivityListenerCreator) getIntent().getSerializableExtra(KEY_CREATOR);
        if (creator != null) {
            assignCallback = (WordBookCallback) creator.create(activityResultHelper);
        }
        listFragment = new WordBookListFragment(getHostActivity(), source == null ? "" : source, bookType, assignCallback);
        listFragment.createViewIn(createFrameContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listFragment != null) {
            listFragment.release2();
            listFragment = null;
        }
    }
}
