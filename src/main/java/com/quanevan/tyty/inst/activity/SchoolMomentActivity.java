/*
 * Shows the institution's moment feed for the logged-in user and lets them post to it, manage it
 * or open a page. onCreate stops at once if there is no login. Otherwise it builds a header titled
 * from the main-item config, may attach a subject switch control, and places a MomentListFragment
 * for the session institution in a frame container. It then adds manage and create buttons
 * according to permissions and whether the app runs in portrait. Subject changes and the create
 * button both go through the fragment, the manage button goes through onLogoClick, and onDestroy
 * releases the fragment.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.user.model.eLogoClickType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.common.tools.CampusFilterPopup;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.tools.SwitchSubjectControl;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.activity.SchoolMomentPortActivity;

import app.classcontent.MomentListFragment;
import app.footer.FooterBar;
import app.lecture.LoginRedirector;
import app.permission.Permissions;
import tracking.ClickTracker;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

public class SchoolMomentActivity extends ViewBaseActivity {

    /**
     * Created in onCreate only after the login check passes, so it can still be null in onDestroy.
     */
    private MomentListFragment momentPresenter;

    private ColorFiltButton manageButton;
    private View createMomentButton;

    /**
     * Set only when one of the two subject conditions in onCreate holds, and null otherwise.
     */
    private SwitchSubjectControl subjectSwitchControl;

    @Override
    protected void resetState() {
        // The null check covers screens where neither subject condition held, so there is no
        // control to reset.
        if (subjectSwitchControl != null) {
            subjectSwitchControl.reset(SwitchSubjectControl.eActionType.SchoolMoment);
        }

        super.resetState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here leaves every field null, so no view, fragment or button is built for a
        // user who is not logged in.
        if (!LoginRedirector.ensureLoggedIn(this)) {
            finish();
            return;
        }

        // Both layouts use the title of the institution-moment main item; the portrait header also
        // passes an extra true flag.
        HeaderBaseView header = AppBootstrap.isPortraitApp()
                ? new HeaderBarTitle(MainDataHelper.getItemTitle(eMainItemActionType.instMoment), true)
                : new HeaderBarTitle(MainDataHelper.getItemTitle(eMainItemActionType.instMoment));
        setHeaderWithBinder(header);
        header.setTitlePaddingRemoved(true);

        // 售卖版可切换学科时显示学科筛选
        SubjectModelConfig smc = AppBootstrap.subjectModelConfig;
        // If both this and the next condition hold, attach runs twice and the field keeps the
        // second result, which is the one bound to the header text and the listener.
        if (smc.canSwitchSubjectForSale(smc.subjectModel) && AppBootstrap.userSession.getSubjectScope() == 1) {
            subjectSwitchControl = SwitchSubjectControl.getInstance()
                    .attach(getHostActivity(), findView2(R.id.base_view_parentview), SwitchSubjectControl.eActionType.SchoolMoment);
        }

        // 使用标题栏上的学科筛选按钮
        if (AppBootstrap.userSession.isSubjectFilterEnabled()) {
            // This header text view, with a right-arrow drawable, shows the subject; choosing a
            // subject calls onSubjectSwitched.
            TextView tvSubjectTitle = header.addDrawableTextView(0, 0, R.drawable.ls_sort_right_white_arrows, 0);
            subjectSwitchControl = SwitchSubjectControl.getInstance()
                    .attach(getHostActivity(), findView2(R.id.base_view_parentview), SwitchSubjectControl.eActionType.SchoolMoment);
            subjectSwitchControl.bindTextView(tvSubjectTitle);
            subjectSwitchControl.setListener(this::onSubjectSwitched);
        }

        // The same moment type feeds the fragment and the post-permission check below, so the two
        // always agree.
        eMomentType momentType = eMomentType.inst_moment;

        // This reads the session institution's id with no null check, so an institution must be
        // set by this point.
        momentPresenter = new MomentListFragment(getHostActivity(), AppBootstrap.userSession.institution.id, momentType, eTargetType.institution);

        // Portrait gets the weighted container and a skin background colour; landscape gets the
        // plain container.
        FrameLayout container = AppBootstrap.isPortraitApp() ? createFrameContainerWeighted() : createFrameContainer();

        if (AppBootstrap.isPortraitApp()) {
            container.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        }

        momentPresenter.createViewIn(container);

        // The manage button exists only in landscape and only when the logo link permission holds.
        if (Permissions.canShowLogoLink() && !AppBootstrap.isPortraitApp()) {
            manageButton = header.addStringButton(R.string.button_w_guan_w);
            manageButton.setOnClickListener(this::onManageClick);
        }

        // Portrait puts the create button in a bottom footer and landscape puts it in the header;
        // both use the same click handler.
        if (Permissions.canPostMoment(momentType)) {
            if (AppBootstrap.isPortraitApp()) {
                // 竖版的布局是底部添加创建按钮
                FooterBar footer = new FooterBar();
                setBottomViewWithProvider(footer);
                createMomentButton = footer.addDefaultButton();
            } else {
                createMomentButton = header.addStringButton(R.string.button_create_moment);
            }

            createMomentButton.setOnClickListener(this::onCreateMomentClick);
        }
    }

    @Override
    protected void onDestroy() {
        // The null guard covers the early finish when there is no login, where the fragment was
        // never built.
        super.onDestroy();

        if (momentPresenter != null) {
            momentPresenter.release2();
        }
    }

    private void onManageClick(View v) {
        ClickTracker.onClick(v);
        onLogoClick();
    }

    private void onCreateMomentClick(View v) {
        ClickTracker.onClick(v);

        // This button is only created after the fragment, so the fragment is never null here.
        momentPresenter.openPublish();
    }

    private void onSubjectSwitched(CampusFilterPopup.FilterItem filterItem) {
        // The selected item is not read here; the list just reloads.
        momentPresenter.refresh();
    }

    public static void launch(BaseActivity hostActivity) {
        // VersionSwitch picks either this class or the portrait variant as the target.
        Intent intent = new Intent(hostActivity, VersionSwitch.pickClassByVersion(SchoolMomentActivity.class, SchoolMomentPortActivity.class));
        hostActivity.startActivity(intent);
    }

    public static void launchClearTop(BaseActivity hostActivity) {
        Intent intent = new Intent(hostActivity, VersionSwitch.pickClassByVersion(SchoolMomentActivity.class, SchoolMomentPortActivity.class));
        // With CLEAR_TOP, if this screen is already in the task, the activities above it are
        // finished instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        hostActivity.startActivity(intent);
    }

    /**
     * This does nothing when isProduct17 holds. An empty click type opens the home page and "no"
     * does nothing. "custom" with a URL opens HomePageActivity on that URL with editing off.
     * "custom" with an empty URL does nothing, and any other type opens the home page.
     */
    public void onLogoClick() {
        if (AppBootstrap.isProduct17()) {
            return;
        }

        //有logo点击配置时按配置处理，否则打开机构主页
        if (!TextUtils.isEmpty(getLogoClickType2())) {
            if (!eLogoClickType.no.toString().equals(getLogoClickType2())) {
                if (eLogoClickType.custom.toString().equals(getLogoClickType2())) {
                    if (!TextUtils.isEmpty(getLogoClickUrl2())) {
                        Intent intent = new Intent(this, VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));

                        // 针对起陪版, 判断是否可以分享
                        boolean isQiPeiCanShare = AppBootstrap.isQiPei() && !AppBootstrap.isPortraitApp() && AppBootstrap.subjectModelConfig.isSale();
                        // For example, a QiPei build in landscape with a sale subject model gets
                        // sharing; any other combination turns it off.
                        intent.putExtra("canShare", isQiPeiCanShare);
                        intent.putExtra("canEdit", false);

                        intent.putExtra("url", getLogoClickUrl2());
                        startActivity(intent);
                    }
                } else {
                    openHomePage();
                }
            }
        } else {
            openHomePage();
        }

    }

    private void openHomePage() {
        // The click does nothing unless the home page setting is on and the institution has a
        // non-empty homeUrl.
        if (AppBootstrap.appSettings.isHomePageEnabled()) {
            MyInstitution selectedInstitution = AppBootstrap.userSession.institution;

            if (selectedInstitution != null && !TextUtils.isEmpty(selectedInstitution.homeUrl)) {
                Intent intent = new Intent(this, VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));
                // The institution's own home page allows both sharing and editing, unlike the
                // custom-URL path, which forbids editing.
                intent.putExtra("canShare", true);
                intent.putExtra("canEdit", true);
                intent.putExtra("url", AppBootstrap.userSession.institution.homeUrl);
                startActivity(intent);
            }
        }
    }


    /**
     * The value is read from the runtime config on every call, so one onLogoClick may read it up
     * to three times.
     */
    private String getLogoClickType2() {
        String logoClickType = AppBootstrap.appRuntime.getMainCustomConfig().getLogoClickType();

        return logoClickType;
    }

    private String getLogoClickUrl2() {
        String logoClickUrl = AppBootstrap.appRuntime.getMainCustomConfig().getLogoClickUrl();

        return logoClickUrl;
    }

}
