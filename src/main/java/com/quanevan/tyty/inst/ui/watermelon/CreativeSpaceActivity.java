/*
 * Loads the share categories from the service and builds one tab for each, pairing a spacer item
 * created in the NoticeScrollView with a ShareSearchList for that category's title and id. The
 * first tab is selected once all tabs are bound. When the request fails, the activity has closed,
 * or no categories come back, no tabs are built.
 */
package com.quanevan.tyty.inst.ui.watermelon;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.share2.ShareSearchList;

public class CreativeSpaceActivity extends SubviewSplitActivity {

    private NoticeScrollView scrollView;
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, CreativeSpaceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHeader();
        scrollView = (NoticeScrollView) findView2(R.id.scrollview);
        loadCategories();
    }

    private void loadCategories() {
        // The arguments 0, 0 and null are passed to getCategories as shown.
        ServiceRegistry.shareService.getCategories(0, 0, null, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse resp, Exception error) {
                // A false result from the error handler ends the callback; the fetch-failure
                // message resource is passed in for it to use.
                if (!ErrorHandler.handleErrorInActivity(resp, error, SkinUtils.getString(R.string.message_tst_hqfl)))
                    return;
                // The response can arrive after the activity has gone, so views are not touched
                // then.
                if (!isActivityAlive())
                    return;
                if (resp.categories == null || resp.categories.size() == 0)
                    return;

                for (int i = 0; i < resp.categories.size(); i++) {
                    LSCategory category = resp.categories.get(i);

                    // one tab per category
                    bindTextStyled(scrollView.createSpacerItem(getHostActivity()), category.title, new ShareSearchList(getHostActivity(), category.title, category.id));
                }

                // Only reached when at least one tab was bound, so index 0 always exists.
                setCurrentIndex(0);
            }
        });
    }
}
