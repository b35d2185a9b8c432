/*
 * Thin launcher that moves its start arguments through intent extras and hands them to a
 * UserWordsPage, which builds its view inside a full-size frame container. All list behaviour is
 * in that page; this activity only passes options along.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.userwords.UserWordsPage;

public class UserWordsListActivity extends ViewBaseActivity {

    /**
     * Shortcut that opens the list with type lexiconCollect.
     */
    public static void startDefault(BaseActivity activity, String userId, boolean hideOptionButton, boolean reciteWordLexiconCollect) {
        start(activity, userId, hideOptionButton, reciteWordLexiconCollect, eWordListType.lexiconCollect);
    }
    public static void start(BaseActivity activity, String userId, boolean hideOptionButton, boolean reciteWordLexiconCollect, eWordListType type) {
        Intent intent = new Intent(activity, UserWordsListActivity.class);
        // These keys, including the spelling "hindOptionButton", have to match the reads in
        // onCreate; otherwise the values silently fall back to their defaults.
        intent.putExtra("hindOptionButton", hideOptionButton);
        intent.putExtra("showChallenge", reciteWordLexiconCollect);
        intent.putExtra("user_id", userId);
        // The enum is stored as its string form and passed on to the page unparsed.
        intent.putExtra("eWordListType", type.toString());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean isHindOptionButton = intent.getBooleanExtra("hindOptionButton", false);
        boolean isReciteWordLexiconCollect = intent.getBooleanExtra("showChallenge", false);
        String userId = intent.getStringExtra("user_id");
        String eWordListType = intent.getStringExtra("eWordListType");
        // The page receives the host activity and the four extras, with false for any missing flag
        // and null for a missing string.
        new UserWordsPage(getHostActivity(), userId, isHindOptionButton, isReciteWordLexiconCollect, eWordListType).createViewIn(createFrameContainerNoMargin());
    }

}
