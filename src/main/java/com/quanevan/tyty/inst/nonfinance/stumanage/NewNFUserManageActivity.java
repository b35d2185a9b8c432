/*
 * Shows a single member list for the "type" extra, with header items for inviting, adding, batch
 * editing and searching. The invite item carries an unread dot bound to join_inst. The batch
 * button and the cover's cancel button both call updateTips, which flips the list's edit mode and
 * shows or hides the header cover that holds the tips text. Search runs in a separate activity,
 * and its result makes the list stop and refresh its data. Back first leaves a pending-refresh
 * state before finishing.
 */
package com.quanevan.tyty.inst.nonfinance.stumanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.intention.IntentionFilterPopup;
import com.quanevan.tyty.inst.ui.intention.IntentionStudentListView;
import com.quanevan.tyty.inst.ui.manage.AddMembersActivity;
import com.quanevan.tyty.inst.ui.manage.NewNFStuManageSearchActivity;
import com.quanevan.tyty.inst.ui.manage.eManageType;

import tracking.ClickTracker;

/**
 * Marked deprecated; it builds a single page, with no applicant tab.
 */
@Deprecated
public class NewNFUserManageActivity extends HeaderTopMenuActivity {

    private eManageType manageType;
    private IntentionFilterPopup intentionHelper;
    private ManageUserListView memberList;
    /**
     * tipsView and cancelView come from the cover layout added in onCreate after initView; they
     * are used only on clicks, so they exist by then.
     */
    private TextView titleView, tipsView, cancelView;
    private ColorFiltButton inviteButton, filterButton;
    private boolean searchActive;
    private ColorFiltImageView searchButton;
    private View inviteCover, batchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        manageType = (eManageType) getIntent().getSerializableExtra("type");
        initView();

        // cover title with tips and a cancel button
        View tipsRootView = getHeader().addCoverView(getHostActivity(), R.layout.new_stu_manage_cover_title_layout);
        tipsView = (TextView) tipsRootView.findViewById(R.id.tv_tips);
        cancelView = (TextView) tipsRootView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener((v) -> onCancelClick(v));

        ViewStyleHelper.applyTypefaceToActivity(this);
        windowHelper.report();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (memberList != null) {
            memberList.release2();
            memberList = null;
        }

        release();
    }

    private void initView() {
        // The title callback writes list titles into tab 0.
        memberList = new ManageUserListView(activity, AppBootstrap.userSession.profile.groupId, manageType, new ManageUserListView.TitleCallback() {
            @Override
            public void setTitle(String title) {
                setTabTitle(0, title);
            }
        }, false, null);
        setTabTitles(SkinUtils.getString(R.string.title_stu_list));
        setContentSubview(memberList);

        filterButton = getHeader().addRightButton(R.string.button_shai_xuan);
        filterButton.setVisibility(View.GONE);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                intentionHelper.show();
            }
        });

        // The invite cover needs write access, a non-special subject and unrestricted adding, so
        // inviteCover stays null otherwise.
        if (!AppBootstrap.userSession.isReadOnly() && !SubjectModelConfig.isSpecialSubject() && !AppBootstrap.userSession.isAddRestricted()) {
            addInviteCover();
        }

        // Read-only sessions get no add button, leaving inviteButton null; restricted sessions get
        // one that is hidden.
        if (!AppBootstrap.userSession.isReadOnly()) {
            inviteButton = getHeader().addRightTextButton(SkinUtils.getString(R.string.button_t_jia), R.dimen.spinner_2_length_w);
            inviteButton.setVisibility(AppBootstrap.userSession.isAddRestricted() ? View.GONE : View.VISIBLE);
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    memberList.openAddUserPage();
                }
            });
        }

        if (!AppBootstrap.userSession.isReadOnly() && !AppBootstrap.userSession.isAddRestricted()) {
            addBatchButton();
        }

        searchButton = getHeader().addRightImageButton(R.drawable.ls_new_style_search_btn);
        searchButton.setOnClickListener((v) -> onSearchClick(v));

        getHeader().setBackIcon(VersionSwitch.pickIntByMode(R.drawable.ls_new_style_back_btn, R.drawable.ls_new_back_icon));
        getHeader().backButton.setOnClickListener((v) -> onBackClick(v));

        setOnSubviewChangedListener((oldPos, newPos) -> onListChanged(oldPos, newPos));
        setPageViewListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View newPage, UISubviewBase newContentView) {
                if (newContentView instanceof IntentionStudentListView) {
                    filterButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(View oldPage, UISubviewBase oldContentView) {
                if (oldContentView instanceof IntentionStudentListView) {
                    filterButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void addInviteCover() {
        // The returned item holds a dot text view and a button; both are looked up by id below.
        inviteCover = getHeader().addRightItem(SkinUtils.getString(R.string.description_yq));
        TextView textView = (TextView) inviteCover.findViewById(R.id.big_item_rdt);
        textView.setElevation(0);
        // Binds the join_inst dot to the text view, and the refresh fills in its current state
        // right away.
        AppBootstrap.appRuntime.messageCenter.dotManager.bindDotView(eDotType.join_inst, textView);
        AppBootstrap.appRuntime.messageCenter.dotManager.refreshDots();
        ColorFiltButton inviteView = inviteCover.findViewById(R.id.longer_btn);
        inviteView.setMinWidth(ViewStyleHelper.getScaledDimenPx(getHostActivity(), R.dimen.constructure_top_h_thin));
        inviteCover.setVisibility(AppBootstrap.userSession.isAddRestricted() ? View.GONE : View.VISIBLE);
        inviteView.setOnClickListener((v) -> onInviteClick(v));
    }

    private void addBatchButton() {
        batchButton = getHeader().addRightImageButton(R.drawable.ls_new_style_batch_btn);
        batchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                updateTips();
            }
        });
    }

    /**
     * toggleEditMode receives tipsView so the list can write tips into it, and its return value
     * decides whether the cover is shown.
     */
    private void updateTips() {
        if (memberList != null) {
            boolean visible = memberList.toggleEditMode(tipsView);
            getHeader().showCoverView(visible);
        }
    }

    /**
     * Calls the same toggle as the batch button, so cancel flips edit mode back and hides the
     * cover.
     */
    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        updateTips();
    }

    private void onInviteClick(View v) {
        ClickTracker.onClick(v);
        AddMembersActivity.start(getHostActivity());
    }

    private void onSearchClick(View v) {
        ClickTracker.onClick(v);
        openSearch();
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        // When the list has a pending refresh and is showing, back switches it to employee mode
        // and resets it rather than finishing.
        if (memberList != null && memberList.getPendingRefresh() && memberList.getRootView().getVisibility() == View.VISIBLE) {
            memberList.switchToEmployeeMode();
            exitLockMode();
        } else {
            finish();
        }
    }

    private void onListChanged(String oldPos, UISubviewBase newPos) {
        exitLockMode();
    }

    /**
     * Resets the list only when its root is visible.
     */
    private void exitLockMode() {
        searchActive = false;
        if (memberList != null && memberList.isRootVisible()) {
            memberList.onReset();
            memberList.onStop();
        }
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        ImageUtils.setBackgroundWithPadding(titleView, R.drawable.bg_button_common_white_transparent);
        ImageUtils.setBackgroundWithPadding(inviteButton, R.drawable.bg_button_common_white_transparent);
        SkinUtils.setImageResource(searchButton, R.drawable.ls_new_style_search_btn);
    }

    /**
     * The result callback runs for every result code; the null check covers a list already
     * released in onDestroy.
     */
    private void openSearch() {
        NewNFStuManageSearchActivity.start(getHostActivity(), manageType, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (null != memberList) {
                    memberList.onStop();
                    memberList.refreshData();
                }
            }
        });
    }
}
