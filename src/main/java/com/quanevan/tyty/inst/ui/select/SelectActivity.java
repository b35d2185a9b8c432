package com.quanevan.tyty.inst.ui.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.ui.books.add.SelectAddToCategory;

import app.bookselect.CategoryPickerPage;
import app.bookselect.SelectListener;
import ui.subview.PageNavigator;

/**
 * Picks shares to add to a category: a CategoryPickerPage over the listener that the launcher's
 * creator makes. A folder picked in the list opens as a page above it, and back goes down the pages
 * before it closes the screen. Opened either with a creator (launch) or on one folder
 * (startForFolder).
 */
public class SelectActivity extends BaseActivity {

    private static final String EXTRA_CREATOR = "kSelectCreator";
    private static final String EXTRA_TITLE = "kSelectTitle";
    private static final String EXTRA_FOLDER_ID = "kSelectFolderId";
    private static final String EXTRA_PARENT_FOLDER_ID = "kSelectParentFolderId";
    private static final String EXTRA_FROM_TYPE = "kSelectFromType";
    private static final String EXTRA_DUBBING_FOLDER = "kSelectDubbingFolder";

    private PageNavigator navigator;

    public static void launch(Activity activity, iSelectCreatorListener<SShare> creator, String title) {
        Intent intent = new Intent(activity, SelectActivity.class);
        intent.putExtra(EXTRA_CREATOR, creator);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    /** Opens the folder folderId (a share's mediaId) found in parentFolderId. */
    public static void startForFolder(BaseActivity activity, String folderId, String title, String fromType, String parentFolderId, boolean dubbingFolder) {
        Intent intent = new Intent(activity, SelectActivity.class);
        intent.putExtra(EXTRA_FOLDER_ID, folderId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        intent.putExtra(EXTRA_PARENT_FOLDER_ID, parentFolderId);
        intent.putExtra(EXTRA_DUBBING_FOLDER, dubbingFolder);
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);

        Intent intent = getIntent();
        SelectListener<SShare> source;
        iSelectCreatorListener<SShare> creator = (iSelectCreatorListener<SShare>) intent.getSerializableExtra(EXTRA_CREATOR);
        if (creator != null) {
            source = creator.creator(this);
        } else {
            source = new SelectAddToCategory(this, intent.getStringExtra(EXTRA_PARENT_FOLDER_ID), intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_FROM_TYPE), intent.getStringExtra(EXTRA_FOLDER_ID), true, false);
        }
        navigator = new PageNavigator(this);
        navigator.createViewIn(root);
        navigator.push(new CategoryPickerPage<>(this, source, navigator, false));
    }

    @Override
    public void onBackPressed() {
        if (navigator != null && navigator.size() > 1) {
            navigator.pop();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (navigator != null) {
            navigator.release2();
            navigator = null;
        }
        super.onDestroy();
    }
}
