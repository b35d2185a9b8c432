package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.tyty.inst.ui.books.PublicMetrialActivity;

/**
 * Switches the book bound for synchronous learning: the public material lists in their
 * select-to-bind mode, titled with the book bound now. Picking a book binds it as the public book
 * the main page's synchronous learning area opens.
 */
public class SyncLearningSwitchBookActivity extends PublicMetrialActivity {

    private static final String titleExtra = ".BoundTitle";

    public static void launch(BaseActivity activity, String contentId, String title) {
        Intent intent = new Intent(activity, SyncLearningSwitchBookActivity.class);
        // The same extras PublicMetrialActivity reads: the lists bind the chosen book.
        intent.putExtra("selectsync", true);
        intent.putExtra("bindtype", eBindType.Public_Book);
        intent.putExtra(titleExtra, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra(titleExtra);
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
    }
}
