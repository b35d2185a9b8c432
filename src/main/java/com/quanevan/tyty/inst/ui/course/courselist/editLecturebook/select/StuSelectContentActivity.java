/*
 * Hosts the content-selection tabs for sharing works. It rebuilds a ShareTargetProvider from the
 * serializable SELECT_ACTION extra and closes at once if the extra is missing or creates another
 * type. Both tab fragments share that provider. The record tab is added only when no personal
 * material library is configured, and the product tab is always added, with a label that depends
 * on that library. The first tab is then selected.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.select;

import android.os.Bundle;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import ui.picker.ShareTargetProvider;

public class StuSelectContentActivity extends SubviewSplitActivity {
    private ShareTargetProvider selectAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHeader();

        NoticeScrollView noticeScrollView = (NoticeScrollView) findView2(R.id.scrollview);

        iActivityListenerCreator activityListenerCreator = (iActivityListenerCreator)getIntent().getSerializableExtra("SELECT_ACTION");
        if (activityListenerCreator == null) {
            finish();
            return;
        }
        // The creator is given activityResultHelper, so the provider it builds is tied to this
        // activity's result handling.
        Object selectAction = activityListenerCreator.create(activityResultHelper);
        if (selectAction instanceof ShareTargetProvider) {
            this.selectAction = (ShareTargetProvider)selectAction;
        }
        else {
            finish();
            return;
        }

        if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            RecordSelectFragment fragment = new RecordSelectFragment(getHostActivity(), this.selectAction);
            bindTextStyled(noticeScrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_lyzp), fragment);
        }

        ProductSelectFragment fragment = new ProductSelectFragment(getHostActivity(), this.selectAction);
        bindTextStyled(noticeScrollView.createSpacerItem(this), SkinUtils.getString(AppBootstrap.subjectModelConfig.myMaterialLibrary == null ? R.string.button_czzp : R.string.button_wdzp_work), fragment);
        // Index 0 is the record tab when it was added, otherwise the product tab.
        setCurrentIndex(0);
    }
}
