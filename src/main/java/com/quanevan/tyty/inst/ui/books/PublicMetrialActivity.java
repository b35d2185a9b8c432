/*
 * A split screen that lists material categories as tabs. start picks this class or the port
 * variant by version, and onCreate copies the three extras into fields before fetching categories
 * for the paid book type. The callback adds one tab per category, each a PublicMaterialFragment
 * carrying the category id and the same three values, then opens the first tab. onNewIntent
 * rebuilds the screen when a reused instance receives different extras.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.books.PublicMetrialPortActivity;

import app.version.VersionSwitch;

import resource.SkinUtils;

public class PublicMetrialActivity extends SubviewSplitActivity {

    private String paidBookType;
    /**
     * Defaults to false when the intent has no "selectsync" extra.
     */
    private boolean selectSync = false;
    private eBindType bindType;
    private NoticeScrollView scrollView;

    /**
     * Chooses this class or the port variant by version. With REORDER_TO_FRONT, a running instance
     * is brought forward instead of created again. onCreate then does not rerun; onNewIntent builds
     * the screen again when the new extras differ.
     */
    public static void start(BaseActivity activity, boolean checkSyncStudy, String paidBookType, eBindType bindType) {
        Class clsss = VersionSwitch.pickClassByVersion(PublicMetrialActivity.class, PublicMetrialPortActivity.class);
        Intent intent = new Intent(activity, clsss);
        intent.putExtra("selectsync", checkSyncStudy);
        intent.putExtra("paidbooktype", paidBookType);
        intent.putExtra("bindtype", bindType);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLeftButtonList();

        scrollView = (NoticeScrollView) findView2(R.id.scrollview);
        // The extras must be read before loadCategories, because both the request and each tab's
        // fragment use these fields.
        selectSync = getIntent().getBooleanExtra("selectsync", false);
        paidBookType = getIntent().getStringExtra("paidbooktype");
        bindType = (eBindType) getIntent().getSerializableExtra("bindtype");

        loadCategories();
    }

    /**
     * A running instance brought forward with another select flag, paid book type or bind type
     * lists other categories, so it is built again from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // TextUtils.equals treats two nulls as equal, and comparing the bind type by reference
        // works because a deserialized enum resolves to the same constant.
        if (selectSync != intent.getBooleanExtra("selectsync", false)
                || !TextUtils.equals(paidBookType, intent.getStringExtra("paidbooktype"))
                || bindType != intent.getSerializableExtra("bindtype")) {
            setIntent(intent);
            // setIntent runs first so that the recreated activity's onCreate reads the new extras;
            // otherwise getIntent would still return the old intent.
            recreate();
        }
    }

    private void loadCategories() {
        ServiceRegistry.shareService.queryCategories(0, 0, paidBookType, new ServiceCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse categories, Exception ex) {
                // The handler returns false when the request failed, and then no tabs are built.
                if (ErrorHandler.handleErrorInActivity(categories, ex, SkinUtils.getString(R.string.message_tst_hqfl)) == false) {
                    return;
                }
                // Skips building tabs once the base class's activity reference has been cleared.
                if (activity == null) {
                    return;
                }
                // With no categories, no tab is bound and setCurrentIndex is not called.
                if (categories.categories == null || categories.categories.size() == 0) {
                    return;
                }
                for (int i = 0; i < categories.categories.size(); i++) {
                    LSCategory category = categories.categories.get(i);
                    bindTextStyled(scrollView.createSpacerItem(getHostActivity()),
                            category.title,
                            new PublicMaterialFragment(getHostActivity(), category.id, selectSync, paidBookType, bindType));
                }

                // Runs only after every category tab is bound, so index 0 is the first category
                // returned.
                setCurrentIndex(0);
            }
        });
    }

}
