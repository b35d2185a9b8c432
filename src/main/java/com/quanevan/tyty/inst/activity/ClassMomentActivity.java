/*
 * Shows the class moments for the group id passed under "KGroupInfoID", sending users who are not
 * logged in to login and closing this screen. A MomentListFragment renders the list in a frame
 * container: a weighted one with a background colour in the portrait app, a plain one otherwise. A
 * create button that opens the publish screen is added only when Permissions.canPostMoment allows
 * it, as a footer button in portrait and a header text button otherwise.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.classcontent.MomentListFragment;
import app.footer.FooterBar;
import app.lecture.LoginRedirector;
import app.permission.Permissions;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

public class ClassMomentActivity extends ViewBaseActivity {

    private MomentListFragment momentPresenter;
    private String groupId;
    private View createButton;

    private void onCreateClick(View v) {
        ClickTracker.onClick(v);
        momentPresenter.openPublish();
    }

    public static void startClassMoment(BaseActivity activity, String groupId) {
        Intent intent = new Intent(activity, ClassMomentActivity.class);
        intent.putExtra("KGroupInfoID", groupId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the login check so the id is already set even on the early return.
        groupId = getIntent().getStringExtra("KGroupInfoID");

        // The early return skips creating momentPresenter, which is why onDestroy checks it for
        // null.
        if (!LoginRedirector.ensureLoggedIn(this)) {
            finish();
            return;
        }

        HeaderBaseView header = new HeaderBarTitle(SkinUtils.getString(R.string.title_class_moment), AppBootstrap.isPortraitApp());
        setHeaderWithBinder(header);

        // Called after setHeaderWithBinder so it acts on the header already installed.
        header.setTitlePaddingRemoved(true);

        eMomentType momentType = eMomentType.class_moment;
        momentPresenter = new MomentListFragment(getHostActivity(), groupId, momentType, eTargetType.inst_class);
        FrameLayout container;
        if (AppBootstrap.isPortraitApp()) {
            container = createFrameContainerWeighted();
        } else {
            container = createFrameContainer();
        }
        if (AppBootstrap.isPortraitApp()) {
            container.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        }
        momentPresenter.attachTo(container);
        // Without permission createButton stays null and no publish entry point is shown.
        if (Permissions.canPostMoment(momentType)) {
            if (AppBootstrap.isPortraitApp()) {
                FooterBar footerProvider = new FooterBar();
                setBottomViewWithProvider(footerProvider);
                createButton = footerProvider.addDefaultButton();
            } else {
                createButton = header.addStringButton(R.string.button_create_moment);
            }
            // onCreateClick only forwards to momentPresenter.openPublish, which is set above
            // before this listener can fire.
            createButton.setOnClickListener(this::onCreateClick);
        }
    }

    @Override
    protected void resetState() {
        super.resetState();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy, while the activity is still usable.
        if (momentPresenter != null) {
            momentPresenter.release2();
        }
        super.onDestroy();
    }
}
