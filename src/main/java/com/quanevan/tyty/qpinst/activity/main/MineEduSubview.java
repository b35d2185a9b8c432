/*
 * Builds the "mine" page of the main screen: a profile header (photo, name, phone, school,
 * location, star/flower/medal counts) and four vertical menus whose rows are MenuItem objects
 * keyed by strings. onRootViewReady inflates the layout chosen by VersionSwitch, binds the header
 * through bindViews, creates one SystemSettingAdapter per RecyclerView, then fills them via
 * buildMenus and refreshAdapters; a USER_INFO_CHANGED callback repeats bindViews and the menu
 * rebuild. Every row click, whichever list it comes from, is routed by its key through
 * onMenuItemClick, which opens the matching screen, dialog or web page. Most visibility and menu
 * choices branch on AppBootstrap.isQiPei() and the user's role in AppBootstrap.userSession.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog5.BindPhoneDialog;
import app.helper.ViewStyleHelper;
import app.home.contract.FullMainView;
import app.permission.Permissions;
import app.util.EntranceConfig;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.UrlEnterH5Reponse;
import com.quanevan.service.social.model.eWorkcellEnterType;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eLogoClickType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ScanLoginHelper;
import com.quanevan.tyty.inst.activity.CreationActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity_V;
import com.quanevan.tyty.inst.activity.SchoolMomentActivity;
import com.quanevan.tyty.inst.activity.SwitchCampusActivity;
import com.quanevan.tyty.inst.activity.selectSubject.SelectSubjectActivity_V;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.aisparring.AiActivity;
import com.quanevan.tyty.inst.ui.base.BaseRecyclerAdapter;
import com.quanevan.tyty.inst.ui.books.ExamPapersSelectH5PortActivity;
import com.quanevan.tyty.inst.ui.user.ShowBillActivity;
import com.quanevan.tyty.inst.ui.user.mine.WebNoTitleActivity;
import com.quanevan.tyty.qpinst.activity.SelectRoleBySuperManagerPortActivity;
import com.quanevan.tyty.qpinst.activity.UserCenterPortActivity;
import com.quanevan.tyty.qpinst.ui.msgcenter.NoticeActivity;
import com.quanevan.tyty.qpinst.ui.prize.PrizePortActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;
import resource.SkinUtils;
import review.EventCodes;
import app.share.ShareUtils;

public class MineEduSubview extends BaseMainSubview {

    private RecyclerView settingList;
    /**
     * Shows settingItems; settingList shows headerItems, middleList1 shows middleItems1,
     * middleList2 shows middleItems2.
     */
    private RecyclerView settingList2;//教务和系统设置
    /**
     * Menu row lists are cleared and refilled by buildMenus and handed to the adapters by
     * refreshAdapters.
     */
    ArrayList<MenuItem> headerItems = new ArrayList<>();
    ArrayList<MenuItem> settingItems = new ArrayList<>();
    private RecyclerView middleList1;
    private RecyclerView middleList2;
    ArrayList<MenuItem> middleItems1 = new ArrayList<>();
    ArrayList<MenuItem> middleItems2 = new ArrayList<>();
    private RoundImageView avatarView;
    private ImageView settingIcon, moreIcon;
    private TextView roleTitleText;
    private ColorFilterTextView phoneText;
    private TextView schoolNameText;
    private TextView addressText, starText, flowerText, medalText;
    private NestedScrollView scrollView;
    private DisguiseImageView photoView;
    private AutoRelativeLayout selectSubjectLayout;
    private AutoLinearLayout addressLayout;
    /**
     * Assigned once in onRootViewReady before bindViews runs, because refreshPhone and the header
     * text read it.
     */
    private MyProfile profile;
    /**
     * Created in onRootViewReady before any view is bound, so onScanClicked always finds it set.
     */
    private ScanLoginHelper scanLoginHelper;

    public MineEduSubview(BaseActivity context2, FullMainView owner) {
        super(context2, owner);
    }


    private void onScanClicked(View v) {
        ClickTracker.onClick(v);
        scanLoginHelper.startScan();
    }


    /**
     * 是否可选择更多科目
     */
    private boolean isSubjectSelectable() {
        // Checks run in a fixed order and the first that applies decides: a disabled switch wins
        // over every role, sales users go by hasQPSubjects, multi-role users need more than a
        // single subject, and everyone else needs more than one course.
        if (AppBootstrap.userSession.isSubjectSwitchDisabled()) return false;

        if (AppBootstrap.userSession.isSales()) {
            return AppBootstrap.userSession.profile.hasQPSubjects();
        }

        if (hasSpecialRole()) {
            return !AppBootstrap.userSession.profile.isSingleSubject();
        } else {
            return hasMultipleCourses();
        }
    }

    /**
     * Groups an 11-digit number as 3-4-4, e.g. "12345678901" becomes "123 4567 8901"; characters
     * past the eleventh are dropped, and null or 10 characters or fewer give "" so refreshPhone
     * shows the bind prompt instead.
     */
    public static String formatPhone(String num) {
        StringBuffer sb = new StringBuffer();
        if (num != null && num.length() > 10) {
            sb.append(num.substring(0, 3) + " ").append(num.substring(3, 7) + " ").append(num.substring(7, 11));
        } else {
            return "";
        }
        return sb.toString();
    }

    /**
     * Picks the help page by flavor and role; when isQiPei() is true the order is student,
     * teacher, external training, then the default, otherwise student, sales, teacher, then the
     * manager URL from AppGlobals.serviceUrls.
     */
    private String getUsingHelpUrl() {
        return AppBootstrap.isQiPei() ?
                (AppBootstrap.userSession.isStudent() ? "https://help.vendor.example/web/#/p/9c2ee9d5cd76ea3e6482e083ed2fe03f" :
                        (AppBootstrap.userSession.isTeacher() ? "https://help.vendor.example/web/#/p/06feaf3b405f71bf61c83a9a8544c59d" :
                                (AppBootstrap.subjectModelConfig.isExternalTraining() ? "https://help.vendor.example/web/#/p/6cff538d77d53bd010bf9a919410ae15" : "https://help.vendor.example/web/#/p/d1692c2646bf75f1c2e57cee15a1b0c3")))
                : (AppBootstrap.userSession.isStudent() ? AppGlobals.serviceUrls.StudentUsingHelpUrl
                : (AppBootstrap.userSession.isSales() ? AppGlobals.serviceUrls.SalesUsingHelpUrl
                : (AppBootstrap.userSession.isTeacher() ? AppGlobals.serviceUrls.TeacherUsingHelpUrl : AppGlobals.serviceUrls.ManageUsingHelpUrl)));
    }

    /**
     * Only written by formatCount when the value passes 99999; it is an instance field, so it
     * keeps the last large value between calls.
     */
    private int thousands;

    /**
     * Values up to 99999 print as-is; larger values are divided by 1000 with integer truncation
     * and get a "K", e.g. 123456 gives 123 and then "123K", and 99999 stays "99999".
     */
    private String formatCount(int value) {
        if (value > 99999) {
            thousands = value / 1000;
        }
        String out = String.valueOf(value > 99999 ? thousands + "K" : value);
        return out;

    }


    /**
     * Callback each SystemSettingAdapter uses to pass a tapped row back to this subview.
     */
    public interface ItemClickListener {
        void onItemClick(MenuItem item);
    }

    /**
     * One menu row: key selects the action in onMenuItemClick and the badge rule in bind, while
     * title and iconRes are what the row displays.
     */
    public static class MenuItem {
        int badge = 0;

        /**
         * A null key or title keeps the "" default, so getKey never returns null; a null key still
         * cannot match any case in onMenuItemClick.
         */
        public MenuItem(String key, String title, int iconRes, boolean visible) {
            if (key != null) this.key = key;
            if (title != null) this.title = title;
            this.iconRes = iconRes;
            this.visible = visible;
        }

        /**
         * Same as the four-argument constructor but also sets extraFlag; buildMenus uses it only
         * for the "switch_portandland" row.
         */
        public MenuItem(String key, String title, int iconRes, boolean visible, boolean isExtraFlag) {
            this(key, title, iconRes, visible);
            this.extraFlag = isExtraFlag;
        }

        public int getIconRes() {
            return iconRes;
        }

        String title = "";
        int iconRes;
        boolean visible;
        String key = "";
        boolean extraFlag = false;

        public String getTitle() {
            return title;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Opens the institution home page only when the feature is enabled, the institution object
     * exists and its homeUrl is non-empty; otherwise it does nothing.
     */
    private void openInstitutionHomePage() {
        if (AppBootstrap.appSettings.isHomePageEnabled() && AppBootstrap.userSession.institution != null && !TextUtils.isEmpty(AppBootstrap.userSession.institution.homeUrl)) {
            HomePageActivity_V.start(getContext2(), AppBootstrap.userSession.institution.homeUrl, SkinUtils.getString(R.string.button_w_guan_w), true, true);
        }
    }


    /**
     * Runs after the user confirms the orientation dialog: the switch is recorded and
     * adminIsPortApp cleared, then save() persists both before cleanupSession tears the session
     * down.
     */
    private void onSwitchOrientationConfirm(View v) {
        AppBootstrap.kidsSetting.saveSettingVerticalSwitching();
        AppBootstrap.kidsSetting.adminIsPortApp = false;
        AppBootstrap.kidsSetting.save();
        AppUtils.cleanupSession(getContext2(), false, true);
    }


    /**
     * Starts the exercise screen with the chosen URL and the all-exercises entrance type as
     * extras.
     */
    private void openExercisesWeb(String url) {
        Intent intent = new Intent(getContext2(), ExamPapersSelectH5PortActivity.class)
                .putExtra("enterUrl", url)
                .putExtra("entrance", eWorkcellEnterType.webAllExercisesEnter);
        startActivity2(intent);
    }


    /**
     * With no usable number the row reads as a blue prompt that opens BindPhoneDialog; when the
     * dialog finishes this method runs again, whatever the result flag, to show the new state.
     */
    private void refreshPhone() {
        String phone = formatPhone(profile.mobile);
        if (TextUtils.isEmpty(phone)) {
            phoneText.setText(SkinUtils.getString(R.string.button_qsz));
            phoneText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme_blue));
            phoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    new BindPhoneDialog(getContext2(), new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean finished) {
                            refreshPhone();
                        }
                    }).show();
                }
            });
        } else {
            phoneText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
            phoneText.setText(phone);
            // Clears the prompt's click handler, which a previous run of this method may have
            // installed.
            phoneText.setOnClickListener(null);
        }
    }


    /**
     * Only when AppBootstrap.isQiPei() is true: wires the scroll view so the view_image header
     * fades as the page scrolls.
     */
    private void setupScrollAlpha() {
        if (!AppBootstrap.isQiPei()) return;
        View view = findView3(R.id.view_image);
        scrollView = findView3(R.id.scroll_view);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            updateHeaderAlpha(view, v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }


    /**
     * Alpha falls linearly with vertical scroll, e.g. scrollY 50 gives 1.0 - 0.5 = 0.5, and from
     * 100 onward it stays at 0; scrollX and the old offsets are ignored.
     */
    private static void updateHeaderAlpha(View view, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 计算透明度 (0.0 到 1.0)
        // 当滑动到 100px 时透明度为 0，完全隐藏
        float alpha = 1.0f - Math.min((float) scrollY / 100, 1.0f);
        // 设置透明度
        view.setAlpha(alpha);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        statusBarSpace.setVisibility(View.GONE);
        // The layout must be inflated here before bindViews and initRecyclerViews look up views
        // inside it.
        getStubView(VersionSwitch.pickIntByStage(R.layout.activity_mine_port, R.layout.activity_mine_qp));
        this.profile = AppBootstrap.userSession.profile;
        scanLoginHelper = new ScanLoginHelper(getContext2());
        bindViews();
        // Adapters must exist before refreshMenus, since refreshAdapters skips any list whose
        // adapter is still null.
        initRecyclerViews();
        refreshMenus();

        setupScrollAlpha();

        // 收到刷新事件时重新绑定视图和菜单
        activity.registerCallback(EventCodes.USER_INFO_CHANGED, (code, obj) -> {
            onActivityRefresh(code, obj);
        });
    }


    /**
     * Looks up every header view, sets its text, visibility and click handlers, and starts the
     * achievement request; refreshAll calls it again, so each run rebinds the same views and
     * replaces their listeners.
     */
    public void bindViews() {

        addressLayout = (AutoLinearLayout) findView3(R.id.all_address);

        roleTitleText = findView3(R.id.tv_role_title);

        schoolNameText = findView3(R.id.tv_school);

        phoneText = findView3(R.id.tv_phone);

        addressText = findView3(R.id.tv_address);


        starText = findView3(R.id.tv_star);

        flowerText = findView3(R.id.tv_flower);

        medalText = findView3(R.id.tv_medal);

        avatarView = findView3(R.id.source_iv);

        settingIcon = findView3(R.id.iv_setting);
        settingList = findView3(R.id.rl_setting);
        settingList2 = findView3(R.id.rl_setting2);
        middleList1 = findView3(R.id.middle_rv1);
        middleList2 = findView3(R.id.middle_rv2);

        selectSubjectLayout = findView3(R.id.rl_select_subject);
        moreIcon = findView3(R.id.iv_more);
        photoView = (DisguiseImageView) findView3(R.id.user_info_photo_imgv);

        // With isQiPei() false both middle lists are hidden; with isQiPei() true only students get
        // middleList2 shown and middleList1 hidden, and other roles keep the layout's visibility.
        if (AppBootstrap.isQiPei()) {
            if (AppBootstrap.userSession.isStudent()) {
                middleList1.setVisibility(View.GONE);
                middleList2.setVisibility(View.VISIBLE);
            }
        } else {
            middleList1.setVisibility(View.GONE);
            middleList2.setVisibility(View.GONE);
        }

        // Asynchronous: the counters are filled later, only if the request succeeds.
        loadAchievements();
        refreshPhone();
        schoolNameText.setText(AppBootstrap.isQiPei() ? AppBootstrap.userSession.institution.title : AppBootstrap.userSession.profile.getSubjectName());
        AppBootstrap.contentObserver.loadImage(AppBootstrap.userSession.profile.getSubjectLogo(), avatarView, 0);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                UserCenterPortActivity.start(getContext2(), UserCenterPortActivity.eOpenTag.infoSetting, false);
            }
        });


        selectSubjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);

                // Managers switch campus, with a callback that ignores the result; other users go
                // to subject selection with their course list and username.
                if (AppBootstrap.userSession.isManager()) {
                    SwitchCampusActivity.startForResult(getContext2(), null, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {

                        }
                    });
                } else
                    SelectSubjectActivity_V.start(getContext2(), null, AppBootstrap.userSession.profile.courses,
                            AppBootstrap.userSession.profile.username, false, true);

            }
        });

        // Decides whether the row reacts to taps and whether the arrow icon shows, so both stay in
        // step.
        selectSubjectLayout.setClickable(isSubjectSelectable());
        moreIcon.setVisibility(isSubjectSelectable() ? View.VISIBLE : View.GONE);

        roleTitleText.setText(profile.getShowName());
        if (profile.location != null && profile.location.city != null) {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(profile.location.city);

        } else {
            addressLayout.setVisibility(View.GONE);
        }

        // Runs after the location branch, so when isQiPei() is true the address row stays hidden
        // even if a city is known, along with the achievement block.
        if (AppBootstrap.isQiPei()) {
            AutoLinearLayout achieveLayout = (AutoLinearLayout) findView3(R.id.all_achieve);
            achieveLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
        }


        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                openSystemSetting();
            }
        });


        ColorFiltImageView scanIcon = findView3(R.id.iv_scan_code);
        // The scan entry is made visible and clickable only when isProduct17() is false; otherwise
        // it keeps the layout's own visibility.
        if (!AppBootstrap.isProduct17()) {
            scanIcon.setVisibility(View.VISIBLE);
            scanIcon.setOnClickListener(this::onScanClicked);
        }

        photoView.setSourceUrl(profile.photourl);
        photoView.setSourcePercentHeight(1f);
        photoView.setBackgroundPercentHeight(0f);

    }


    /**
     * Reads the configured logo click type: empty goes to the institution home page, "no" does
     * nothing, "custom" opens the configured URL if it is non-empty, and any other type also goes
     * to the institution home page.
     */
    public void onLogoClick() {
        if (AppBootstrap.isProduct17()) return;

        if (!TextUtils.isEmpty(getLogoClickType())) {
            if (!eLogoClickType.no.toString().equals(getLogoClickType())) {
                if (eLogoClickType.custom.toString().equals(getLogoClickType())) {
                    if (!TextUtils.isEmpty(getLogoClickUrl())) {
                        HomePageActivity_V.start(getContext2(), getLogoClickUrl(), "", AppBootstrap.isQiPei() && !AppBootstrap.isPortraitApp(), false);
                    }
                } else {
                    openInstitutionHomePage();
                }
            }
        } else {
            openInstitutionHomePage();
        }
    }


    /**
     * Shared adapter for all four menu lists; each instance differs only in the listener it
     * reports taps to.
     */
    public class SystemSettingAdapter extends BaseRecyclerAdapter<MenuItem, RecyclerView.ViewHolder> {
        private final ItemClickListener listener;

        public SystemSettingAdapter(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only ItemViewHolder rows are bound, and onCreateViewHolder creates only that type,
            // whatever viewType is.
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).bind(getItem(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(parent);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView headerImage;
            private TextView nameText, msgBadge;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                msgBadge = itemView.findViewById(R.id.tvMsgRdt);
                nameText = itemView.findViewById(R.id.user_info_items_name);
                headerImage = itemView.findViewById(R.id.user_info_items_header_image);
            }

            /**
             * Inflates with attachToRoot false because the RecyclerView attaches the row itself.
             */
            public ItemViewHolder(ViewGroup parent) {
                this(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.system_mine_list_item_port, parent, false));
            }

            /**
             * Runs on every bind, so the badge is computed fresh from current app state rather
             * than stored in the MenuItem.
             */
            public void bind(MenuItem item) {
                if ("settings".equals(item.key)) {
                    // The settings badge shows for a newer app version, or for a QiPei
                    // manager of the main school who has not used open registration and has not
                    // suppressed the hint.
                    msgBadge.setVisibility(AppBootstrap.appRuntime.hasNewerMaxVersion() ||
                            (AppBootstrap.isQiPei() && !AppBootstrap.kidsSetting.hasUseOpenRegistration && AppBootstrap.userSession.isManager() && AppBootstrap.userSession.institution.isMainSchool() && !AppBootstrap.isSettingsHintSuppressed())
                            ? View.VISIBLE : View.GONE);
                } else if ("switch_portandland".equals(item.key)) {
                    // The orientation row keeps its badge until getSettingVerticalSwitching()
                    // reports true.
                    msgBadge.setVisibility(AppBootstrap.kidsSetting.getSettingVerticalSwitching() ? View.GONE : View.VISIBLE);
                } else {
                    msgBadge.setVisibility(View.GONE);
                }
                itemView.setOnClickListener(v -> onItemClicked(item, v));
                // Text size is set per bind from a scaled dimension, larger resource t2 outside
                // isQiPei() and t3 inside it.
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(itemView.getContext(), AppBootstrap.isQiPei() ? R.dimen.font_size_t3 : R.dimen.font_size_t2));

                nameText.setText(item.getTitle());
                headerImage.setImageResource(item.getIconRes());
            }

            private void onItemClicked(MenuItem item, View view) {
                ClickTracker.onClick(view);
                listener.onItemClick(item);
            }
        }
    }


    private void onSettingItemClick(MenuItem item) {
        onMenuItemClick(item.getKey());
    }

    private void onSettingItem2Click(MenuItem item) {
        onMenuItemClick(item.getKey());
    }

    /**
     * Plays the click sound for every key, even ones no case matches, since there is no default
     * branch.
     */
    private void onMenuItemClick(String key) {
        AppBootstrap.soundManager.playClickSound();

        switch (key) {
            case "exam_library":
                // If the guard returns false the method returns before anything opens; the
                // creation case uses the same pattern with a different guard.
                if (!OfficialVersionGuard.enforceOfficialOnPlayback(getContext2())) return;
                openExamLibrary();
                break;

            case "creation":
                if (!OfficialVersionGuard.enforceOfficialOnOpen(getContext2())) return;
                CreationActivity.start(getContext2());
                break;
            case "points":
                PrizePortActivity.start(getContext2());
                break;
            case "notice":
                NoticeActivity.start(getContext2());
                break;
            case "moment":
                SchoolMomentActivity.launch(getContext2());
                break;
            case "ai_chat":
                AiActivity.launch(getContext2());
                break;
            case "settings":
                openSystemSetting();
                break;
            case "select_role":
                // Passes the stored admin token and current role so the role picker can switch
                // roles; buildMenus only adds this row when that token is non-empty and
                // enterMainSuccess is set.
                SelectRoleBySuperManagerPortActivity.start(getContext2(), null, AppBootstrap.kidsSetting.adminToken, AppBootstrap.userSession.profile.role, false, false, false);
                break;
            case "shop":
                MallActivity.startWithTitle(getContext2(), SkinUtils.getString(R.string.button_tyty_mall), "marketHome", false);
                break;

            case "feedback":
                String url = "https://www.wjx.cn/vm/QG4pelN.aspx#";
                WebNoTitleActivity.startWebPageWithBackFinish(getContext2(), url, true);
                break;
            case "wgw":
                onLogoClick();
                break;
            case "wechat_mini":
                String pushUrl = MallActivity.buildH5Url("index");
                // The result callback is left empty, so whatever the mini-program page returns is
                // ignored.
                MallActivity.startWithLands(getContext2(), SkinUtils.getString(R.string.button_parent_communication_small_routine), pushUrl, "index", false, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {

                    }
                });
                break;
            case "bill":
                ShowBillActivity.launchFromBase(getContext2());
                break;
            case "shareapp":
                ShareUtils.shareInstitutionProfile(getContext2());
                break;
            case "help":
                WebNoTitleActivity.startWebPage(getContext2(), getUsingHelpUrl(), SkinUtils.getString(AppBootstrap.isQiPei() ? R.string.button_help_feedback : R.string.title_help), false);
                break;
            case "switch_portandland":
                // Confirming calls onSwitchOrientationConfirm, which saves the setting and then
                // cleans up the session; cancelling does nothing further.
                MessageDialog.showSingleListener(getContext2(),
                        SkinUtils.getString(R.string.title_t_shi),
                        SkinUtils.getString(R.string.description_app_switch_message),
                        SkinUtils.getString(R.string.button_q_xiao),
                        SkinUtils.getString(R.string.button_q_ding),
                        (v) -> onSwitchOrientationConfirm(v));
                break;
        }
    }


    /**
     * Registered for USER_INFO_CHANGED in onRootViewReady; code and obj are ignored and the whole
     * page is rebuilt.
     */
    private void onActivityRefresh(int code, Object obj) {
        refreshAll();
    }

    private void refreshAll() {
        bindViews();
        refreshMenus();
    }


    /**
     * Four lists, four adapters; every listener ends in onMenuItemClick, so a key behaves the same
     * whichever list holds it.
     */
    private void initRecyclerViews() {
        {
            SystemSettingAdapter adapter = new SystemSettingAdapter(this::onSettingItemClick);
            settingList.setAdapter(adapter);
            settingList.setLayoutManager(new LinearLayoutManager(getContext2()));
        }
        {
            SystemSettingAdapter adapter = new SystemSettingAdapter(this::onSettingItem2Click);
            settingList2.setAdapter(adapter);
            settingList2.setLayoutManager(new LinearLayoutManager(getContext2()));
            // Nested scrolling is turned off so this list scrolls with the surrounding
            // NestedScrollView instead of on its own.
            settingList2.setNestedScrollingEnabled(false);
        }

        {
            SystemSettingAdapter adapter = new SystemSettingAdapter(this::onMiddleItem1Click);
            middleList1.setAdapter(adapter);
            middleList1.setLayoutManager(new LinearLayoutManager(getContext2()));
        }

        {
            SystemSettingAdapter adapter = new SystemSettingAdapter(this::onMiddleItem2Click);
            middleList2.setAdapter(adapter);
            middleList2.setLayoutManager(new LinearLayoutManager(getContext2()));
        }
    }


    private void onMiddleItem1Click(MenuItem item) {
        onMenuItemClick(item.getKey());
    }

    private void onMiddleItem2Click(MenuItem item) {
        onMenuItemClick(item.getKey());
    }


    private void openSystemSetting() {
        SystemSettingPortActivity.start(getContext2(), (resultCode, data) -> onSystemSettingResult(resultCode, data));
    }

    /**
     * On RESULT_OK the unchanged settingItems list is handed back to the settingList2 adapter
     * without calling buildMenus first; the settings badge is recomputed in bind, not stored in
     * the item.
     */
    private void onSystemSettingResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            SystemSettingAdapter adapter = (SystemSettingAdapter) settingList2.getAdapter();
            if (adapter != null) {
                adapter.setItems(settingItems);
            }
        }
    }

    /**
     * 是否多科目
     */
    private boolean hasMultipleCourses() {
        List<SSubject> courses = AppBootstrap.userSession.profile.courses;
        // A null course list counts as a single course.
        return courses != null && courses.size() > 1;
    }


    /**
     * 是否多角色，多角色分三种，包括多校长、多老师、校长和老师角色以及体验权限
     */
    private boolean hasSpecialRole() {
        return AppBootstrap.userSession.hasMultipleManagerRoles()
                || AppBootstrap.userSession.hasMultipleTeacherRoles()
                || AppBootstrap.userSession.hasManagerAndTeacherRoles();
    }

    /**
     * Both steps are needed: buildMenus only fills the lists, and the adapters see the new
     * contents only through refreshAdapters.
     */
    private void refreshMenus() {
        buildMenus();
        refreshAdapters();
    }


    /**
     * Each list is cleared before refilling, so repeated refreshes do not duplicate rows;
     * middleItems2 is cleared only inside the student branch and otherwise keeps its previous
     * contents.
     */
    private void buildMenus() {
        headerItems.clear();
        // The role switch row needs both a non-empty admin token and a successful main entry;
        // otherwise the two values are logged and the row is left out.
        if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken) && AppBootstrap.kidsSetting.enterMainSuccess) {
            headerItems.add(new MenuItem("select_role", SkinUtils.getString(R.string.description_switch_role), R.drawable.ls_edu_portrait_homepage_switch_role_icon, true));
        } else {
            LSLogUtils.d("adminToken empty " + TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken) + "  enterMainSuccess " + AppBootstrap.kidsSetting.enterMainSuccess);
        }
        if (!AppBootstrap.isQiPei()) {
            headerItems.add(new MenuItem("switch_portandland", SkinUtils.getString(R.string.description_app_orientation_land), R.drawable.ls_edu_portrait_homepage_switch_orientation_icon, true, true));

        }
        // The bill row is for managers whose institution has not hidden bills, and only when
        // isQiPei() is false.
        if (AppBootstrap.userSession.isManager() && !AppBootstrap.userSession.institution.hasHiddenBill && !AppBootstrap.isQiPei()) {
            headerItems.add(new MenuItem("bill", SkinUtils.getString(R.string.button_z_dan), R.drawable.ls_edu_portrait_homepage_bill_icon, true));
        }


        if (AppBootstrap.isQiPei() && AppBootstrap.userSession.isStudent()) {
            middleItems2.clear();
            middleItems2.add(new MenuItem("moment", SkinUtils.getString(R.string.title_qydt), R.drawable.ls_icon_mine_dynamic_portrait, true));
            middleItems2.add(new MenuItem("notice", SkinUtils.getString(R.string.title_g_gao), R.drawable.ls_icon_mine_notice_portrait, true));
            middleItems2.add(new MenuItem("points", SkinUtils.getString(R.string.button_prize), R.drawable.ls_icon_mine_prize_portrait, true));
        }


        settingItems.clear();
        // Rows appear in insertion order: mini-program first, settings near the end, and help,
        // when allowed, last.
        settingItems.add(new MenuItem("wechat_mini", SkinUtils.getString(R.string.button_parent_communication_small_routine), R.drawable.ls_edu_portrait_homepage_mini_program_icon, true));
        if (!AppBootstrap.userSession.isStudent()) {
            settingItems.add(new MenuItem("wgw", SkinUtils.getString(R.string.button_w_guan_w), R.drawable.ls_edu_portrait_homepage_wgw_icon, true));
        }
        // AI practice needs the feature permission, the isQiPei() flavor and the user's own access
        // flag together.
        if (Permissions.canUseAiPractice() && AppBootstrap.isQiPei() && AppBootstrap.userSession.hasAiPracticeAccess()) {
            settingItems.add(new MenuItem("ai_chat", SkinUtils.getString(R.string.title_aidlian), R.drawable.ls_edu_ai_talk_portrait, true));
        }

        settingItems.add(new MenuItem("shareapp", SkinUtils.getString(R.string.button_fxapp), R.drawable.ls_edu_portrait_homepage_share_app_icon, true));

        if (AppBootstrap.isQiPei() && AppBootstrap.userSession.isStudent()) {
            settingItems.add(new MenuItem("feedback", SkinUtils.getString(R.string.description_yyfk), R.drawable.ls_edu_portrait_homepage_help_icon, true));
        }
        settingItems.add(new MenuItem("settings", SkinUtils.getString(R.string.button_s_zhi), R.drawable.ls_icon_mine_settings_portrait, true));

        if (AppBootstrap.isPrivacyAccepted() && Permissions.alwaysAllowed()) {
            settingItems.add(new MenuItem("help", SkinUtils.getString(AppBootstrap.isQiPei() ? R.string.button_help_feedback : R.string.title_help), R.drawable.ls_edu_portrait_homepage_help_icon, true));
        }

    }

    private String getLogoClickUrl() {
        return AppBootstrap.appRuntime.getMainCustomConfig().getLogoClickUrl();
    }

    private String getLogoClickType() {
        return AppBootstrap.appRuntime.getMainCustomConfig().getLogoClickType();
    }

    /**
     * Each adapter is null-checked so a list whose adapter was never set is skipped instead of
     * throwing.
     */
    public void refreshAdapters() {

        SystemSettingAdapter headerAdapter = (SystemSettingAdapter) settingList.getAdapter();
        SystemSettingAdapter settingAdapter = (SystemSettingAdapter) settingList2.getAdapter();

        if (headerAdapter != null) {
            headerAdapter.setItems(headerItems);
        }
        if (settingAdapter != null) {
            settingAdapter.setItems(settingItems);
        }
        SystemSettingAdapter middleAdapter1 = (SystemSettingAdapter) middleList1.getAdapter();
        if (middleAdapter1 != null) {
            middleAdapter1.setItems(middleItems1);
        }

        SystemSettingAdapter middleAdapter2 = (SystemSettingAdapter) middleList2.getAdapter();
        if (middleAdapter2 != null) {
            middleAdapter2.setItems(middleItems2);
        }

    }

    private void loadAchievements() {


        // Results are applied only when a response arrives with no exception; on failure the
        // counters keep what they already show.
        ServiceRegistry.albumService.getAchievement(AppBootstrap.userSession.profile.userId, new ResponseCallback<GetAchievementResponse>() {
            @Override
            public void onResult(GetAchievementResponse response, Exception exception) {
                if (response != null && exception == null) {
                    starText.setText(TextUtils.isEmpty(String.valueOf(response.star)) ? "0" : formatCount(response.star));
                    flowerText.setText(TextUtils.isEmpty(String.valueOf(response.flower)) ? "0" : formatCount(response.flower));
                    medalText.setText(TextUtils.isEmpty(String.valueOf(response.thumb)) ? "0" : formatCount(response.thumb));
                }
            }
        });

    }


    /**
     * Fetches the entrance URLs first; the exercise screen opens later in onEntranceLoaded.
     */
    public void openExamLibrary() {
        ServiceRegistry.commentService.getH5Url(this::onEntranceLoaded);
    }

    private void onEntranceLoaded(UrlEnterH5Reponse reponse, Exception exception) {
        // Continues only when handleErrorAndShow returns true; on the other path it is passed the
        // context, so it can show the error itself.
        if (ErrorHandler.handleErrorAndShow(getContext2(), reponse, exception, "entrance", false)) {
            String url = reponse.urlMap.webAllExercisesEnter;
            // All five entrance URLs are saved only when the all-exercises URL is non-empty, and
            // that same URL is then opened; an empty one means nothing is saved or opened.
            if (!TextUtils.isEmpty(url)) {
                EntranceConfig.saveEntrances(getContext2(),
                        reponse.urlMap.webClassroomPracticeEnter,
                        reponse.urlMap.webPunchPracticeEnter,
                        reponse.urlMap.webAllExercisesEnter,
                        reponse.urlMap.webAmendPracticeEnter,
                        reponse.urlMap.webAddExerciseEnter
                );
                openExercisesWeb(url);
            }
        }
    }

}
