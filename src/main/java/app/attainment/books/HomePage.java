/*
 * Drives the home screen of an activity: it finds its views through the activity, sorts the
 * server's main-item config into top, middle and bottom lists for each role, and binds those lists
 * to a horizontal top bar, three big cards and two bottom menu slots. Each bound view is recorded
 * in itemViews by its action type, so the badge getters, the online and offline toggles and the
 * prize checks can reach whatever is on screen now. Clicks are routed through itemClickListeners
 * to the ExtendedMainView listener or to the AssignmentView presenter. Role, mode and feature
 * flags all come from the shared AppBootstrap state, above all kidsSetting.lastMainMode. initViews
 * must run before any refresh, and refreshAllMenus clears and rebuilds the lists before it binds
 * them again.
 */
package app.attainment.books;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.eMainItemLocationType;
import com.quanevan.service.apppages.model.eMainItemRoleType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLevel;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.Remind;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LevelTestDialog;
import com.quanevan.tyty.common.customView.SwitchButtonView;
import com.quanevan.tyty.common.model.user.UserConfig2;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.ui.doodle.DragScaleView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.HomeIconUtils;
import com.quanevan.tyty.inst.Utils.UserStatusDialogs;
import com.quanevan.tyty.inst.activity.LevelTestWebActivity;
import com.quanevan.tyty.inst.activity.main.MainBigItem;
import com.quanevan.tyty.inst.activity.main.MainMenuItem;
import com.quanevan.tyty.inst.adapter.MainTopBarItemAdapter;
import com.quanevan.tyty.inst.customView.HomeDisguiseImageView;
import com.quanevan.tyty.inst.ui.leveltest.LevelTestActivity;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.home.contract.AssignmentView;
import app.home.contract.ExtendedMainView;
import app.home.contract.HasTitleView;

import app.skin.listener.ButtonStyler;

import tracking.ClickTracker;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import review.EventCodes;

/**
 * Home-screen controller that also acts as a ThumbnailHolder, handing out the listen-music image
 * and the music player container through getThumbnail and getContainer.
 */
public class HomePage extends ThumbnailHolder {

    /**
     * Icon for the mall entry when the user cannot see the main mall and is a member. initViews
     * and applyMallItemBean both use it.
     */
    private final String mallIconUrl = "https://cdn.example/down/appui/common/ls_mall_icon.png";
    /**
     * Icon for the same entry for non-members who cannot see the main mall, shown with the
     * mini-program label.
     */
    private final String miniProgramIconUrl = "https://cdn.example/down/appui/common/ls_small_program_icon.png";

    protected BaseActivity activity;
    /**
     * Takes every navigation request the click handlers raise, such as opening the user center, a
     * course or the mall.
     */
    private ExtendedMainView actionListener;
    /**
     * Handles badge refreshes, the start action, main-mode changes, the purchase video and
     * toggling the music player.
     */
    private AssignmentView presenter;
    /**
     * Supplies the subject-visibility flag and the title and subject views that are passed along
     * to actionListener.
     */
    private HasTitleView dataSource;
    /**
     * Applies skinned text, images, colors and backgrounds to views. The constructor takes it, so
     * it is ready before initViews uses it.
     */
    private ButtonStyler viewHelper;

    // views
    private AutoConstraintLayout rootLayout;
    /**
     * Inflated once in initViews. After inflation its setVisibility calls act on the inflated
     * top-bar layout, which is how the mode methods show or hide the top bar.
     */
    private ViewStub topBarStub;

    private AutoLinearLayout middleContainer;
    protected LinearLayout middleMenuContainer;
    private AutoConstraintLayout bottomBar;

    /**
     * The three cards of the middle menu. Index 0 is the same view as changeableBigItem, which
     * carries the change-cover button.
     */
    private MainBigItem[] bigItems;
    private RecyclerView topBarRecycler;
    /**
     * Only two bottom slots exist, so bindMenuItems shows at most the first two bottom beans after
     * sorting.
     */
    private MainMenuItem[] bottomMenuItems;
    private CircleImageView logoImage;

    private TextView userLevelText;
    private TextView userLevelSubjectText;
    private TextView userNameText;
    private HomeDisguiseImageView userHeadView;//用户头像
    private TextView userNameTextSmall;
    /**
     * Points at one of two badge views. initViews and refreshAvatarRdt choose it by account type,
     * subject flag and admin token.
     */
    private TextView avatarRdtText;
    private TextView starScoreText;
    private TextView flowerScoreText;
    private TextView thumbScoreText;
    private TextView instNameText;
    private ColorFiltImageView payTipButton;
    private TextView surplusDayText;
    private AutoRelativeLayout logoContainer;
    private TextView switchSchoolText;
    private AutoFrameLayout switchSubjectLayout;
    private TextView switchSubjectText;
    private TextView switchSubjectRdt;
    private TextView switchSubjectRdtMember;

    /** 底部LinearLayout */
    private LinearLayout bottomContainer;
    /** 管理切换布局 */
    private AutoFrameLayout manageSwitchLayout;
    /** 带中间更换按钮的大卡片 */
    private MainBigItem changeableBigItem;
    /** 背景图 */
    ImageView backgroundImage;
    /** 支付菜单 */
    private View paymentMenu;
    /** 消息中心 */
    private MainMenuItem messageCenterItem;
    /** 课程详情 */
    private MainMenuItem courseDetailsItem;
    /** 商店 */
    private MainMenuItem storeItem;
    /** 商城 */
    private MainMenuItem mallItem;
    /** 退出离线图片 */
    private ImageView quitOfflineIcon;
    /** 退出离线描述 */
    private TextView quitOfflineDesc;
    /** 音乐 小球播放容器 */
    private ViewGroup musicPlayerContainer;
    /** 切换页面 */
    public SwitchButtonView switchButton;
    /** 花 */
    private AutoLinearLayout flowerCountContainer;
    /** 星 */
    private AutoLinearLayout starCountContainer;
    /** 赞 */
    private AutoLinearLayout scoreContainer;

    /**
     * Rebuilt on each refreshMenus call, after a clear, so a key maps only to an item bound by the
     * latest binding. If two beans share an action type, the one bound last wins.
     */
    private HashMap<eMainItemActionType, ImageTextViews> itemViews = new HashMap<>();//主页item子项
    /**
     * Filled once by initItemClickListeners. If bindMenuItems finds no entry for an action type,
     * the bound view gets a null listener.
     */
    private HashMap<eMainItemActionType, View.OnClickListener> itemClickListeners = new HashMap<>();//主页item点击响应事件
    /**
     * Stays null until showFloatingGif first runs. After that it is non-null, so the floating gif
     * is added to rootLayout at most once per instance.
     */
    private ImageView gifImage;

    // datas
    private boolean layoutAdjusted;

    /**
     * Cached from profile.isSubject() in initViews and refreshAvatarRdt. It decides which level
     * text is used and whether showMainPage takes the teacher layout or the logged-out layout.
     */
    private boolean isSubject;
    /**
     * Scratch value for formatCount. It only changes when a count is above 99999.
     */
    private int thousandsCount;

    private DragScaleView annualReportView;
    private View annualReportBtn;

    /**
     * Orders beans by ascending index. Every bean list is sorted with it after it is filled.
     */
    private Comparator<CustomConfigResponse.ItemsBean> itemOrder = (lhs, rhs) -> lhs.index - rhs.index;

    // 数据项列表 start
    private List<CustomConfigResponse.ItemsBean> topBeans = new ArrayList<>();
    /**
     * The teach, student and saler pages share topBeans, middleBeans and bottomBeans. The manager
     * page uses only the managerX lists.
     */
    private List<CustomConfigResponse.ItemsBean> middleBeans = new ArrayList<>();
    private List<CustomConfigResponse.ItemsBean> bottomBeans = new ArrayList<>();
    /**
     * Filled only for admins, by the managementPage pass. showManageMode treats all three lists
     * being empty as meaning they were never built.
     */
    private List<CustomConfigResponse.ItemsBean> managerTopBeans = new ArrayList<>();
    private List<CustomConfigResponse.ItemsBean> managerMiddleBeans = new ArrayList<>();
    private List<CustomConfigResponse.ItemsBean> managerBottomBeans = new ArrayList<>();
    // 数据项列表 end

    public HomePage(BaseActivity activity, ExtendedMainView actionListener, AssignmentView presenter, HasTitleView dataSource, ButtonStyler viewHelper) {
        // The constructor only stores its collaborators and touches no views, so initViews has to
        // run before any method that reads a view field.
        this.activity = activity;
        this.actionListener = actionListener;
        this.presenter = presenter;
        this.viewHelper = viewHelper;
        this.dataSource = dataSource;
    }

    /**
     * Generic lookup through the activity. The type is inferred at the call site, so a view of the
     * wrong class fails with a ClassCastException on assignment, not here.
     */
    public <TYPE extends View> TYPE findView(@IdRes int id) {
        return activity.findViewById(id);
    }

    public View findViewById(@IdRes int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns null when no course item was bound by the latest refreshMenus.
     */
    public TextView getCourseRdt() {
        // get course rdt
        if (itemViews.get(eMainItemActionType.course) == null) {
            return null;
        }
        return itemViews.get(eMainItemActionType.course).getRdt();
    }

    public TextView getHomeworkRdt() {
        // get homework rdt
        if (itemViews.get(eMainItemActionType.homework) == null) {
            return null;
        }
        // The homework item returns getRdtOnly here, while every other getter in this group
        // returns getRdt.
        return itemViews.get(eMainItemActionType.homework).getRdtOnly();
    }

    public TextView getMarketCentreRdt() {
        // get marketCentre rdt
        if (itemViews.get(eMainItemActionType.marketCentre) == null) {
            return null;
        }
        return itemViews.get(eMainItemActionType.marketCentre).getRdt();
    }


    /**
     * messageCenterItem is a fixed view, not an itemViews entry, so no null check on the map is
     * needed. It does need initViews to have run.
     */
    public TextView getMessageCenterRdt() {
        // get msg center rdt
        return messageCenterItem.getRdt();
    }

    public TextView getInstMomentRdt() {
        // get instMoment rdt
        if (itemViews.get(eMainItemActionType.instMoment) == null) {
            return null;
        }
        return itemViews.get(eMainItemActionType.instMoment).getRdt();
    }

    public TextView getPrizeRdt() {
        // get prize rdt
        if (itemViews.get(eMainItemActionType.prize) == null) {
            return null;
        }
        return itemViews.get(eMainItemActionType.prize).getRdt();
    }

    public TextView getTeachOrLearnRdt() {
        // get teachOrLearn rdt
        if (itemViews.get(eMainItemActionType.teachOrLearn) == null) {
            return null;
        }
        return itemViews.get(eMainItemActionType.teachOrLearn).getRdt();
    }

    public TextView getRegulationRdt() {
        // get regulation rdt
        if (itemViews.get(eMainItemActionType.regulation) == null) {
            return null;
        }
        return itemViews.get(eMainItemActionType.regulation).getRdt();
    }

    public TextView getAvatarRdt() {
        return avatarRdtText;
    }

    /**
     * Reads the description label of a big card or a menu item. Several handlers pass this text to
     * actionListener as the page title. Any other view gives an empty string.
     */
    public String getItemDesc(View view) {
        if (view instanceof MainBigItem) {
            return ((MainBigItem) view).getDescTv().getText().toString();
        } else if (view instanceof MainMenuItem) {
            return ((MainMenuItem) view).getDescTv().getText().toString();
        } else {
            return "";
        }
    }

    @Override
    public ImageView getThumbnail() {
        // Returns null while the listen-music item is not bound, for example when the current
        // role's config has no such item.
        if (itemViews.get(eMainItemActionType.listenMusic) == null) {
            return null;
        }
        return itemViews.get(eMainItemActionType.listenMusic).getImgv();
    }

    @Override
    public ViewGroup getContainer() {
        return musicPlayerContainer;
    }

    public boolean isAdminUser() {
        return AppBootstrap.userSession.isAdmin();
    }

    // publics -------------------------------------------------------- >>

    public void setMiddleContainerVisible(boolean visible) {
        // GONE removes the middle block from the layout instead of only hiding it.
        middleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }



    /**
     * Starts from empty lists every time, so any item removed from the config disappears at the
     * next refresh.
     */
    public void refreshAllMenus() {
        // If userInfo or its mainItems is null or empty, buildItemsByRole returns at once and
        // every list stays empty after this clear.
        clearItemLists();
        //学生
        if (AppBootstrap.userSession.isMember()) {
            // 学生主页的button配置
            buildItemsByRole(eMainItemRoleType.studentPage);
        } else {
            //教师或管理员
            if (AppBootstrap.userSession.isAdmin()) {
                // 管理员主页的button配置
                buildItemsByRole(eMainItemRoleType.managementPage);
                // Admins get both the manager lists and the teacher lists so they can switch modes
                // without a rebuild. Because each pass sets messageCenterItem's visibility, the
                // teacherPage pass, which runs second, decides it for admins.
                buildItemsByRole(eMainItemRoleType.teacherPage);
            } else if (AppBootstrap.userSession.isSaler()) {
                // 销售老师主页的button配置
                buildItemsByRole(eMainItemRoleType.salerPage);
            } else {
                // 教师主页的button配置
                buildItemsByRole(eMainItemRoleType.teacherPage);
            }
        }
        // 刷新菜单和点击事件
        refreshMenus();
    }

    /**
     * Does nothing before initViews has created the switch. Position 1 is manage and 0 is teach,
     * and any other lastMainMode leaves the switch as it is.
     */
    public void updateSwitchButtonStatus() {
        if (switchButton == null) {
            return;
        }
        if (AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage) {
            switchButton.updateStatus(1);
        } else if (AppBootstrap.kidsSetting.lastMainMode == eMainMode.teach) {
            switchButton.updateStatus(0);
        }
    }

    public void showLevelTestRemind() {
        // Only a remind that is present and has popUp set shows the dialog.
        final Remind remind = AppBootstrap.userSession.classState.levelTestRemind;
        if (remind != null && remind.popUp) {
            // The third argument is false only when levelTestType equals "teacher". A null type or
            // any other value passes true. Confirming the dialog opens the level-test web page.
            new LevelTestDialog(activity, remind.levelTestMessage, remind.levelTestType == null || !remind.levelTestType.equals("teacher"))
                    .setListener(() -> showLevelTestWeb(remind))
                    .show();
        }
    }

    public void refreshPaymentInfo() {
        // The expiry notice shows only for members whose profile asks for it. Everyone else has
        // the whole payment menu hidden.
        if (AppBootstrap.userSession.isMember() && AppBootstrap.userSession.profile.needShowValidOnMain()) {
            String payTipText;
            if (AppBootstrap.userSession.institution.hasPaymentUrl()) {
                // Both branches format the end date as yyyy/MM/dd along with the remaining days.
                // They differ only in the string used and in whether the pay button is offered.
                payTipText = String.format(SkinUtils.getString(R.string.description_valid_remaining_enq_s),
                        DateUtils.dateOnlyFormatter.format(AppBootstrap.userSession.profile.endDate, "yyyy/MM/dd"),
                        AppBootstrap.userSession.profile.surplusDay());

                payTipButton.setVisibility(View.VISIBLE);
                // Click listeners are attached only when the institution has a payment URL, which
                // is also the only case where the pay button is visible.
                bindPaymentButtons();
            } else {
                payTipText = String.format(SkinUtils.getString(R.string.description_valid_remaining_can_not_pay_enq_s),
                        DateUtils.dateOnlyFormatter.format(AppBootstrap.userSession.profile.endDate, "yyyy/MM/dd"),
                        AppBootstrap.userSession.profile.surplusDay());

                payTipButton.setVisibility(View.GONE);
            }
            surplusDayText.setText(payTipText);

            paymentMenu.setVisibility(View.VISIBLE);
        } else {
            paymentMenu.setVisibility(View.GONE);
        }

        // The renew dialog is checked for every role, apart from the member check above.
        if (AppBootstrap.userSession.profile.needPopRenewDialog()) {
            UserStatusDialogs.showExpiredDialog(activity);
        }
    }

    public void showMainPage() {
        KidsSetting kidsSetting = AppBootstrap.kidsSetting;
        // Always starts the page on the first campus and saves that straight away.
        kidsSetting.campusPosition = 0;
        kidsSetting.save();

        logoContainer.setVisibility(View.VISIBLE);
        switchSchoolText.setVisibility(canManageSubject() ? View.VISIBLE : View.GONE);
        instNameText.setVisibility(View.VISIBLE);
        topBarStub.setVisibility(View.VISIBLE);

        middleMenuContainer.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the item's space in the row, so the bottom row does not shift when
        // attainment style hides it for non-salers.
        messageCenterItem.setVisibility(isAttainmentWithoutSaler() ? View.INVISIBLE : View.VISIBLE);
        manageSwitchLayout.setVisibility(View.VISIBLE);

        refreshBottomMenu();

        UserConfig2 backgroundConfig = AppBootstrap.appRuntime.userInfo;
        // Uses the user's custom background when one is set and keeps the bundled drawable as a
        // placeholder while it loads. Otherwise it sets the drawable itself.
        if ((backgroundConfig != null) && !TextUtils.isEmpty(backgroundConfig.backgroundUrl)) {
            AppBootstrap.contentObserver.loadWithPlaceholder(AppBootstrap.appRuntime.userInfo.backgroundUrl, backgroundImage, R.drawable.ls_homepage_bg_phone);
        } else {
            SkinUtils.setImageResource(backgroundImage, R.drawable.ls_homepage_bg_phone);
        }
        UserConfig2 logoConfig = AppBootstrap.appRuntime.userInfo;
        // Uses the logo from the user config when there is one, and otherwise the institution's
        // logo.
        if ((logoConfig != null) && !TextUtils.isEmpty(logoConfig.logoUrl)) {
            AppBootstrap.contentObserver.loadWithCircleOptions(AppBootstrap.appRuntime.userInfo.logoUrl, logoImage, false);
        } else {
            AppBootstrap.contentObserver.loadWithCircleOptions(AppBootstrap.userSession.institution.logoUrl, logoImage, false);
        }

        // Admins get the manage layout, which calls refreshMode itself. Non-admins get the teacher
        // layout or the logged-out layout depending on isSubject.
        if (AppBootstrap.userSession.isAdmin()) {
            showManageLayout();
        } else {
            if (isSubject) {
                showTeacherLayout();
            } else {
                showLoggedOutLayout();
            }
        }

        // Runs after the layout branch, so the menus are rebuilt even when refreshMode has already
        // bound cached lists.
        refreshAllMenus();
        updateStatusVisibility();

        presenter.refreshBadges();

        bottomBar.setVisibility(View.VISIBLE);

        // For attainment style the affair or manage menu is applied on top of the freshly built
        // menus.
        if (AppBootstrap.subjectModelConfig.isAttainmentStyle()){
            refreshAttainmentMode();
        }

        // Comes last, so any start action runs against a fully built page.
        presenter.checkStartAction();
    }

    public void refreshPrizeVisibility() {
        // The ImageTextViews entry is cast to View. The cast holds because bindMenuItems only
        // stores MainBigItem and MainMenuItem views.
        View view = (View) itemViews.get(eMainItemActionType.prize);
        if (view == null) {
            return;
        }
        view.setVisibility(AppBootstrap.userSession.institution.hasStore ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the manager lists only when all three are empty. Otherwise it binds the cached lists
     * again, so a config change needs refreshAllMenus to show up.
     */
    public void showManageMode() {
        switchButton.updateStatus(1);

        if ((managerTopBeans.size() == 0) && (managerMiddleBeans.size() == 0) && (managerBottomBeans.size() == 0)) {
            refreshAllMenus();
        } else {
            refreshMenus();
        }

        if (changeableBigItem != null) {
            // The change-cover button is hidden in manage mode and shown again by showTeachMode.
            changeableBigItem.getChangeMiddleCartBtn().setVisibility(View.GONE);
        }

        setLogoContainerVisible(true);
        messageCenterItem.setVisibility(View.VISIBLE);
    }

    public void refreshSwitchSubjectRdt() {
        if (switchSubjectRdt == null) {
            return;
        }
        // The badge shows only while the profile has both subject kinds and the user has never
        // tapped it. markRdtClickedAndRefreshMain clears it for good.
        switchSubjectRdt.setVisibility(AppBootstrap.userSession.profile.hasEduAndQPSubjects() && !AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt ? View.VISIBLE : View.GONE);
    }

    /**
     * A negative count leaves that score text as it was, so callers can update some scores and not
     * others. For example, updateScores(5, -1, -1, 0) changes only the star text.
     */
    public void updateScores(int starCount, int flowerCount, int thumbCount, int surplusDays) {
        if (starCount >= 0) {
            starScoreText.setText(formatCount(starCount));
        }
        if (flowerCount >= 0) {
            flowerScoreText.setText(formatCount(flowerCount));
        }
        if (thumbCount >= 0) {
            thumbScoreText.setText(formatCount(thumbCount));
        }

        // Enabling the prize item here pairs with initViews, which disables it.
        if (itemViews.get(eMainItemActionType.prize) == null) {
            return;
        }
        ((View) itemViews.get(eMainItemActionType.prize)).setEnabled(true);
    }

    public void showTeachMode() {
        // Tells the top-bar adapter to clear its dots before the teach menu is bound.
        MainTopBarItemAdapter topBarItemAdapter = (MainTopBarItemAdapter) topBarRecycler.getAdapter();
        if (topBarItemAdapter != null) {
            topBarItemAdapter.setClearDots(true);
        }

        switchButton.updateStatus(0);
        // The mall item is always hidden in teach mode. refreshBottomMenu shows it only for admins
        // in manage mode.
        mallItem.setVisibility(View.GONE);

        topBarStub.setVisibility(View.VISIBLE);
        messageCenterItem.setVisibility(View.VISIBLE);

        setLogoContainerVisible(true);
        // Same cache rule as showManageMode, applied to the teach lists.
        if ((topBeans.size() == 0) && (middleBeans.size() == 0) && (bottomBeans.size() == 0)) {
            refreshAllMenus();
        } else {
            refreshMenus();
        }

        if (changeableBigItem != null) {
            changeableBigItem.getChangeMiddleCartBtn().setVisibility(View.VISIBLE);
        }
    }

    public void setOnlineMode(boolean enabled) {
        // Rebuilds first so itemViews holds the current views before their clickability is set
        // below.
        refreshAllMenus();

        if (itemViews.get(eMainItemActionType.course) != null) {
            ((View) itemViews.get(eMainItemActionType.course)).setClickable(enabled);
        }
        if (itemViews.get(eMainItemActionType.userManage) != null) {
            ((View) itemViews.get(eMainItemActionType.userManage)).setClickable(enabled);
        }

        // teachOrLearn and listenMusic are locked only when isProduct17 is true. Otherwise they
        // stay clickable offline.
        if (AppBootstrap.isProduct17()) {
            if (itemViews.get(eMainItemActionType.teachOrLearn) != null) {
                ((View) itemViews.get(eMainItemActionType.teachOrLearn)).setClickable(enabled);
            }
            if (itemViews.get(eMainItemActionType.listenMusic) != null) {
                ((View) itemViews.get(eMainItemActionType.listenMusic)).setClickable(enabled);
            }
        }
        // Going offline hides the annual-report button. Going back online does not show it again
        // here.
        if (!enabled) {
            annualReportBtn.setVisibility(View.GONE);
        }

        if (changeableBigItem != null) {
            changeableBigItem.getChangeMiddleCartBtn().setClickable(enabled);
        }

        if (itemViews.get(eMainItemActionType.prize) != null) {
            ((View) itemViews.get(eMainItemActionType.prize)).setClickable(enabled);
        }
        if (itemViews.get(eMainItemActionType.course) != null) {
            ((View) itemViews.get(eMainItemActionType.course)).setClickable(enabled);
        }
        if (itemViews.get(eMainItemActionType.workShow) != null) {
            ((View) itemViews.get(eMainItemActionType.workShow)).setClickable(enabled);
        }
        if (itemViews.get(eMainItemActionType.creativeSpace) != null) {
            ((View) itemViews.get(eMainItemActionType.creativeSpace)).setClickable(enabled);
        }
        if (itemViews.get(eMainItemActionType.extracurricular) != null) {
            ((View) itemViews.get(eMainItemActionType.extracurricular)).setClickable(enabled);
        }
        if (itemViews.get(eMainItemActionType.homework) != null) {
            ((View) itemViews.get(eMainItemActionType.homework)).setClickable(enabled);
        }
        if (itemViews.get(eMainItemActionType.instMoment) != null) {
            ((View) itemViews.get(eMainItemActionType.instMoment)).setClickable(enabled);
        }

        if (itemViews.get(eMainItemActionType.saishi) != null) {
            ((View) itemViews.get(eMainItemActionType.saishi)).setClickable(enabled);
        }
        if (itemViews.get(eMainItemActionType.classes) != null) {
            ((View) itemViews.get(eMainItemActionType.classes)).setClickable(enabled);
        }
        if (itemViews.get(eMainItemActionType.realDialogue) != null) {
            ((View) itemViews.get(eMainItemActionType.realDialogue)).setClickable(enabled);
        }

        if (itemViews.get(eMainItemActionType.educationalCentre) != null) {
            ((View) itemViews.get(eMainItemActionType.educationalCentre)).setClickable(enabled);
        }
        if (itemViews.get(eMainItemActionType.marketCentre) != null) {
            ((View) itemViews.get(eMainItemActionType.marketCentre)).setClickable(enabled);
        }
        if (itemViews.get(eMainItemActionType.dataStatistics) != null) {
            ((View) itemViews.get(eMainItemActionType.dataStatistics)).setClickable(enabled);
        }
        if (itemViews.get(eMainItemActionType.regulation) != null) {
            ((View) itemViews.get(eMainItemActionType.regulation)).setClickable(enabled);
        }

        // The fixed items and the avatar follow the same online flag as the configured items.
        messageCenterItem.setClickable(enabled);
        courseDetailsItem.setClickable(enabled);
        storeItem.setClickable(enabled);
        mallItem.setClickable(enabled);
        userHeadView.setClickable(enabled);

        // Online shows the logo block and hides the quit-offline controls. Offline does the
        // reverse and also hides the payment menu, which refreshPaymentInfo has to bring back.
        if (enabled) {
            logoContainer.setVisibility(View.VISIBLE);
            switchSchoolText.setVisibility(canManageSubject() ? View.VISIBLE : View.GONE);
            quitOfflineIcon.setVisibility(View.GONE);
            quitOfflineDesc.setVisibility(View.GONE);
        } else {
            logoContainer.setVisibility(View.GONE);
            switchSchoolText.setVisibility(View.GONE);
            paymentMenu.setVisibility(View.GONE);

            quitOfflineIcon.setVisibility(View.VISIBLE);
            quitOfflineDesc.setVisibility(View.VISIBLE);
        }
    }

    public void refreshMode() {
        // Attainment style hands mode selection to refreshAttainmentMode and skips
        // updateStatusVisibility. Other styles pick manage or teach from the saved mode.
        if (AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
            refreshAttainmentMode();
        } else {
            if (AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage) {
                showManageMode();
            } else {
                showTeachMode();
            }
            updateStatusVisibility();
        }
        // Runs in both branches, so the mall, course-details and store items always match the
        // mode.
        refreshBottomMenu();
    }

    public void selectSwitchPosition(int position) {
        if (switchButton != null) {
            switchButton.select(position);
        }
    }

    public void refreshInstInfo() {
        // A null title leaves the previous text in place.
        if (AppBootstrap.userSession.institution.title != null) {
            instNameText.setText(AppBootstrap.userSession.institution.title);
        }
        if (AppBootstrap.userSession.hasInstitution() && (AppBootstrap.appRuntime.userInfo != null)) {
            // The logo loads only when the user has an institution and a user config.
            AppBootstrap.contentObserver.loadWithCircleOptions(AppBootstrap.appRuntime.userInfo.logoUrl, logoImage, true);
        }
    }

    public void refreshAvatarRdt() {
        // Refreshes the cached subject flag, which the later layout and level code also read.
        isSubject = AppBootstrap.userSession.profile.isSubject();
        int rdtId;
        // Takes the member badge only for a non-admin account that is not a subject and has no
        // admin token. Any one of those conditions switches it to the manage badge.
        if (!AppBootstrap.userSession.isAdminAccount() && !isSubject && TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken)) {
            rdtId = R.id.main_user_avator_rdt;
        } else {
            rdtId = R.id.main_user_avator_rdt_manage;
        }
        avatarRdtText = findView(rdtId);
    }

    public void refreshSubjectName() {
        switchSubjectText.setText(AppBootstrap.userSession.profile.getSubjectName());
        // A name of more than four characters, such as "ABCDE", is drawn at a scaled 20 px.
        // Shorter names use a dimension that depends on whether the language is ch.
        if (switchSubjectText.getText().length() > 4) {
            switchSubjectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(20));
        } else {
            switchSubjectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_button_normal_font : R.dimen.font_text_t7));
        }
    }

    /**
     * The badge counts pending tasks, not assignments. Two assignments in doing state with three
     * and one pending elements give 4.
     */
    public void refreshHomeworkCount(List<SAssignment> hwList) {

        if (itemViews.get(eMainItemActionType.homework) == null) {
            return;
        }

        ImageTextViews imageTextViews = itemViews.get(eMainItemActionType.homework);
        // Without a badge view on the homework item there is nothing to update.
        if (imageTextViews.getRdt() == null) {
            return;
        }
        int count = 0;
        // A null or empty list gives a count of 0, which hides the badge.
        if (hwList != null && !hwList.isEmpty()) {
            for (SAssignment homework : hwList) {
                if (homework != null) {
                    // Only assignments that are doing or not started are looked into. An element
                    // counts when it is doing, not started or marked for redo.
                    if ((homework.taskStatus == eTaskStatus.doing) || (homework.taskStatus == eTaskStatus.no_start)) {
                        for (SElement task : homework.elements) {
                            if ((task.taskStatus == eTaskStatus.doing) || (task.taskStatus == eTaskStatus.no_start) || task.redoStatus == eRedoStatus.redo) {
                                count++;
                            }
                        }
                    }
                }
            }
        }

        // For example, 100 is shown as "99+" and 42 as "42".
        if(count > 99){
            imageTextViews.getRdt().setText("99+");
        } else {
            imageTextViews.getRdt().setText(String.valueOf(count));
        }

        // INVISIBLE at 0 keeps the badge's space so the item's layout does not shift.
        imageTextViews.getRdt().setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    public void refreshUserHead() {
        // Returns early when there is no session or the user is not available, so the head, level
        // and name keep their old values.
        if (AppBootstrap.userSession == null || !AppBootstrap.userSession.isUserAvailable()) {
            return;
        }

        // An empty photo URL falls back to the default head drawable.
        if (!TextUtils.isEmpty(AppBootstrap.userSession.profile.photourl)) {
            userHeadView.setSourceUrl(AppBootstrap.userSession.profile.photourl);
        } else {
            viewHelper.setImage(userHeadView.getSourceIv(), R.drawable.ls_head);
        }

        // Only members with a dress that has a head pendant see the pendant layer. Every other
        // case hides it.
        if (AppBootstrap.userSession.isMember() && AppBootstrap.userSession.profile.dress != null) {
            if (AppBootstrap.userSession.profile.dress.headPendant != null) {
                userHeadView.setDisguise(AppBootstrap.userSession.profile.dress.headPendant);
                userHeadView.getDisguiseIv().setVisibility(View.VISIBLE);
            } else {
                userHeadView.getDisguiseIv().setVisibility(View.GONE);
            }
        } else {
            userHeadView.getDisguiseIv().setVisibility(View.GONE);
        }

        // Goes through showUserLevel, which hides both level texts when no level test can be
        // taken.
        showUserLevel(AppBootstrap.userSession.profile.level);

        // Both name views get the nickname. The layout methods decide which one is visible.
        userNameText.setText(AppBootstrap.userSession.profile.nickname);
        userNameTextSmall.setText(AppBootstrap.userSession.profile.nickname);
    }

    public void refreshUserInfo() {
        refreshUserHead();
    }

    public void initAnnualReport() {
        // The draggable report icon is set up only when the subject config does not hide it.
        if (!AppBootstrap.subjectModelConfig.hideMainViewAnnualReport()) {
            annualReportView = findView(R.id.drag_report_annual);
            annualReportView.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(activity)
                    .load(R.drawable.ls_homepage_annual_report_icon)
                    .into(annualReportView);
            // The view can be dragged but not scaled. A tap opens the regulation page and the drag
            // callbacks do nothing.
            annualReportView.setCanScale(false);
            annualReportView.setDragListener(new DragScaleView.DragListener() {
                @Override
                public void onClick() {
                    actionListener.openRegulation();
                }

                @Override
                public void onDragStart() {
                }

                @Override
                public void onDragMove() {
                }

                @Override
                public void onDragEnd() {
                }
            });
        }
    }

    public void initViews() {
        // The stub is inflated with the top-bar list layout and hidden at once. It stays hidden
        // until showMainPage, showTeachMode or another mode method shows it.
        topBarStub = findView(R.id.main_top_bar_inflater);
        topBarStub.setLayoutResource(R.layout.activity_main_top_bar_list);
        topBarStub.inflate();
        topBarStub.setVisibility(View.GONE);
        AutoLinearLayout topBarContentLayout = findView(R.id.top_layout);
        topBarContentLayout.setGravity(Gravity.CENTER);

        // The top bar scrolls horizontally and binds its items through MainTopBarItemAdapter.
        // refreshRdtTopBar later passes it the bean list and the shared maps.
        topBarRecycler = findView(R.id.main_top_items);
        MainTopBarItemAdapter topBarItemAdapter = new MainTopBarItemAdapter();
        topBarRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        topBarRecycler.setAdapter(topBarItemAdapter);

        bottomMenuItems = new MainMenuItem[]{
                findView(R.id.main_bottom_item0),
                findView(R.id.main_bottom_item1)
        };

        rootLayout = findView(R.id.main_root);

        userNameText = findView(R.id.main_user_name);
        userHeadView = findView(R.id.mian_user_head);

        userNameTextSmall = findView(R.id.main_user_name_1);
        // Same badge choice as refreshAvatarRdt. It also caches isSubject for use by the later
        // refresh calls.
        isSubject = AppBootstrap.userSession.profile.isSubject();
        int rdtId;
        if (!AppBootstrap.userSession.isAdminAccount() && !isSubject && TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken)) {
            rdtId = R.id.main_user_avator_rdt;
        } else {
            rdtId = R.id.main_user_avator_rdt_manage;
        }
        avatarRdtText = findView(rdtId);
        userLevelText = (TextView) findViewById(R.id.main_user_level);
        userLevelSubjectText = (TextView) findViewById(R.id.main_user_level_subject_tv);
        annualReportBtn = findView(R.id.main_aunnal_paper_btn);
        ImageView switchSubjectImage = findView(R.id.main_switch_to_subject_image);
        // 背景图
        backgroundImage = (ImageView) findViewById(R.id.main_bg_iv);
        // 中间菜单
        initMiddleMenu();
        // 底部菜单容器
        bottomContainer = findView(R.id.main_bottom_container);

        // 状态
        starScoreText = findView(R.id.main_star_score);
        flowerScoreText = findView(R.id.main_flower_score);
        thumbScoreText = findView(R.id.main_thumb_score);

        // 底部菜单
        mallItem = findView(R.id.main_mall_item);
        messageCenterItem = findView(R.id.main_msg_center_item);
        courseDetailsItem = findView(R.id.main_course_details_item);
        storeItem = findView(R.id.main_watermelon_store_item);
        // The store item's text and icon are fixed here rather than coming from the config.
        viewHelper.setText(storeItem.getDescTv(), R.string.button_main_store);
        viewHelper.setImage(storeItem.getImgv(), R.drawable.ls_homepage_store_icon);

        flowerCountContainer = findView(R.id.main_flower_count_container);
        scoreContainer = findView(R.id.main_score_container);
        starCountContainer = findView(R.id.main_star_count_container);

        logoImage = findView(R.id.main_logo_imgv);
        logoContainer = findView(R.id.main_logo_container);
        viewHelper.setBackground(logoContainer, R.drawable.logo_container_bg);

        switchSchoolText = findView(R.id.switch_school_tv);
        viewHelper.setText(switchSchoolText, R.string.button_switch);
        viewHelper.setTextColor(switchSchoolText, R.color.ls_color_theme);
        switchSubjectRdt = findView(R.id.tv_switch_subject_rdt);
        // Needs switchSubjectRdt to have just been found, and shows it according to the saved
        // click flag.
        refreshSwitchSubjectRdt();

        instNameText = findView(R.id.main_instname);

        paymentMenu = findView(R.id.main_payment_menu);
        payTipButton = findView(R.id.pay_tip_btn);
        surplusDayText = (TextView) findViewById(R.id.main_surplusday_tv);

        quitOfflineIcon = findView(R.id.main_quit_offline);
        quitOfflineDesc = findView(R.id.main_quit_offline_desc);

        musicPlayerContainer = findView(R.id.music_player_subview);
        switchSubjectLayout = findView(R.id.main_switch_to_subject_layout);
        switchSubjectText = findView(R.id.main_switch_to_subject_tv);
        switchSubjectRdtMember = findView(R.id.tv_switch_subject_rdt_member);
        // Sets the member-page copy of the same badge from the same flag.
        refreshMemberSwitchSubjectRdt();

        manageSwitchLayout = findView(R.id.main_switch_to_manage_layout);
        switchButton = findView(R.id.main_switch_view);
        // Starts on position 0. The two labels are then set for the affair and teach sides.
        switchButton.initViews(0);
        viewHelper.setText(switchButton.getMangeTx(), com.quanevan.tyty.common.R.string.button_main_view_affair);
        viewHelper.setText(switchButton.getTeachTx(), com.quanevan.tyty.common.R.string.button_main_view_teach);
        switchButton.setColors(R.color.ls_color_white, R.color.ls_color_white, false);
        switchButton.setBackgrounds(null, null);
        ImageView userCenterFlag = findView(R.id.main_user_name_iv);

        viewHelper.setImage(userCenterFlag, R.drawable.ls_homepage_icon_arrow);
        // Fills the head, level and name straight away so the page is not blank before
        // showMainPage.
        refreshUserHead();

        // When the main mall can be shown it uses the bundled label and icon. Otherwise members
        // get the school mall with mallIconUrl and everyone else gets the mini-program label with
        // miniProgramIconUrl.
        if (AppBootstrap.userSession.canShowMall()) {
            viewHelper.setText(mallItem.getDescTv(), R.string.button_tyty_mall);
            viewHelper.setImage(mallItem.getImgv(), R.drawable.ls_homepage_tyty_mall_icon);
        } else {
            if (AppBootstrap.userSession.isMember()) {
                viewHelper.setText(mallItem.getDescTv(), R.string.button_school_mall);
                AppBootstrap.contentObserver.display(mallIconUrl, mallItem.getImgv());
            } else {
                viewHelper.setText(mallItem.getDescTv(), R.string.description_xcx);
                AppBootstrap.contentObserver.display(miniProgramIconUrl, mallItem.getImgv());
            }
        }

        TextView userCenterFlagText = findView(R.id.main_user_center_flag);
        viewHelper.setText(userCenterFlagText, R.string.description_personal_center);
        viewHelper.setTextColor(userCenterFlagText, R.color.ls_color_theme);

        viewHelper.setImage(quitOfflineIcon, R.drawable.ls_homepage_exit_icon);
        viewHelper.setText(quitOfflineDesc, R.string.button_main_quit_offline_mode);

        viewHelper.setImage(switchSubjectImage, R.drawable.subject_switch);

        //可能不存在奖品按钮
        if (itemViews.get(eMainItemActionType.prize) != null) {
            ((View) itemViews.get(eMainItemActionType.prize)).setEnabled(false);
        }

        // Hooks photo changes and the switch-text event onto the activity.
        registerCallbacks();

        // Pins the head to the parent's bottom-left and shows the small name by default. The
        // layout methods may change both later.
        resetDisguiseLayout(userHeadView);
        userNameTextSmall.setVisibility(View.VISIBLE);
        userNameText.setVisibility(View.GONE);

        middleContainer = findView(R.id.main_middle_container);

        bottomBar = findView(R.id.main_bottom_bar);

        // Must run after logoImage, switchSchoolText, annualReportBtn, quitOfflineIcon, the fixed
        // menu items, switchButton and switchSubjectLayout have all been found, because it
        // attaches listeners to them.
        initItemClickListeners();

        // The logo reacts to taps without the usual alpha feedback only when canManageSubject is
        // true.
        logoImage.setClickableWithOutAlpha(canManageSubject());

        annualReportView = findView(R.id.drag_report_annual);

        // Places the list block right of the logo. For example, a logo at x 30 with width 200, a
        // scaled gap of 20 and a visible switch label 80 wide give a left margin of 330.
        logoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int switchSchoolWidth = 0;
                if (switchSchoolText.getVisibility() == View.VISIBLE) {
                    switchSchoolWidth = switchSchoolText.getWidth();
                }
                int rlListMargin = (int) (logoContainer.getX() + logoContainer.getWidth() + AppBootstrap.appRuntime.dimenScaler.scaleX(20)) + switchSchoolWidth;
                AutoRelativeLayout rlList = findView(R.id.rl_list_type);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rlList.getLayoutParams();
                layoutParams.setMargins(rlListMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                rlList.setLayoutParams(layoutParams);
                // The listener removes itself only after the logo's right edge is positive. Until
                // then it recomputes on every layout pass, so an early zero-size pass does not fix
                // a wrong margin.
                if (logoContainer.getX() + logoContainer.getWidth() > 0) {
                    logoContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    public void initMiddleMenu() {
        ViewGroup container = findView(R.id.middle_container);
        // Passing the container as root attaches the inflated layout to it, so the returned view
        // is the container and the child lookups below search inside it.
        View subView = LayoutInflater.from(activity).inflate(R.layout.activity_main_middle_menu, container);
        middleMenuContainer = subView.findViewById(R.id.main_middle_menu_container);
        changeableBigItem = subView.findViewById(R.id.main_big_item0);
        bigItems = new MainBigItem[]{
                changeableBigItem,
                subView.findViewById(R.id.main_big_item1),
                subView.findViewById(R.id.main_big_item2)
        };
        // The change-cover button is visible for admins and educators and gone for everyone else.
        int visibility = AppBootstrap.userSession.isAdmin() ? View.VISIBLE : View.GONE;
        if (AppBootstrap.userSession.isEducator()) {
            visibility = View.VISIBLE;
        }
        changeableBigItem.getChangeMiddleCartBtn().setVisibility(visibility);
        viewHelper.setImage(changeableBigItem.getChangeMiddleCartBtn(), R.drawable.btn_change_cover_phone);
        // The middle menu stays hidden until showMainPage makes it visible.
        middleMenuContainer.setVisibility(View.GONE);
    }

    public void refreshMiddleItems() {
        // Manager middle cards only for an admin whose saved mode is manage. Everyone else gets
        // the teach or student middle list.
        if (AppBootstrap.userSession.isAdmin() && (AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage)) {
            bindMenuItems(bigItems, managerMiddleBeans, true);
        } else {
            bindMenuItems(bigItems, middleBeans, true);
        }
    }

    public void refreshClassesRdt(List<SGroupInfo> groups) {
        // Null groups or a missing classes badge leave the badge untouched.
        if (groups == null) {
            return;
        }
        // get class rdt
        TextView classesRdt = getClassesRdt();
        if (classesRdt == null) {
            return;
        }

        for (SGroupInfo sGroup : groups) {
            // Binds every group's hxGroupId to the same classes badge, then refreshes once so the
            // chat helper can update it.
            AppBootstrap.appRuntime.trackerHelper.chat.bindChatReddot(classesRdt, sGroup.hxGroupId, false, true);
        }
        AppBootstrap.appRuntime.trackerHelper.chat.refresh();
    }

    public void registerCallbacks() {
        // A user-photo change redraws the head. Event 39 resets the switch labels.
        activity.registerCallback(EventCodes.USER_PHOTO_CHANGED, this::onRefreshEvent);
        activity.registerCallback(39, this::onSwitchEvent);
    }

    public void setLogoContainerVisible(boolean logoContainerVisible) {
        if (logoContainerVisible) {
            logoContainer.setVisibility(View.VISIBLE);
            // Even when the block is shown, the switch label appears only for users who can manage
            // subjects.
            switchSchoolText.setVisibility(canManageSubject() ? View.VISIBLE : View.GONE);
            instNameText.setVisibility(View.VISIBLE);
        } else {
            logoContainer.setVisibility(View.GONE);
            switchSchoolText.setVisibility(View.GONE);
            instNameText.setVisibility(View.GONE);
        }
    }

    /**
     * Writes "Lv" plus the level, so level 3 shows "Lv3". The cached isSubject flag picks which of
     * the two texts is visible.
     */
    public void setUserLevel(UserLevel userLevel) {
        if (isSubject) {
            userLevelSubjectText.setText(String.format("Lv%s", userLevel.level));
            userLevelSubjectText.setVisibility(View.VISIBLE);
            userLevelText.setVisibility(View.GONE);
        } else {
            userLevelText.setText(String.format("Lv%s", userLevel.level));
            userLevelText.setVisibility(View.VISIBLE);
            userLevelSubjectText.setVisibility(View.GONE);
        }
    }

    public void showFloatingGif(View anchor) {
        if (gifImage == null) {
            gifImage = new ImageView(activity);
            // Posting waits until the anchor has been laid out, so getLocationOnScreen returns its
            // real position and not zeros.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    // A scaled 64 by 64 image placed a scaled 20 left of and 30 above the anchor's
                    // screen position, then added to the root layout.
                    AutoFrameLayout.LayoutParams layoutParams = new AutoFrameLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(64), AppBootstrap.appRuntime.dimenScaler.scaleX(64));
                    gifImage.setLayoutParams(layoutParams);
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    gifImage.setX(location[0] - AppBootstrap.appRuntime.dimenScaler.scaleX(20));
                    gifImage.setY(location[1] - AppBootstrap.appRuntime.dimenScaler.scaleX(30));
                    rootLayout.addView(gifImage);
                    com.bumptech.glide.Glide.with(activity)
                            .load(R.drawable.ls_main_icon_jzt_gif)
                            .into(gifImage);
                }
            });
        }
    }

    public void showUserLevel(String levelStr) {
        // When no level test can be taken, both level texts are hidden and no click listener is
        // set.
        if (AppUtils.canTakeLevelTest(levelStr)) {
            if (isSubject) {
                userLevelSubjectText.setText(levelStr);
                userLevelSubjectText.setVisibility(View.VISIBLE);
                userLevelText.setVisibility(View.GONE);
                // Either level text opens LevelTestActivity when tapped. Only the one matching
                // isSubject is set up.
                userLevelSubjectText.setOnClickListener(this::onUserLevelSubjectClick);
            } else {

                userLevelText.setText(levelStr);
                userLevelText.setVisibility(View.VISIBLE);
                userLevelSubjectText.setVisibility(View.GONE);
                userLevelText.setOnClickListener(this::onUserLevelClick);
            }
        } else {
            userLevelText.setVisibility(View.GONE);
            userLevelSubjectText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the top bar and the message center, and resets the switch to position 0.
     */
    public void showAffairMenu() {
        switchButton.updateStatus(0);
        messageCenterItem.setVisibility(View.INVISIBLE);

        topBarStub.setVisibility(View.GONE);

        // Clears the bottom list for every caller. Only an admin in attainment style gets a new
        // list bound.
        bottomBeans.clear();

        if (AppBootstrap.userSession.isAdmin() && AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
            // Builds one regulation item by hand, labelled with the affair string and given index
            // 0. Binding it fills the first bottom slot and hides the second.
            CustomConfigResponse.ItemsBean manageItem = new CustomConfigResponse.ItemsBean();
            manageItem.itemName = SkinUtils.getString(R.string.button_main_view_affair);
            manageItem.itemIconUrl = "https://res.example/down/appui/main/chinese/ls_homepage_regulation_icon.png";
            manageItem.itemActionType = eMainItemActionType.regulation;
            manageItem.index = 0;
            bottomBeans.add(manageItem);
            bindMenuItems(bottomMenuItems, bottomBeans, false);
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    /** true shows the manage page, false the teach page. */
    public void setManageMode(boolean manage) {
        if (manage) {
            showManageMode();
        } else {
            showTeachMode();
        }
    }

    /** Unread messages on the message-center badge; 99+ above 99, hidden at 0. */
    public void setUnreadCount(int count) {
        // A negative count is shown as its digits, because only 0 hides the badge.
        TextView rdt = getMessageCenterRdt();
        if (rdt == null) {
            return;
        }
        rdt.setText(count > 99 ? "99+" : String.valueOf(count));
        rdt.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    public void refreshAttainmentMode() {
        // 设置为管理页或者教师页
        if (AppBootstrap.userSession.isAdmin()) {
            if (AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage) {
                showManageMode();
            } else {
                showAffairMenu();
            }
        } else if (!AppBootstrap.userSession.isSaler()) {
            showAffairMenu();
        }
    }
    //----------------------------------- << ------------------------------------------

    // privates -------------------------------------------------------- >>


    private void onUserCenterFlagClick(View ignorredView) {
        ClickTracker.onClick(ignorredView);
        // The user-center flag, the name and the head all open the user center with the current
        // subject-visibility flag.
        actionListener.openUserCenter(dataSource.isSubjectVisible());
    }

    private void onUserNameClick(View ignorredView) {
        ClickTracker.onClick(ignorredView);
        actionListener.openUserCenter(dataSource.isSubjectVisible());
    }

    private void onUserHeadClick(View ignorredView) {
        ClickTracker.onClick(ignorredView);
        actionListener.openUserCenter(dataSource.isSubjectVisible());
    }

    private void onSwitchSubjectLayoutClick(View ignorredView) {
        ClickTracker.onClick(ignorredView);
        // Clears the shared badge flag and refreshes the member badge before the subject picker
        // opens.
        markRdtClickedAndRefreshSubject();
        actionListener.openSelectSubject();
    }

    private void bindPaymentButtons() {
        paymentMenu.setOnClickListener(this::onPaymentClick);
        payTipButton.setOnClickListener(this::onPayTipClick);
    }

    private void refreshBottomMenu() {
        // The mall item shows only for an admin in manage mode whose subject config has a mall.
        if (AppBootstrap.userSession.isAdmin() && (AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage) && AppBootstrap.subjectModelConfig.hasShoppingMall()) {
            mallItem.setVisibility(View.VISIBLE);
        } else {
            mallItem.setVisibility(View.GONE);
        }

        // Only watermelon style manages the course-details and store items. Other styles leave
        // their visibility as it is.
        if (AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
            // 管理模式下隐藏课程详情和商店
            if (AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage && AppBootstrap.userSession.isAdminAccount()) {
                courseDetailsItem.setVisibility(View.GONE);
                storeItem.setVisibility(View.GONE);
            } else {
                courseDetailsItem.setVisibility(View.VISIBLE);
                if  (AppBootstrap.isCodePurchaseForbidden()) {
                    storeItem.setVisibility(View.GONE);
                } else {
                    storeItem.setVisibility(View.VISIBLE);
                }
            }
        }

        refreshSwitchSubjectRdt();
    }

    private void refreshMenus() {
        // Clearing first means items missing from the new lists have no itemViews entry, so their
        // getters return null.
        itemViews.clear();
        if (AppBootstrap.userSession.isAdmin() && (AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage)) {
            refreshRdtTopBar(managerTopBeans);
            refreshMiddleItems();
            bindMenuItems(bottomMenuItems, managerBottomBeans, false);
        } else {
            // Hidden items are replaced in the teach lists before binding. The manager lists skip
            // this step.
            MainDataHelper.replaceHiddenItems(topBeans, middleBeans, bottomBeans);
            refreshRdtTopBar(topBeans);
            refreshMiddleItems();
            bindMenuItems(bottomMenuItems, bottomBeans, false);
        }
    }

    private void refreshRdtTopBar(List<CustomConfigResponse.ItemsBean> beans) {
        MainTopBarItemAdapter topBarItemAdapter = (MainTopBarItemAdapter) topBarRecycler.getAdapter();
        if (topBarItemAdapter != null) {
            // Hands the adapter the shared itemViews and itemClickListeners maps along with the
            // beans to show.
            topBarItemAdapter.setItemMaps(itemViews, itemClickListeners);
            topBarItemAdapter.setItems(beans);
        }
    }

    private void clearItemLists() {
        topBeans.clear();
        middleBeans.clear();
        bottomBeans.clear();

        managerTopBeans.clear();
        managerMiddleBeans.clear();
        managerBottomBeans.clear();
    }

    /**
     * Keeps only the config items for this role's page, applies the role's feature filters, routes
     * each item by its location and then sorts each list by index.
     */
    private void buildItemsByRole(eMainItemRoleType role) {
        UserConfig2 config = AppBootstrap.appRuntime.userInfo;
        if (config == null) {
            return;
        }

        List<CustomConfigResponse.ItemsBean> configBeans = config.mainItems;
        if (configBeans == null || configBeans.isEmpty()) {
            return;
        }

        switch (role) {
            case studentPage:
                boolean studentHasMessageCenterButton = false;
                for (CustomConfigResponse.ItemsBean itemBean : configBeans) {
                    // Items with no action type are skipped by every role.
                    if (itemBean.itemActionType == null) {
                        continue;
                    }

                    if (!eMainItemRoleType.studentPage.equals(itemBean.pageType)) {
                        continue;
                    }

                    // Prize items need the prize feature.
                    if (eMainItemActionType.prize.equals(itemBean.itemActionType) && !AppBootstrap.subjectModelConfig.hasPrize()) {
                        continue;
                    }

                    // AI 开关未开启时隐藏真人对话
                    if (eMainItemActionType.realDialogue.equals(itemBean.itemActionType) && (!AppBootstrap.userSession.institution.showAi || !AppBootstrap.subjectModelConfig.hasRealDialogue)) {
                        continue;
                    }

                    // 隐藏调色板
                    if (eMainItemActionType.palette.equals(itemBean.itemActionType) && !AppBootstrap.subjectModelConfig.hasPalette()) {
                        continue;
                    }

                    // Top items for the message center and, in watermelon style, course details
                    // fill those fixed views instead of joining the top bar.
                    if (eMainItemLocationType.top.equals(itemBean.itemLocation)) {
                        if (eMainItemActionType.messageCenter.equals(itemBean.itemActionType)) {
                            AppBootstrap.contentObserver.loadWithDrawable(itemBean.itemIconUrl, messageCenterItem.getImgv(), HomeIconUtils.getHomeIcon(eMainItemActionType.messageCenter, false));
                            messageCenterItem.getDescTv().setText(itemBean.itemName);
                            studentHasMessageCenterButton = true;
                        } else if (eMainItemActionType.courseDetails.equals(itemBean.itemActionType) && AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                            AppBootstrap.contentObserver.loadWithDrawable(itemBean.itemIconUrl, courseDetailsItem.getImgv(), HomeIconUtils.getHomeIcon(eMainItemActionType.courseDetails, false));
                            courseDetailsItem.getDescTv().setText(itemBean.itemName);
                        } else {
                            // Top and bottom items are checked against the hidden set here. Middle
                            // items are added without that check.
                            if (!MainDataHelper.isItemHidden(itemBean.itemActionType)) {
                                topBeans.add(itemBean);
                            }
                        }
                    } else if (eMainItemLocationType.middle.equals(itemBean.itemLocation)) {
                        middleBeans.add(itemBean);
                    } else if (eMainItemLocationType.bottom.equals(itemBean.itemLocation)) {
                        if (!MainDataHelper.isItemHidden(itemBean.itemActionType)) {
                            bottomBeans.add(itemBean);
                        }
                    }
                }

                // The message center shows only when this page's config includes it.
                messageCenterItem.setVisibility(studentHasMessageCenterButton ? View.VISIBLE : View.GONE);

                Collections.sort(topBeans, itemOrder);
                Collections.sort(middleBeans, itemOrder);
                Collections.sort(bottomBeans, itemOrder);

                // Runs after the sorting, so a work-show item it moves to the top ends up last
                // whatever its index.
                applyMallItemBean();
                break;

            case teacherPage:
                boolean teacherHasMessageCenterButton = false;

                for (CustomConfigResponse.ItemsBean itemBean : configBeans) {
                    if (itemBean.itemActionType == null) {
                        continue;
                    }

                    if (!eMainItemRoleType.teacherPage.equals(itemBean.pageType)) {
                        continue;
                    }

                    // Teachers see user management and regulation only when isTeacherRoleUnlocked
                    // holds.
                    if (eMainItemActionType.userManage.equals(itemBean.itemActionType) && !isTeacherRoleUnlocked()) {
                        continue;
                    }

                    if (eMainItemActionType.regulation.equals(itemBean.itemActionType) && !isTeacherRoleUnlocked()) {
                        continue;
                    }

                    if (eMainItemActionType.prize.equals(itemBean.itemActionType) && !AppBootstrap.subjectModelConfig.hasPrize()) {
                        continue;
                    }

                    // 隐藏 调色板
                    if (eMainItemActionType.palette.equals(itemBean.itemActionType)) {
                        continue;
                    }

                    if (eMainItemLocationType.top.equals(itemBean.itemLocation)) {
                        if (eMainItemActionType.messageCenter.equals(itemBean.itemActionType)) {
                            AppBootstrap.contentObserver.loadWithDrawable(itemBean.itemIconUrl, messageCenterItem.getImgv(), HomeIconUtils.getHomeIcon(eMainItemActionType.messageCenter, false));
                            messageCenterItem.getDescTv().setText(itemBean.itemName);
                            teacherHasMessageCenterButton = true;
                        } else if (eMainItemActionType.courseDetails.equals(itemBean.itemActionType) && AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                            AppBootstrap.contentObserver.loadWithDrawable(itemBean.itemIconUrl, courseDetailsItem.getImgv(), HomeIconUtils.getHomeIcon(eMainItemActionType.courseDetails, false));
                            courseDetailsItem.getDescTv().setText(itemBean.itemName);
                        } else if (!AppBootstrap.userSession.isPureGroupAdmin() || (itemBean.itemActionType != eMainItemActionType.regulation)) {
                            topBeans.add(itemBean);
                        }
                    } else if (eMainItemLocationType.middle.equals(itemBean.itemLocation)) {
                        middleBeans.add(itemBean);
                    } else if (eMainItemLocationType.bottom.equals(itemBean.itemLocation)) {
                        bottomBeans.add(itemBean);
                    }
                }

                messageCenterItem.setVisibility(teacherHasMessageCenterButton ? View.VISIBLE : View.GONE);

                Collections.sort(topBeans, itemOrder);
                Collections.sort(middleBeans, itemOrder);
                Collections.sort(bottomBeans, itemOrder);
                // Six or more top items for a teacher or admin widen the top bar once. For
                // example, five items leave it as it is and six apply a scaled width of 980.
                if (AppBootstrap.userSession.isTeacherOrAdmin() && topBeans.size() >= 6) {
                    if (!layoutAdjusted) {
                        setTopBarLayoutParams(topBarStub);
                        layoutAdjusted = true;
                    }
                }
                applyMallItemBean();
                break;

            case managementPage:
                boolean managerHasMessageCenterButton = false;
                for (CustomConfigResponse.ItemsBean itemBean : configBeans) {
                    if (itemBean.itemActionType == null) {
                        continue;
                    }

                    // 管理页只取管理项，外加教师页的消息中心
                    if (!eMainItemRoleType.managementPage.equals(itemBean.pageType) && !eMainItemActionType.messageCenter.equals(itemBean.itemActionType)) {
                        continue;
                    }

                    // A message-center item never joins the lists. Only the teacherPage entry sets
                    // the fixed item's icon and text, and every such entry is then skipped.
                    if (eMainItemActionType.messageCenter.equals(itemBean.itemActionType)) {
                        if (eMainItemRoleType.teacherPage.equals(itemBean.pageType)) {
                            AppBootstrap.contentObserver.loadWithDrawable(itemBean.itemIconUrl, messageCenterItem.getImgv(), HomeIconUtils.getHomeIcon(eMainItemActionType.messageCenter, false));
                            messageCenterItem.getDescTv().setText(itemBean.itemName);
                            managerHasMessageCenterButton = true;
                        }
                        continue;
                    }

                    if (eMainItemActionType.prize.equals(itemBean.itemActionType) && !AppBootstrap.subjectModelConfig.hasPrize()) {
                        continue;
                    }

                    // In watermelon style, course details are left off the manager page.
                    if (eMainItemActionType.courseDetails.equals(itemBean.itemActionType) && AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                        continue;
                    }

                    // With AI Chinese enabled, market centre and data statistics are left off.
                    if (AppBootstrap.subjectModelConfig.hasAiChinese()) {
                        if (eMainItemActionType.marketCentre.equals(itemBean.itemActionType) || eMainItemActionType.dataStatistics.equals(itemBean.itemActionType)) {
                            continue;
                        }
                    }

                    if (eMainItemLocationType.top.equals(itemBean.itemLocation)) {
                        managerTopBeans.add(itemBean);
                    } else if (eMainItemLocationType.middle.equals(itemBean.itemLocation)) {
                        managerMiddleBeans.add(itemBean);
                    } else if (eMainItemLocationType.bottom.equals(itemBean.itemLocation)) {
                        managerBottomBeans.add(itemBean);
                    }
                }

                // INVISIBLE instead of GONE keeps the bottom row's spacing when the manager page
                // has no message center.
                messageCenterItem.setVisibility(managerHasMessageCenterButton ? View.VISIBLE : View.INVISIBLE);

                Collections.sort(managerTopBeans, itemOrder);
                Collections.sort(managerMiddleBeans, itemOrder);
                Collections.sort(managerBottomBeans, itemOrder);
                break;
            case salerPage:
                for (CustomConfigResponse.ItemsBean itemBean : configBeans) {
                    if (itemBean.itemActionType == null) {
                        continue;
                    }

                    if (!eMainItemRoleType.salerPage.equals(itemBean.pageType)) {
                        continue;
                    }

                    // The saler page also fills the fixed message center from the config, but it
                    // does not change the item's visibility.
                    if (eMainItemLocationType.top.equals(itemBean.itemLocation)) {
                        if (eMainItemActionType.messageCenter.equals(itemBean.itemActionType)) {
                            AppBootstrap.contentObserver.loadWithDrawable(itemBean.itemIconUrl, messageCenterItem.getImgv(), HomeIconUtils.getHomeIcon(eMainItemActionType.messageCenter, false));
                            messageCenterItem.getDescTv().setText(itemBean.itemName);
                        } else {
                            topBeans.add(itemBean);
                        }
                    } else if (eMainItemActionType.prize.equals(itemBean.itemActionType) && !AppBootstrap.subjectModelConfig.hasPrize()) {
                        continue;
                    } else if (eMainItemLocationType.middle.equals(itemBean.itemLocation)) {
                        // Where the subject cannot be switched for sale, inst-moment is dropped
                        // from the middle for a saler with no sale subjects.
                        if (!AppBootstrap.subjectModelConfig.canSwitchSubjectForSale(AppBootstrap.subjectModelConfig.subjectModel)) {
                            if (itemBean.itemActionType == eMainItemActionType.instMoment && AppBootstrap.userSession.saleSubjectCount() == 0) {
                                continue;
                            }
                        }
                        middleBeans.add(itemBean);
                    } else if (eMainItemLocationType.bottom.equals(itemBean.itemLocation)) {
                        bottomBeans.add(itemBean);
                    }
                }

                Collections.sort(topBeans, itemOrder);
                Collections.sort(middleBeans, itemOrder);
                Collections.sort(bottomBeans, itemOrder);
                break;
        }
    }

    private void applyMallItemBean() {
        // Only some subject configs move work-show and add a mall entry, and only for members,
        // head teachers, educators and teachers.
        if (!AppBootstrap.subjectModelConfig.moveMainPageMallAndWordShowData()) {
            return;
        }
        if (AppBootstrap.userSession.isMember() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isTeacher()) {

            CustomConfigResponse.ItemsBean wordShowItemBean = null;
            int index = -1;
            // If several work-show items exist, the last one is the one moved and the others stay
            // at the bottom.
            for (int i = 0; i < bottomBeans.size(); i++) {
                if (eMainItemActionType.workShow == bottomBeans.get(i).itemActionType) {
                    wordShowItemBean = bottomBeans.get(i);
                    index = i;
                }
            }
            if (index > -1) {
                bottomBeans.remove(index);
            }
            if (wordShowItemBean != null) {
                // Appended after the earlier sort, so with a top list of [A, B] the result is [A,
                // B, workShow].
                topBeans.add(wordShowItemBean);
            }

            // Puts a mall bean in front of the bottom list. For example, [classes] becomes [mall,
            // classes], so the mall takes the first of the two bottom slots.
            if (AppBootstrap.subjectModelConfig.hasShoppingMall()) {
                CustomConfigResponse.ItemsBean mallBean = new CustomConfigResponse.ItemsBean();
                // When the main mall is visible only the name is set and the icon URL stays unset.
                // loadWithDrawable then gets no URL along with the mall fallback drawable.
                if (AppBootstrap.userSession.canShowMall()) {
                    mallBean.itemName = SkinUtils.getString(R.string.button_tyty_mall);
                } else {
                    if (AppBootstrap.userSession.isMember()) {
                        mallBean.itemName = SkinUtils.getString(R.string.button_school_mall);
                        mallBean.itemIconUrl = mallIconUrl;
                    } else {
                        mallBean.itemName = SkinUtils.getString(R.string.description_xcx);
                        mallBean.itemIconUrl = miniProgramIconUrl;
                    }
                }

                mallBean.itemActionType = eMainItemActionType.mall;
                mallBean.index = 0;
                bottomBeans.add(0, mallBean);
            }
        }

    }

    private void updateStatusVisibility() {
        // With achievements on, admins never see the three score blocks. The bottom container
        // shows only in teach mode. Non-admins see the scores unless they are salers.
        if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
            if (AppBootstrap.userSession.isAdmin()) {
                if (AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage) {
                    starCountContainer.setVisibility(View.GONE);
                    flowerCountContainer.setVisibility(View.GONE);
                    scoreContainer.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.GONE);
                } else {
                    starCountContainer.setVisibility(View.GONE);
                    flowerCountContainer.setVisibility(View.GONE);
                    scoreContainer.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.VISIBLE);
                }
            } else {
                starCountContainer.setVisibility(AppBootstrap.userSession.isSaler() ? View.GONE : View.VISIBLE);
                flowerCountContainer.setVisibility(AppBootstrap.userSession.isSaler() ? View.GONE : View.VISIBLE);
                scoreContainer.setVisibility(AppBootstrap.userSession.isSaler() ? View.GONE : View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // With achievements off, the scores are always hidden. The bottom container shows only
            // in watermelon style for non-salers.
            starCountContainer.setVisibility(View.GONE);
            flowerCountContainer.setVisibility(View.GONE);
            scoreContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(!AppBootstrap.subjectModelConfig.isWaterMelonStyle() || AppBootstrap.userSession.isSaler() ? View.GONE : View.VISIBLE);
        }
    }

    private void initItemClickListeners() {
        // Maps each configurable action type to its handler. An action type left out of this map
        // gets no click listener when it is bound.
        itemClickListeners.put(eMainItemActionType.classes, this::onClassesClick);
        itemClickListeners.put(eMainItemActionType.prize, this::onPrizeClick);
        itemClickListeners.put(eMainItemActionType.mall, this::onMallClick);
        itemClickListeners.put(eMainItemActionType.userManage, this::onUserManageClick);
        itemClickListeners.put(eMainItemActionType.course, this::onCourseClick);
        itemClickListeners.put(eMainItemActionType.teachOrLearn, this::onTeachOrLearnClick);
        itemClickListeners.put(eMainItemActionType.messageCenter, this::onMessageClick);
        itemClickListeners.put(eMainItemActionType.workShow, this::onWorkShowClick);
        itemClickListeners.put(eMainItemActionType.listenMusic, this::onListenMusicClick);
        itemClickListeners.put(eMainItemActionType.contour, this::onContourClick);
        itemClickListeners.put(eMainItemActionType.palette, this::onPaletteClick);

        itemClickListeners.put(eMainItemActionType.metronome, this::onMetronomeClick);

        itemClickListeners.put(eMainItemActionType.realDialogue, this::onRealDialogueClick);

        itemClickListeners.put(eMainItemActionType.actionAISparring, this::onActionAiSparringClick);
        itemClickListeners.put(eMainItemActionType.instMoment, this::onInstMomentClick);
        itemClickListeners.put(eMainItemActionType.saishi, this::onSaishiClick);
        itemClickListeners.put(eMainItemActionType.homework, this::onHomeworkClick);
        itemClickListeners.put(eMainItemActionType.settingMiddleBtn, this::onSettingMiddleBtnClick);
        itemClickListeners.put(eMainItemActionType.extracurricular, this::onExtracurricularClick);
        itemClickListeners.put(eMainItemActionType.creativeSpace, this::onCreativeSpaceClick);
        itemClickListeners.put(eMainItemActionType.employeeCount, this::onEmployeeCountClick);
        itemClickListeners.put(eMainItemActionType.studentCount, this::onStudentCountClick);
        itemClickListeners.put(eMainItemActionType.renewWarning, this::onRenewWarningClick);
        // statistics and dataStatistics both go to the data-statistics page.
        itemClickListeners.put(eMainItemActionType.statistics, this::onStatisticsClick);
        itemClickListeners.put(eMainItemActionType.educationalCentre, this::onEducationalCentreClick);
        itemClickListeners.put(eMainItemActionType.marketCentre, this::onMarketCentreClick);
        itemClickListeners.put(eMainItemActionType.dataStatistics, this::onDataStatisticsClick);
        itemClickListeners.put(eMainItemActionType.bigCat, this::onBigCatClick);
        itemClickListeners.put(eMainItemActionType.HaiMaKnight, this::onHaiMaKnightClick);

        itemClickListeners.put(eMainItemActionType.memorizeWords, this::onMemorizeWordsClick);
        itemClickListeners.put(eMainItemActionType.NGBook, this::onNgBookClick);

        itemClickListeners.put(eMainItemActionType.aiReadTogether, this::onAiReadClick);
        itemClickListeners.put(eMainItemActionType.championBook, this::onChampionBookClick);
        itemClickListeners.put(eMainItemActionType.attainment, this::onAttainmentClick);
        itemClickListeners.put(eMainItemActionType.amuseLearn, this::onAmuseLearnClick);
        itemClickListeners.put(eMainItemActionType.dictation, this::onDictationClick);

        // The fixed views get their listeners directly because they are not bound from the config.
        logoImage.setOnClickListener(this::onLogoClick);
        switchSchoolText.setOnClickListener(this::onSubjectSwitchClick);

        annualReportBtn.setOnClickListener(this::onRegulationClick);

        quitOfflineIcon.setOnClickListener(this::onQuitOfflineClick);
        // The fixed mall item opens the mall using its own label as the title, through the same
        // call as the configured mall handler.
        mallItem.setOnClickListener(this::onPaymentMenuClick);

        messageCenterItem.setOnClickListener(this::onMessageCenterClick);
        courseDetailsItem.setOnClickListener(this::onCourseDetailsClick);
        storeItem.setOnClickListener(this::onStoreClick);
        switchButton.setOnSwitchListener(this::onSwitchPosition);

        View userCenterFlagContainer = findView(R.id.main_user_center_flag_container);
        userCenterFlagContainer.setOnClickListener(this::onUserCenterFlagClick);
        userNameText.setOnClickListener(this::onUserNameClick);
        userHeadView.setOnClickListener(this::onUserHeadClick);

        switchSubjectLayout.setOnClickListener(this::onSwitchSubjectLayoutClick);
        // Regulation is registered after the fixed views. As it is still in place before any
        // bindMenuItems call, this order changes nothing.
        itemClickListeners.put(eMainItemActionType.regulation, this::onRegulationItemClick);
    }

    private void onRegulationItemClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openRegulation();
    }

    public TextView getClassesRdt() {
        if (itemViews.get(eMainItemActionType.classes) == null) {
            return null;
        }
        return itemViews.get(eMainItemActionType.classes).getRdt();
    }

    /**
     * Slot i gets datas[i], and slots beyond the list size are hidden. For example, 2 beans on 3
     * cards fill cards 0 and 1 and hide card 2. Beans beyond the slot count are not shown.
     */
    private <T> void bindMenuItems(T[] items, List<CustomConfigResponse.ItemsBean> datas, boolean isBigItem) {
        for (int i = 0; i < items.length; i++) {
            T item = items[i];
            if (isBigItem) {
                MainBigItem bigItem = (MainBigItem) item;
                if (i < datas.size()) {
                    CustomConfigResponse.ItemsBean itemData = datas.get(i);
                    // Cards use the phone card image with the large fallback icon. Menu items
                    // below use the icon URL with the small fallback.
                    AppBootstrap.contentObserver.loadWithDrawable(itemData.itemCardPhoneUrl, bigItem.getImgv(), HomeIconUtils.getHomeIcon(itemData.itemActionType, true));
                    bigItem.getDescTv().setText(itemData.itemName);
                    bigItem.setOnClickListener(itemClickListeners.get(itemData.itemActionType));
                    // Every filled card gets the change-cover handler on its button, and
                    // visibility elsewhere decides whether the button can be seen.
                    bigItem.getChangeMiddleCartBtn().setOnClickListener(itemClickListeners.get(eMainItemActionType.settingMiddleBtn));
                    // The enjoy tag appears only on a homework item for an institution with
                    // advanced quality.
                    bigItem.setEnjoyTagVisible((itemData.itemActionType == eMainItemActionType.homework && AppBootstrap.userSession.institution.isQualityAdvanced()) ? View.VISIBLE : View.GONE);
                    itemViews.put(itemData.itemActionType, bigItem);
                    if (bigItem.getVisibility() == View.GONE) {
                        bigItem.setVisibility(View.VISIBLE);
                    }
                } else {
                    bigItem.setVisibility(View.GONE);
                }
            } else {
                MainMenuItem menuItem = (MainMenuItem) item;
                if (i < datas.size()) {
                    CustomConfigResponse.ItemsBean itemData = datas.get(i);
                    AppBootstrap.contentObserver.loadWithDrawable(itemData.itemIconUrl, menuItem.getImgv(), HomeIconUtils.getHomeIcon(itemData.itemActionType, false));
                    menuItem.getDescTv().setText(itemData.itemName);
                    menuItem.setOnClickListener(itemClickListeners.get(itemData.itemActionType));

                    menuItem.setVisibility(View.VISIBLE);
                    menuItem.setEnjoyTagVisible((itemData.itemActionType == eMainItemActionType.homework && AppBootstrap.userSession.institution.isQualityAdvanced()) ? View.VISIBLE : View.GONE);
                    itemViews.put(itemData.itemActionType, menuItem);

                    // The floating gif is triggered by the label matching the school-mall string,
                    // not by the action type. showFloatingGif adds it only the first time.
                    if (SkinUtils.getString(R.string.button_school_mall).equals(itemData.itemName)) {
                        showFloatingGif(menuItem);
                    }

                } else {
                    menuItem.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Mirrors refreshSwitchSubjectRdt for the member-page badge and has the same null guard.
     */
    private void refreshMemberSwitchSubjectRdt() {
        if (switchSubjectRdtMember == null) {
            return;
        }
        switchSubjectRdtMember.setVisibility(AppBootstrap.userSession.profile.hasEduAndQPSubjects() && !AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt ? View.VISIBLE : View.GONE);
    }

    /**
     * Both mark methods set the same saved flag once and save it. Each refreshes only its own
     * badge, so the other badge stays until its refresh runs.
     */
    private void markRdtClickedAndRefreshMain() {
        KidsSetting kidsSetting = AppBootstrap.kidsSetting;
        if (!kidsSetting.hasClickedSwitchSubjectRdt) {
            kidsSetting.hasClickedSwitchSubjectRdt = true;
            kidsSetting.save();
            refreshSwitchSubjectRdt();
        }
    }

    private void markRdtClickedAndRefreshSubject() {
        KidsSetting kidsSetting = AppBootstrap.kidsSetting;
        if (!kidsSetting.hasClickedSwitchSubjectRdt) {
            kidsSetting.hasClickedSwitchSubjectRdt = true;
            kidsSetting.save();
            refreshMemberSwitchSubjectRdt();
        }
    }

    private boolean isAttainmentWithoutSaler() {
        return AppBootstrap.subjectModelConfig.isAttainmentStyle() && !AppBootstrap.userSession.isSaler();
    }

    private boolean canManageSubject() {
        // && binds tighter than ||, so this is school switching, or campus switching, or a saler
        // with QP subjects.
        return AppBootstrap.userSession.canSwitchSchool() || AppBootstrap.userSession.canSwitchCampus()
                || AppBootstrap.userSession.isSaler() && AppBootstrap.userSession.profile.hasQPSubjects();
    }
    //-----------------------------------------<

    // 按钮事件转发 >>-----------------------------------------------
    private void onSwitchPosition(int switchType) {
        // Passes the switch position on to the presenter. This class does not change modes itself.
        presenter.onMainModeChanged(switchType);
    }

    private void onStoreClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openGoodsDetail();
    }

    private void onMessageCenterClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openMessageCenter(dataSource.isSubjectVisible());
    }

    private void onCourseDetailsClick(View view) {
        ClickTracker.onClick(view);
        presenter.showPurchaseVideo();
    }

    private void onPaymentClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openPaymentAd();
    }

    private void onPayTipClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openPaymentAd();
    }

    private void onPaymentMenuClick(View view) {
        ClickTracker.onClick(view);
        // Passes the tapped item's label as the mall title.
        actionListener.openMall(getItemDesc(view));
    }

    private void onQuitOfflineClick(View view) {
        ClickTracker.onClick(view);
        actionListener.checkNetwork();
    }

    private void onRegulationClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openRegulation();
    }

    private void onSubjectSwitchClick(View view) {
        ClickTracker.onClick(view);
        // Taps do nothing unless the user can manage subjects. Salers get a prompt for the first
        // QP subject and everyone else opens the campus switch.
        if (canManageSubject()) {
            if (AppBootstrap.userSession.isSaler()) {
                markRdtClickedAndRefreshMain();
                actionListener.showSubjectPromptB(AppBootstrap.userSession.profile.getQPSubjects().get(0), presenter);
            } else {
                actionListener.openSwitchCampus(dataSource.getSubjectView());
            }
        }
    }

    private void onPrizeClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openPrize();
    }

    private void onLogoClick(View view) {
        ClickTracker.onClick(view);
        // The logo follows the same rules as the switch label.
        if (canManageSubject()) {
            if (AppBootstrap.userSession.isSaler()) {
                markRdtClickedAndRefreshMain();
                actionListener.showSubjectPromptB(AppBootstrap.userSession.profile.getQPSubjects().get(0), presenter);
            } else {
                actionListener.openSwitchCampus(dataSource.getSubjectView());
            }

        }

    }

    private void onDictationClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openDictation();
    }

    private void onAmuseLearnClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openAmuseLearn();
    }

    private void onAttainmentClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openAttainment();
    }

    private void onChampionBookClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openChampionBook();
    }

    private void onAiReadClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openAiReadTogether(getItemDesc(view));
    }

    private void onMemorizeWordsClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openMemorizeWords();
    }

    private void onHaiMaKnightClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openHaiMaKnight(getItemDesc(view));
    }

    private void onBigCatClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openBigCat(getItemDesc(view));
    }

    private void onDataStatisticsClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openDataStatistics();
    }

    private void onNgBookClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openNgBook(getItemDesc(view));
    }

    private void onMarketCentreClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openMarketCentre();
    }

    private void onEducationalCentreClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openEducationalCentre();
    }

    private void onStatisticsClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openDataStatistics();
    }

    private void onRenewWarningClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openRenewWarning();
    }

    private void onStudentCountClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openNewStudentManage();
    }

    private void onEmployeeCountClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openEmployeeManage();
    }

    private void onCreativeSpaceClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openCreativeSpaceScreen();
    }

    private void onExtracurricularClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openDissertation();
    }

    private void onSettingMiddleBtnClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openChangeCover();
    }

    private void onHomeworkClick(View view) {
        ClickTracker.onClick(view);
        // QiPei builds show the task prompt. Otherwise teachers and admins assign homework and
        // everyone else picks an assignment.
        if (AppBootstrap.isQiPei()) {
            actionListener.showTaskPrompt(dataSource.getTitleView(), dataSource.getSubjectView());
        } else {
            if (!AppBootstrap.userSession.isTeacherOrAdmin()) {
                actionListener.openAssignmentPicker(dataSource.getSubjectView());
            } else {
                actionListener.openAssignHomework();
            }
        }
    }

    private void onSaishiClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openEventHome();
    }

    private void onInstMomentClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openInstMoment();
    }

    private void onActionAiSparringClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openAiManager();
    }

    private void onRealDialogueClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openRealDialogue();
    }

    private void onMetronomeClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openMetronome();
    }

    private void onPaletteClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openPalette();
    }

    private void onUserLevelClick(View view) {
        ClickTracker.onClick(view);
        LevelTestActivity.start(activity);

    }

    private void onUserLevelSubjectClick(View view) {
        ClickTracker.onClick(view);
        LevelTestActivity.start(activity);
    }

    private void onContourClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openContour();
    }

    private void onListenMusicClick(View view) {
        ClickTracker.onClick(view);
        // The presenter toggles the player. The player is shown in musicPlayerContainer and uses
        // the listen-music image from getThumbnail.
        presenter.togglePlayer();
    }

    private void onWorkShowClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openProductionWall();
    }

    private void onMessageClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openMessageCenter(dataSource.isSubjectVisible());
    }

    private void onTeachOrLearnClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openTeachOrLearn();
    }

    private void onCourseClick(View view) {
        ClickTracker.onClick(view);
        // Watermelon style opens the course map and other styles open the course page.
        if (AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
            actionListener.openCourseMap();
        } else {
            actionListener.openCourse();
        }
    }

    private void onUserManageClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openUserManage();
    }

    private void onMallClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openMall(getItemDesc(view));
    }

    private void onClassesClick(View view) {
        ClickTracker.onClick(view);
        actionListener.openClasses(getItemDesc(view));
    }
    //-----------------------------------------<

    // 方法 >>-----------------------------------------------------------
    private void onRefreshEvent(int type, Object data) {
        // Type and data are ignored. Any photo-change event redraws the head.
        refreshUserHead();
    }

    private void onSwitchEvent(int type, Object data) {
        // The texts are set in teach, affair order, then the size is updated to fit them. Nothing
        // happens before initViews.
        if (switchButton != null) {
            switchButton.setTexts(SkinUtils.getString(R.string.button_main_view_teach), SkinUtils.getString(R.string.button_main_view_affair));
            switchButton.updateTextSize();
        }
    }

    private String formatCount(int count) {
        // Counts above 99999 show whole thousands. 123456 becomes "123K" and 99999 stays "99999".
        if (count > 99999) {
            thousandsCount = count / 1000;
        }
        return String.valueOf(count > 99999 ? thousandsCount + "K" : count);
    }

    private void setTopBarLayoutParams(ViewStub viewStub) {
        // Width is a scaled 980 and height is WRAP_CONTENT (-2), constrained at the left, right
        // and top.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(980), -2);
        layoutParams.leftToLeft = ConstraintSet.LEFT;
        layoutParams.rightToRight = ConstraintSet.RIGHT;
        layoutParams.topToTop = ConstraintSet.TOP;
        viewStub.setLayoutParams(layoutParams);
    }

    private void showLoggedOutLayout() {
        // Non-subject non-admins see the user-center flag and the large name, and have no manage
        // switch or subject switch.
        findView(R.id.main_user_center_flag_container).setVisibility(View.VISIBLE);
        manageSwitchLayout.setVisibility(View.GONE);
        userNameTextSmall.setVisibility(View.GONE);
        userNameText.setVisibility(View.VISIBLE);

        switchSubjectLayout.setVisibility(View.GONE);
    }


    private void showTeacherLayout() {
        // Subjects who are not admins get the small name, the subject switch and the subject name.
        // The flower count is re-anchored beside that switch.
        manageSwitchLayout.setVisibility(View.GONE);
        findView(R.id.main_user_center_flag_container).setVisibility(View.INVISIBLE);

        resetDisguiseLayout(userHeadView);

        applyTopBarConstraints();

        userNameTextSmall.setVisibility(View.VISIBLE);
        userNameText.setVisibility(View.INVISIBLE);

        switchSubjectLayout.setVisibility(View.VISIBLE);
        refreshSubjectName();
    }

    private void applyTopBarConstraints() {
        // A fresh set with only the flower container's constraints is applied to the bottom bar.
        // The container is centered on the bar and bottom-aligned with the subject switch.
        ConstraintSet constraintSet = new ConstraintSet();
        int targetViewId = R.id.main_flower_count_container;
        constraintSet.clear(targetViewId);
        int constraintWithId = R.id.main_bottom_bar;
        constraintSet.connect(targetViewId, ConstraintSet.LEFT, constraintWithId, ConstraintSet.LEFT);
        constraintSet.connect(targetViewId, ConstraintSet.RIGHT, constraintWithId, ConstraintSet.RIGHT);
        constraintSet.connect(targetViewId, ConstraintSet.BOTTOM, R.id.main_switch_to_subject_layout, ConstraintSet.BOTTOM);
        constraintSet.applyTo((ConstraintLayout) findViewById(constraintWithId));
    }

    private void resetDisguiseLayout(HomeDisguiseImageView headView) {
        // Resets the head's constraints and pins it to the parent's bottom-left, whatever
        // constraints it had before.
        ConstraintLayout.LayoutParams layoutParams = (AutoConstraintLayout.LayoutParams) headView.getLayoutParams();
        layoutParams.reset();
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        headView.setLayoutParams(layoutParams);
    }

    private void showManageLayout() {
        findView(R.id.main_user_center_flag_container).setVisibility(View.INVISIBLE);
        manageSwitchLayout.setVisibility(View.VISIBLE);

        // Binds the menus for the saved mode before the head and name layout is set.
        refreshMode();
        resetDisguiseLayout(userHeadView);
        userNameTextSmall.setVisibility(View.VISIBLE);
        userNameText.setVisibility(View.INVISIBLE);

        // Only a pure group admin with more than one course sees the subject switch. One course or
        // none hides it.
        if (AppBootstrap.userSession.isPureGroupAdmin()) {
            List<SSubject> courses = AppBootstrap.userSession.profile.courses;
            if (courses != null && courses.size() > 1) {
                switchSubjectLayout.setVisibility(View.VISIBLE);
                refreshSubjectName();
            } else {
                switchSubjectLayout.setVisibility(View.GONE);
            }
        } else {
            switchSubjectLayout.setVisibility(View.GONE);
        }
    }

    private boolean isManagerOrTeacher() {
        return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isEducator();
    }

    private boolean isTeacherRoleUnlocked() {
        // True for admins, head teachers or educators, as long as the account is not an admin
        // account.
        return isManagerOrTeacher() && !AppBootstrap.userSession.isAdminAccount();
    }

    private void showLevelTestWeb(final Remind remind) {
        // Opens the remind's level-test URL in the web activity with the flag set to true.
        LevelTestWebActivity.start(activity, remind.levelTestUrl, true);
    }
    //-----------------------------------------<
}
