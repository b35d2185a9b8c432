/*
 * Builds a tabbed browser of attainment categories, with one PaperSearchFragment per category the
 * service returns. loadCategories resets the static list PaidBookTypeConstant.attainmentBookType
 * before sending the request. onCategoriesLoaded refills that list with each category's non-null
 * paidBookTypeKey while it adds the tabs, so the list holds keys from the latest load only.
 */
package com.quanevan.tyty.inst.ui.attainment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.AmuseLearnCategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.qpinst.ui.attainment.AttainmentModulePortActivity;

import java.util.ArrayList;

import collect.PaperSearchFragment;
import ui.listener.ChatStateListener;
import resource.SkinUtils;
import app.version.VersionSwitch;

public class AttainmentModuleActivity extends SubviewSplitActivity implements ChatStateListener {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, VersionSwitch.pickClassByVersion(AttainmentModuleActivity.class, AttainmentModulePortActivity.class)));
    }

    private NoticeScrollView categoryLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHeader();
        initViews();
        loadCategories();
    }

    private void initViews() {
        categoryLayout = findView2(com.quanevan.tyty.inst.R.id.scrollview);
    }

    /**
     * 加载类别列表
     */
    private void loadCategories() {
        // Creates the shared list on first use and clears it otherwise, so it stays empty while
        // the request is in flight.
        if (PaidBookTypeConstant.attainmentBookType == null){
            PaidBookTypeConstant.attainmentBookType =new ArrayList<>();
        }else {
            PaidBookTypeConstant.attainmentBookType.clear();
        }
        ServiceRegistry.shareService.getAmuseLearnCategories(eMainItemActionType.attainment, this::onCategoriesLoaded);
    }


    /**
     * 类别列表加载后的回调
     */
    private void onCategoriesLoaded(AmuseLearnCategoriesResponse r, Exception e) {
        // On failure it returns early, leaving the shared list empty and adding no tabs.
        if (!ErrorHandler.handleErrorInActivity(r, e, SkinUtils.getString(R.string.message_tst_hqfl))) {
            return;
        }

        // Every category gets a tab here, including the first and any related ones.
        // hasCategoryRelation is handed to the fragment instead of being used as a filter.
        if (r.categories != null && r.categories.size() >= 1) {
            for (LSCategory c : r.categories) {
                if (c.paidBookTypeKey != null){
                    PaidBookTypeConstant.attainmentBookType.add(c.paidBookTypeKey);
                }
                PaperSearchFragment fragment = new PaperSearchFragment(getHostActivity(), c.id, c.title, c.hasCategoryRelation);
                TabHolder tabHolder = categoryLayout.addTab(this);
                bindTextStyled(tabHolder, c.title, fragment);
            }
            // Selects the first tab once all tabs are added.
            setCurrentIndex(0);
        }
    }

    @Override
    public void onStateChanged() {

    }


}
