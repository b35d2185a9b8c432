/*
 * Lists picture-book categories as tabs. Each category fetched from the service becomes a tab
 * whose page is a PaperBookGridPage for that category's title and id, and the first tab is
 * selected once all are added.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.books.GreatPicturePortActivity;

import app.version.VersionSwitch;

import java.util.List;

import resource.SkinUtils;

public class GreatPictureActivity extends SubviewSplitActivity {

    private NoticeScrollView scrollView;

    /**
     * Opens the landscape class or its portrait counterpart according to the version switch.
     */
    public static void start(BaseActivity activity){
        activity.startActivity(new Intent(activity, VersionSwitch.pickClassByVersion(GreatPictureActivity.class, GreatPicturePortActivity.class)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLeftButtonList();
        scrollView = (NoticeScrollView) findView2(R.id.scrollview);

        loadCategories();
    }


    private void loadCategories() {
        ServiceRegistry.ServiceApi.getCategories(0, 0, null, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse r, Exception e) {
                // The error check must pass and the activity must still be alive before any view
                // is touched, since the response arrives after the request returns.
                if (ErrorHandler.handleErrorInActivity(r, e, SkinUtils.getString(R.string.message_tst_hqfl))) {
                    if (isActivityAlive()){

                        // An empty or null category list adds no tabs and skips setCurrentIndex.
                        if (r.categories == null || r.categories.size() ==0)
                            return;
                        for (int i = 0; i < r.categories.size(); i++) {
                            LSCategory category = r.categories.get(i);
                            bindTextStyled(scrollView.newTabView(getHostActivity()), category.title,
                                    new PaperBookGridPage(getHostActivity(), category.title, category.id));
                        }

                        // Selection happens after the loop, so index 0 always exists here.
                        setCurrentIndex(0);
                    }

                }
            }
        });
    }
}
