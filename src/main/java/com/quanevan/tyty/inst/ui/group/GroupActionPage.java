/*
 * Builds a tabbed group page with up to two tabs: a class moment list, and a ListHostFragment
 * keyed by the group's hxGroupId. Each tab is added only when the host config, the session or the
 * posting permission allows it. initPages decides which tabs and which header button exist. A tab
 * listener then shows the moment-posting button only while the moment tab is selected. Release and
 * lifecycle calls go to the ListHostFragment only when it was created.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.PermissionManager;
import com.quanevan.tyty.inst.R;

import app.classcontent.MomentListFragment;
import app.ui.fragment.TabMenuPageFragment;
import app.permission.Permissions;
import resource.SkinUtils;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;
import tracking.ClickTracker;

public class GroupActionPage extends TabMenuPageFragment {

    private SGroupInfo groupInfo;
    private MomentListFragment classMomentView;
    private ColorFiltButton momentButton;
    private ListHostFragment dateFormatter;
    private PermissionManager.HostConfig hostConfig;

    public GroupActionPage(BaseActivity baseActivity, SGroupInfo groupInfo, PermissionManager.HostConfig hostConfig) {
        super(baseActivity);
        this.groupInfo = groupInfo;
        this.hostConfig = hostConfig;
    }

    @Override
    public void initPages() {

        // A null hostConfig skips the moment tab and its button, so classMomentView and
        // momentButton both stay null.
        if (hostConfig != null && !hostConfig.momentDisabled) {
            // class moment
            classMomentView = new MomentListFragment(getBaseActivity(), groupInfo.getID(), eMomentType.class_moment, eTargetType.inst_class);
            addTab(SkinUtils.getString(R.string.button_class_moment), classMomentView);

            // The button is only ever created inside this branch, after classMomentView. That is
            // why onMomentButtonClick can call classMomentView without a null check.
            if (Permissions.canPostMoment(eMomentType.class_moment)) {
                momentButton = createIconButton(R.string.button_c_jian);
                momentButton.setOnClickListener(this::onMomentButtonClick);
            }
        }


        // Guests and sessions that cannot chat get no second tab, which leaves dateFormatter null;
        // every override below checks for that.
        boolean canViewDateFormatter = !groupInfo.amIGuest() && AppBootstrap.userSession.canChat();
        if (canViewDateFormatter) {
            dateFormatter = new ListHostFragment(getBaseActivity(), groupInfo.hxGroupId);
            addTab(SkinUtils.getString(R.string.button_j_liu), dateFormatter);
        }


        setItemListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View view, UISubviewBase fragment) {

                // momentButton is null when posting is not permitted, so there is nothing to
                // toggle. Comparing by reference against classMomentView hides the button on every
                // other tab.
                if (momentButton != null) {
                    if (fragment == classMomentView) {
                        momentButton.setVisibility(View.VISIBLE);
                    } else {
                        momentButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabUnselected(View view, UISubviewBase view2) {
            }

        });
    }

    private void onMomentButtonClick(View view) {
        ClickTracker.onClick(view);
        classMomentView.openPublish();
    }

    @Override
    public void release2() {
        // Each override calls super first, then passes the same call to dateFormatter only if
        // initPages created it.
        super.release2();
        if (dateFormatter != null)
            dateFormatter.release2();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dateFormatter != null)
            dateFormatter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dateFormatter != null)
            dateFormatter.onResume();
    }

    @Override
    public void onStart3() {
        super.onStart3();
        if (dateFormatter != null)
            dateFormatter.onStart3();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dateFormatter != null)
            dateFormatter.onStop();
    }
}
