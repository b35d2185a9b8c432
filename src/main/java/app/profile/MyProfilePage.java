/*
 * Renders the current user's profile screen as a subview, with name, gender, age, account,
 * validity, avatar pendant, level progress, achievement counts and two grids of app shortcuts.
 * Once onRootViewReady has bound the views, it builds both shortcut lists from parallel title,
 * icon and type arrays, keeping only the entries isAppVisible allows. It then starts the
 * achievement request and fills the views from the global user session. Taps on grid items go
 * through onItemClick, which picks a destination by entry type, and taps on the edit area go
 * through onClick. The editor result re-runs the full profile refresh, while a photo-change event
 * re-runs only the pendant refresh.
 */
package app.profile;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.mall.model.Dress;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.ParentQRCodelResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLevel;
import com.quanevan.service.social.model.gson_ParentQrCodeArgu;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ClassCodeActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import com.quanevan.tyty.inst.activity.StudyCjActivity;
import com.quanevan.tyty.inst.activity.UserChangePwdActivity;
import com.quanevan.tyty.inst.activity.UserNoteVerificationActivity;
import com.quanevan.tyty.inst.customView.MyProfileProgressLayout;
import com.quanevan.tyty.inst.customView.ZoomDisguiseImageView;
import com.quanevan.tyty.inst.ui.manage.GrowthDiaryActivity;
import com.quanevan.tyty.inst.ui.manage.MyFeaturesPageActivity;
import com.quanevan.tyty.inst.ui.manage.RankingNewActivity;
import com.quanevan.tyty.inst.ui.manage.StuLearnSituactionActivity;
import com.quanevan.tyty.inst.ui.manage.StuPersonalEditorInfoActivity;
import com.quanevan.tyty.inst.ui.manage.StudentProductActivity;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.UserWordsListActivity;
import com.quanevan.tyty.inst.ui.user.mine.WebNoTitleActivity;
import com.quanevan.tyty.inst.ui.user.mine.adapter.MyProfileNewAdapter;
import com.quanevan.tyty.inst.ui.user.mine.bean.eMyProfileAppsType;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoFrameLayout;

import callback.BooleanFinishListener;
import app.torlelix.DeviceInfo;
import ui.qrdialog.ParentQrCodeDialog;
import app.handler.Callback;
import app.helper.ViewStyleHelper;
import app.profile2.ProfileAppEntry;
import resource.SkinUtils;
import app.share.ShareUtils;
import ui.subview.LayoutSubview;
import tracking.ClickTracker;
import app.util.ClickThrottle;

import java.util.ArrayList;
import java.util.List;
import review.EventCodes;

/**
 * One instance listens for taps on both shortcut grids and on the edit-profile area, so every
 * interactive element on the page routes back into this class.
 */
public class MyProfilePage extends LayoutSubview implements
        BaseQuickAdapter.OnItemClickListener,
        View.OnClickListener{

    //一级标题
    private TextView titleText;
    //等级
    private TextView levelText;
    //等级 image
    private ImageView medalIcon;
    //进度条
    private MyProfileProgressLayout progressView;
    /**
     * Spacer whose percent height is set by setProgressHeight: 0.35 when no level data exists,
     * 0.25 when the level badge and progress bar are shown.
     */
    private View topMarginView;
    /**
     * Holds the Lv badge; when no user level is known it is made INVISIBLE, which keeps its space
     * in the layout.
     */
    private AutoFrameLayout levelLayout;
    //底部文字
    private TextView progressTipsText;
    //名称
    private TextView nameText;
    //阴影
    private ImageView shadowView;
    //头像
    private ZoomDisguiseImageView photoView;
    //性别 image
    private ImageView sexIcon;
    //性别 背景
    private ViewGroup sexLayout;
    //年龄
    private TextView ageText;
    //username 账号
    private TextView usernameText;
    //有效期
    private TextView validityText;
    //进度条 背景
    private AutoConstraintLayout progressLayout;
    //打星 文字
    private TextView starText;
    //小红花 文字
    private TextView flowerText;
    //奖牌 文字
    private TextView medalText;
    //上面的一排应用
    private RecyclerView topRecycler;
    /**
     * Created in onRootViewReady with topItems, after that list has already been filled.
     */
    private MyProfileNewAdapter topAdapter;
    //下面的一排应用
    private RecyclerView bottomRecycler;
    /**
     * Created in onRootViewReady with bottomItems, after that list has already been filled.
     */
    private MyProfileNewAdapter bottomAdapter;
    //当前用户配置文件
    private MyProfile profile;
    //上面的一排所有信息
    private List<ProfileAppEntry> topItems = new ArrayList<>();
    /**
     * Filled once by addBottomItems during onRootViewReady. Entries are appended rather than
     * replaced, so calling the builder a second time would list each visible shortcut twice.
     */
    private List<ProfileAppEntry> bottomItems = new ArrayList<>();

    //上一排标题
    private int[] topTitleIds = {R.string.title_my_paper,
            R.string.title_my_word,
            R.string.title_wdzp,
            R.string.button_xxcj,
            R.string.button_ktbg,
            R.string.button_wqhg,
            R.string.my_bookshelf,
            R.string.button_phb};
    //上一排图标
    private int[] topIconIds = {R.drawable.iv_new_profile_wdxt,
            R.drawable.iv_new_profile_wddc,
            R.drawable.iv_new_profile_wdzp,
            R.drawable.iv_new_profile_xxcj,
            R.drawable.iv_new_profile_xxbg,
            R.drawable.iv_new_profile_wqhf,
            R.drawable.iv_new_profile_wdsj,
            R.drawable.iv_new_profile_phb};
    //上一排类型
    private eMyProfileAppsType[] topAppTypes = {eMyProfileAppsType.MY_PAPER,
            eMyProfileAppsType.MY_WORD,
            eMyProfileAppsType.WDZP,
            eMyProfileAppsType.XXCJ,
            eMyProfileAppsType.LEARN_REPORT,
            eMyProfileAppsType.WQHG,
            eMyProfileAppsType.WDSJ,
            eMyProfileAppsType.PHB};
    //下一排标题
    private int[] bottomTitleIds = {R.string.title_jrbj,
            R.string.my_friend,
            R.string.annual_report,
            R.string.button_ydsq,
            R.string.button_yxxd,
            R.string.title_xgmm,
            R.string.button_bzzx,
            R.string.button_fxapp};
    //下一排图标
    private int[] bottomIconIds = {R.drawable.iv_new_profile_jrbj,
            R.drawable.iv_new_profile_wdhy,
            R.drawable.iv_new_profile_ndbg,
            R.drawable.iv_new_profile_ydsq,
            R.drawable.iv_new_profile_jzt,
            R.drawable.iv_new_profile_xgmm,
            R.drawable.iv_new_profile_bzzx,
            R.drawable.iv_new_profile_share};
    //下一排类型
    private eMyProfileAppsType[] bottomAppTypes = {eMyProfileAppsType.JRBJ,
            eMyProfileAppsType.MDHY,
            eMyProfileAppsType.NDBG,
            eMyProfileAppsType.YDSQ,
            eMyProfileAppsType.JZT,
            eMyProfileAppsType.XGMM,
            eMyProfileAppsType.BZZX,
            eMyProfileAppsType.SHARE_APP};


    /**
     * Only passes the layout id to the base subview. Views are looked up later in onRootViewReady,
     * so no view field can be used right after construction.
     */
    public MyProfilePage(BaseActivity context) {
        super(context, R.layout.my_profile_new_layout);
    }

    /**
     * Reads the level from the session profile's achievement data and switches between two states.
     * With no level it shows the default medal and title and hides the badge, tip and progress
     * bar. Otherwise it shows the level title, Lv badge, tier medal, remaining-exp tip and
     * progress.
     */
    private void refreshLevel(){
        try{
            // A failure anywhere along the session chain is caught by the outer try and only
            // printed, leaving the views as they were.
            GetAchievementResponse userAchievementResponse = AppBootstrap.userSession.profile.userAchievement;
            if (userAchievementResponse == null || userAchievementResponse.userLevel == null){
                //level
                setProgressHeight(0.35f);
                levelLayout.setVisibility(View.INVISIBLE);
                //medal
                SkinUtils.setImageResource(medalIcon, R.drawable.iv_my_profile_xb_medal);
                //tips
                progressTipsText.setVisibility(View.INVISIBLE);
                //title
                titleText.setText(String.format(SkinUtils.getString(R.string.message_hdxz), SkinUtils.getString(R.string.message_hdxz_xb)));
                //progress
                progressView.setVisibility(View.INVISIBLE);
                // Returning here skips all parsing of the level and exp strings below.
                return;
            }
            UserLevel  userLevel = userAchievementResponse.userLevel;
            // Inner try: a non-numeric level or exp string throws partway through. Steps already
            // done, such as visibility and the title, stay applied and the rest is skipped.
            try{
                setProgressHeight(0.25f);
                progressView.setVisibility(View.VISIBLE);

                levelLayout.setVisibility(View.VISIBLE);
                //level
                String title = userLevel.levelName;
                titleText.setText(String.format(SkinUtils.getString(R.string.message_hdxz), title));
                // The level arrives as a string, and parseInt throws on a value such as "3.0". The
                // inner catch then swallows it after the title has already been set.
                int iLevel = Integer.parseInt(userLevel.level);
                levelText.setText("Lv" + iLevel);
                //medal
                double son = Double.parseDouble(userLevel.level);
                // Picks the medal tier by level. For example, level 7 gives the ts medal, 12 the
                // xc medal, 18 the jr medal, 23 the js medal and 26 or more the zy medal. Levels 0
                // and below, and 1 through 5, share the xb medal.
                if (son <= 0) {
                    SkinUtils.setImageResource(medalIcon, R.drawable.iv_my_profile_xb_medal);
                } else if (son >= 1 && son < 6) {
                    SkinUtils.setImageResource(medalIcon, R.drawable.iv_my_profile_xb_medal);
                } else if (son >= 6 && son < 11) {
                    SkinUtils.setImageResource(medalIcon, R.drawable.iv_my_profile_ts_medal);
                } else if (son >= 11 && son < 16) {
                    SkinUtils.setImageResource(medalIcon, R.drawable.iv_my_profile_xc_medal);
                } else if (son >= 16 && son < 21) {
                    SkinUtils.setImageResource(medalIcon, R.drawable.iv_my_profile_jr_medal);
                } else if (son >= 21 && son < 26) {
                    SkinUtils.setImageResource(medalIcon, R.drawable.iv_my_profile_js_medal);
                } else{
                    SkinUtils.setImageResource(medalIcon, R.drawable.iv_my_profile_zy_medal);
                }

                //progress
                double level = Double.parseDouble(userLevel.level);
                // At level 30 or above, the badge is pinned to Lv30 whatever the real level is,
                // and the remaining-exp tip is hidden.
                if (level >= 30) {
                    progressTipsText.setVisibility(View.INVISIBLE);
                    levelText.setText("Lv30");
                } else {
                    progressTipsText.setVisibility(View.VISIBLE);
                    // Remaining exp is endExp minus currentExp, shown with the next level label.
                    // For example, end 500 and current 320 at level 4 give 180 and "Lv.5".
                    int leftNum = Integer.valueOf(userLevel.endExp) -
                            Integer.valueOf(userLevel.currentExp);
                    String text = String.format(SkinUtils.getString(R.string.ls_profile_progress_tips),
                            leftNum, "Lv." + (Integer.parseInt(userLevel.level) + 1));
                    progressTipsText.setText(text);
                }

                // Runs for every level, including 30 and above. The progress view receives
                // current, end and start exp plus the level, all parsed as doubles.
                progressView.setProgress(Double.parseDouble(userLevel.currentExp),
                        Double.parseDouble(userLevel.endExp), Double.parseDouble(userLevel.startExp),
                        Double.parseDouble(userLevel.level));
            }catch(Exception e){
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    //成绩报告
    String stationUrl =AppGlobals.serviceUrls.MobileStationUrl;
    /**
     * Joins the station base, the study report route and the query parameters. instIdParam
     * supplies the leading '?' and every other part starts with '&', so instIdParam must stay
     * first. Values are appended unencoded. stationUrl is read once when the page object is
     * created, so a later change to the global URL is not picked up.
     */
    private String buildReportUrl(){
        return stationUrl + "/statics/vue/#/studyReport"
                + instIdParam() + tokenParam() + serverIdParam() + deviceIdParam() + deviceTypeParam()
                + appTypeParam() + userIdParam() + subjectParam() + languageParam();
    }
    private static String instIdParam() {
        // Each parameter reads global state at call time, so a URL built later carries the user,
        // token and settings current at that moment.
        return "?instId=" + AppBootstrap.userSession.profile.instId;
    }
    private static String appTypeParam() {
        return "&AppType=" + AppBootstrap.getProductType();
    }
    private static String serverIdParam() {
        return "&serverId=" + AppBootstrap.appSettings.userConfig.serverIdUser;
    }
    private static String deviceIdParam() {
        return "&DeviceUniqueId=" + AppBootstrap.kidsSetting.deviceId;
    }
    private static String deviceTypeParam() {
        // Device type is always sent as the constant 0.
        return "&DeviceType=" + 0;
    }
    private static String tokenParam() {
        // The token comes from AppGlobals, while the server id in serverIdParam comes from
        // AppBootstrap settings.
        return "&token=" + AppGlobals.app.userConfig.token;
    }
    private static String userIdParam() {
        return "&userId=" + AppBootstrap.userSession.profile.userId;
    }
    private static String subjectParam() {
        return "&subject=" + AppBootstrap.appSettings.subjectName;
    }
    private static String languageParam() {
        return "&language=" + AppBootstrap.kidsSetting.language;
    }
    //下一排使用的应用列表
    private void addBottomItems() {
        // Loop bound is the length of bottomAppTypes. bottomTitleIds and bottomIconIds must hold
        // entries at the same positions. Each index has its own try, so a failing lookup drops
        // only that one shortcut.
        for (int i = 0; i < bottomAppTypes.length; i++) {
        try {
            if (isAppVisible(bottomAppTypes[i])) {
                    bottomItems.add(new ProfileAppEntry(SkinUtils.getString(bottomTitleIds[i]), bottomIconIds[i], bottomAppTypes[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    }
    //上面的一排使用的应用列表
    private void addTopItems() {
        // Loop bound here is topTitleIds, whereas the bottom row uses its types array. All three
        // top arrays must match in length and order, or entries pair the wrong title, icon and
        // type.
        for (int i = 0; i < topTitleIds.length; i++) {
            try {
                if (isAppVisible(topAppTypes[i])) {
                    topItems.add(new ProfileAppEntry(SkinUtils.getString(topTitleIds[i]), topIconIds[i], topAppTypes[i]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the help URL by role in fixed priority: member, then seller, then teacher, and
     * anything else gets the manage URL. A session that matches several roles gets the first
     * match.
     */
    private String getUsingHelpUrl() {
        return AppBootstrap.userSession.isMember()?
                AppGlobals.serviceUrls.StudentUsingHelpUrl:
                AppBootstrap.userSession.isSaler()?
                        AppGlobals.serviceUrls.SalesUsingHelpUrl:
                        AppBootstrap.userSession.isTeacher()?
                                AppGlobals.serviceUrls.TeacherUsingHelpUrl:
                                AppGlobals.serviceUrls.ManageUsingHelpUrl;
    }

    // // 点击监听 // //
    //返回按钮点击
    private void onBackClicked(View view) {
        // The tap is reported to the click tracker before the host activity is finished.
        ClickTracker.onClick(view);
        getContext2().finish();
    }
    //修改密码点击响应
    private void onChangePasswordClicked() {
        // Reads mobile from the cached profile field set by refreshProfile. An account with a
        // valid phone number goes to the verification screen with that number; any other account
        // gets the change-password screen.
        if (!AppUtils.isValidPhoneNumber(profile.mobile)) {
            UserChangePwdActivity.start(getContext2(), (result, data) -> onPasswordChanged(result, data));
        } else {
            UserNoteVerificationActivity.start(getContext2(), profile.mobile);
        }
    }
    //密码更改 回调，无需处理
    private static void onPasswordChanged(int result, Intent data) {
    }

    //打开商城
    private void openMall(String from) {
        // Both branches open the same marketHome URL. The institution's quality-advanced flag only
        // chooses which launcher is used, and both result callbacks ignore the outcome.
        String url = MallActivity.buildH5Url("marketHome");
        if (AppBootstrap.userSession.institution.isQualityAdvanced()) {
            MallActivity.startSmallRoutineWithPage(getContext2(), from, url, "marketHome", new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int data, Intent intent) {

                }
            });
        } else {
            url = MallActivity.buildH5Url("marketHome");
            MallActivity.startMallH(getContext2(), from, url, "marketHome", new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int data, Intent intent) {

                }
            });
        }
    }

    // 设置顶部间距的高度比例
    private void setProgressHeight(float height){
        // A cast failure or missing layout params is caught and printed, leaving the previous
        // ratio in place.
        try{
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)topMarginView.getLayoutParams();
            lp.matchConstraintPercentHeight = height;
            // Setting the params back is what makes the view pick up the changed ratio on the next
            // layout pass.
            topMarginView.setLayoutParams(lp);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //设置数据还有头像
    private void refreshProfile(){
        // Re-reads the session profile on every refresh, so the field matches the session as of
        // the latest call. The change-password handler depends on this field.
        profile = AppBootstrap.userSession.profile;
        //名称
        nameText.setText(profile.nickname);
        //性别
        String gender;
        // An empty gender is treated as "0". The value 0 selects the nan icon, background and text
        // colour, and any other integer selects the nv set. A non-numeric value makes
        // Integer.valueOf throw out of this method, since nothing here catches it.
        if (TextUtils.isEmpty(profile.gender)) {
            gender = "0";
        } else {
            gender = profile.gender;
        }
        SkinUtils.setImageResource(sexIcon,
                Integer.valueOf(gender) == 0 ? R.drawable.iv_new_profile_sex_nan :
                        R.drawable.iv_new_profile_sex_nv);
        sexLayout.setBackgroundResource(
                Integer.valueOf(gender) == 0 ? R.drawable.bg_round_dcefff :
                        R.drawable.bg_round_ffecec);
        //年龄
        int age = AppUtils.calculateAge(profile.birthday);
        if(profile.birthday == null){
            ageText.setVisibility(View.GONE);
        } else{
            ageText.setVisibility(View.VISIBLE);
            ageText.setText(age + "岁");
        }
        SkinUtils.setTextColor(ageText,
                Integer.valueOf(gender) == 0 ? R.color.ls_my_profile_sex_nan_text_color :
                        R.color.ls_my_profile_sex_nv_text_color);

        //账号
        usernameText.setText(SkinUtils.getString(R.string.description_yhm_sub) + profile.username);
        // The validity message is shown only when the profile is not isUnDated; otherwise the view
        // is set to GONE so it takes no space.
        if(!AppBootstrap.userSession.profile.isUnDated()){
            validityText.setVisibility(View.VISIBLE);
            validityText.setText(AppBootstrap.userSession.profile.getValidityMessage());
        }else{
            validityText.setVisibility(View.GONE);
        }
        //头像设置
        refreshHeadPendant();
        //等级refresh
        refreshLevel();
    }

    private void refreshHeadPendant(){
        // After the avatar and pendant are reloaded, the shadow is hidden only for members whose
        // dress has a head pendant. Non-members always keep it visible.
        photoView.setPhotoAndHeadPendant(false, true);
        if(AppBootstrap.userSession.isMember()){
            Dress dress = AppBootstrap.userSession.profile.dress;
            if (dress != null && dress.headPendant != null){
                shadowView.setVisibility(View.INVISIBLE);
            }else{
                shadowView.setVisibility(View.VISIBLE);
            }
        }else{
            shadowView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only four types are gated by runtime flags, and every other type, including null, is
     * reported visible. For example, MDHY shows only when the institution has the friend feature,
     * and BZZX only after privacy acceptance.
     */
    public boolean isAppVisible(eMyProfileAppsType type) {
        if (type != null) {
            switch (type) {
                case MY_WORD:
                    return AppBootstrap.canMemorizeWords();
                case MDHY:
                    return AppBootstrap.userSession.institution.hasFriend;
                case JZT:
                    return AppBootstrap.subjectModelConfig.hasParentMall();
                case BZZX:
                    return AppBootstrap.isPrivacyAccepted();
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Shows loading and fetches the user's groups with all filter arguments zero or null. When the
     * error handler accepts the result, a non-empty group list is stored in RankingNewActivity's
     * companion and the listener gets true. When the handler rejects the result, the listener is
     * not called.
     */
    public void loadRanking(BooleanFinishListener booleanFinishListener) {
        showLoading();
        ResponseCallback<GroupsResponse> responseCallback = new ResponseCallback<GroupsResponse>() {

            @Override
            public void onResult(GroupsResponse result, Exception ex) {
                // Loading is hidden before error handling, so it clears on both success and
                // failure.
                MyProfilePage.this.hideLoadingView();
                if (ErrorHandler.handleErrorWithMessage(MyProfilePage.this.getContext2(), result, ex, SkinUtils.getString(R.string.message_tst_get_classes))) {
                    List<SGroupInfo> groupInfoList = result.groups;
                    if ((groupInfoList != null) && (groupInfoList.size() > 0)) {
                        // A null or empty list leaves the companion's existing list untouched, yet
                        // the listener is still called with true.
                        RankingNewActivity.Companion.setGroupList(result.groups);
                    }
                    booleanFinishListener.onFinish(true);
                }
            }
        };
        ServiceRegistry.bannerService.getMineGroupsV2(0, 0, null
                , null, null, null, responseCallback);
    }

    @Override
    protected void onRootViewReady() {
        // Super runs first so that findView can resolve views in the inflated layout. Every lookup
        // below must come before refreshProfile and before the achievement callback, both of which
        // write into these views.
        super.onRootViewReady();
        topMarginView = (View) findView(R.id.top_margin2);

        ViewGroup root = (ViewGroup) findView(R.id.cl_root);
        SkinUtils.setViewBackground(root, R.drawable.bg_d3f6ff_to_f5f7fb);

        //线
        View line = (View) findView(R.id.view_line);
        // The three dp sizes are converted to pixels for the current display before the dashed
        // border is drawn on the divider line.
        ViewStyleHelper.setRectDashedBorder(line,
                ViewStyleHelper.dpToPx(getContext2(), 1),
                ViewStyleHelper.dpToPx(getContext2(), 1),
                ViewStyleHelper.dpToPx(getContext2(), 2), Color.parseColor("#A3DAF1"));
        nameText = ((TextView) findView(R.id.tv_name));
        ImageView back = (ImageView)findView(R.id.iv_back);
        // Back taps go to onBackClicked, which finishes the host activity.
        back.setOnClickListener((e)-> onBackClicked(e));
        SkinUtils.setImageResource(back, R.drawable.iv_new_profile_back);

        sexIcon = (ImageView) findView(R.id.iv_sex);
        SkinUtils.setImageResource(((ImageView) findView(R.id.iv1)), R.drawable.iv_new_profile_ye_left);
        SkinUtils.setImageResource(((ImageView) findView(R.id.iv2)), R.drawable.iv_new_profile_ye_right);

        sexLayout = ((ViewGroup) findView(R.id.ll_sex));
        ageText = ((TextView) findView(R.id.tv_age));
        //usename 账号
        usernameText = (TextView)findView(R.id.tv_username);
        //有效期
        validityText = (TextView)findView(R.id.tv_validity_date);
        //奖牌图
        medalIcon = (ImageView)findView(R.id.iv_medal_icon);

        //三种图片
        ImageView iv_star = (ImageView) findView(R.id.iv_star);
        ImageView iv_flower = (ImageView) findView(R.id.iv_flower);
        ImageView iv_medal = (ImageView) findView(R.id.iv_medal);
        SkinUtils.setImageResource(iv_star, R.drawable.ls_poster_star);
        SkinUtils.setImageResource(iv_flower, R.drawable.ls_poster_flower);
        SkinUtils.setImageResource(iv_medal, R.drawable.ls_poster_medal);
        // The assignment inside the call both stores progressLayout and applies its skinned
        // background in one step.
        SkinUtils.setViewBackground(progressLayout = ((AutoConstraintLayout) findView(R.id.cl_progress)), R.drawable.iv_new_profile_progress_bg);
        starText = (TextView) findView(R.id.tv_star);
        flowerText = (TextView) findView(R.id.tv_flower);
        medalText = (TextView) findView(R.id.tv_medal);
        //阴影
        shadowView = (ImageView) findView(R.id.iv_shadow);
        photoView = (ZoomDisguiseImageView) findView(R.id.iv_photo);
        titleText = (TextView) findView(R.id.tv_title);
        levelText = (TextView) findView(R.id.tv_level);
        levelLayout = (AutoFrameLayout) findView(R.id.fl_level);
        progressTipsText = (TextView) findView(R.id.tv_progress);
        progressView = (MyProfileProgressLayout) findView(R.id.progress_layout);

        //资料编辑  点击响应
        ((ViewGroup) findView(R.id.fl_editor)).setOnClickListener(this);

        // Top grid: the items are built before the adapter is created, because the adapter is
        // constructed with the list. The grid shows four columns per row.
        topRecycler = ((RecyclerView) findView(R.id.top_recycler_view));
        addTopItems();
        topAdapter = new MyProfileNewAdapter(topItems);
        topRecycler.setLayoutManager(new GridLayoutManager(getContext2(), 4));
        topRecycler.setAdapter(topAdapter);
        topAdapter.setOnItemClickListener(this);

        // Bottom grid mirrors the top one, sharing this page as its item click listener.
        bottomRecycler = ((RecyclerView) findView(R.id.bottom_recycler_view));
        addBottomItems();
        bottomAdapter = new MyProfileNewAdapter(bottomItems);
        bottomRecycler.setLayoutManager(new GridLayoutManager(getContext2(), 4));
        bottomRecycler.setAdapter(bottomAdapter);
        bottomAdapter.setOnItemClickListener(this);

        // The achievement request starts before refreshProfile, and its callback only touches the
        // three count views already bound above.
        loadAchievements();
        refreshProfile();
        // 头像挂件变化时刷新
        addPendingTask(EventCodes.USER_PHOTO_CHANGED, new Callback() {
            @Override
            public void onMessage(int code, Object param) {
                // A photo change refreshes only the avatar, pendant and shadow, not the rest of
                // the profile.
                reloadPendant(MyProfilePage.this);
            }
        });

    }

    //点击打开对应页面
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // Rapid repeat taps on the same view are dropped before any lookup or navigation.
            if (ClickThrottle.isFastClick(view)) {
                return;
            }
            // The entry comes from the adapter that fired the event, so the position refers to the
            // filtered list, not to the original type arrays.
            ProfileAppEntry entry = ((MyProfileNewAdapter) adapter).getData().get(position);
            eMyProfileAppsType appType = entry.appsType;
            if (appType == eMyProfileAppsType.SHARE_APP) {
                ShareUtils.shareInstitutionProfile(getContext2());
            } else if (appType == eMyProfileAppsType.XXCJ) {
                openStudyReport();

            } else if (appType == eMyProfileAppsType.JRBJ) {
                ClassCodeActivity.startClassCode(getContext2());

            } else if (appType == eMyProfileAppsType.MDHY) {
                MyFeaturesPageActivity.startWithTitle(getContext2(), "MY_FRIEND", SkinUtils.getString(R.string.my_friend), true);

            } else if (appType == eMyProfileAppsType.NDBG) {
                // Opens the user's home page using the session's current class id and user id.
                HomePageActivity.launchUserPage(getContext2() , AppBootstrap.userSession.classState.classId, AppBootstrap.userSession.profile.userId);
            } else if (appType == eMyProfileAppsType.XGMM) {
                onChangePasswordClicked();

            } else if (appType == eMyProfileAppsType.YDSQ) {
                StuLearnSituactionActivity.startFromFeatures(getContext2(), "read_book_marks");

            } else if (appType == eMyProfileAppsType.JZT) {
                // Passes an empty origin string to openFamilyPage.
                openFamilyPage("");

            } else if (appType == eMyProfileAppsType.LEARN_REPORT) {
                GrowthDiaryActivity.start(getContext2(), SkinUtils.getString(R.string.button_ktbg));

            } else if (appType == eMyProfileAppsType.WQHG) {
                StuLearnSituactionActivity.startFromFeatures(getContext2(), "diary");

            } else if (appType == eMyProfileAppsType.BZZX) {
                WebNoTitleActivity.startWebPageDefault(getContext2(), getUsingHelpUrl());

            } else if (appType == eMyProfileAppsType.WDSJ) {
                StuLearnSituactionActivity.startFromFeatures(getContext2(), "collection");

            } else if (appType == eMyProfileAppsType.WDZP) {
                StudentProductActivity.startFromFeatures(getContext2(), true);

            } else if (appType == eMyProfileAppsType.MY_PAPER) {
                MyFeaturesPageActivity.start(getContext2(), "myExercise");
            } else if (appType == eMyProfileAppsType.MY_WORD) {
                UserWordsListActivity.startDefault(getContext2(), AppBootstrap.userSession.profile.userId, true, true);
            } else if (appType == eMyProfileAppsType.PHB) {
                // The ranking screen opens only after the groups have loaded. loadRanking only
                // ever reports true, so the flag check passes whenever the callback runs.
                loadRanking(new BooleanFinishListener() {
                    public void onFinish(boolean flag) {
                        if (flag) {
                            RankingNewActivity.Companion.launch(MyProfilePage.this.getContext2());
                        }
                    }
                });

            }
        } catch (Exception e) {
            // Any exception from a lookup or launcher is printed, and the tap has no further
            // effect.
            e.printStackTrace();
        }
    }
    /**
     * Makes a three-way choice. The mall opens when the session allows it. Otherwise, on a
     * television, a large-screen device or a product-17 build, a parent QR code is fetched and
     * shown in a dialog. Anything else falls back to openMall with the same origin.
     */
    public void openFamilyPage(String from) {
        if (AppBootstrap.userSession.canShowMall()) {
            MallActivity.startFromIntent(getContext2(), from, "marketHome");
        } else if (ScreenUtils.isTelevision(getContext2())|| DeviceInfo.isLargeScreen(getContext2()) || AppBootstrap.isProduct17()) {
              gson_ParentQrCodeArgu.Data data = new gson_ParentQrCodeArgu.Data();
              data.token = AppGlobals.app.userConfig.token;
              showLoading();
              // The request carries the institution code from the session, the server id and token
              // from AppGlobals, and the institution code from the app settings.
              ServiceRegistry.userService.getParentQrCode(AppBootstrap.userSession.institution.code, AppGlobals.app.userConfig.serverIdUser,
                  "index", AppBootstrap.appSettings.userConfig.institutionCode, data, new ResponseCallback<ParentQRCodelResponse>(){
                      @Override
                      public void onResult(ParentQRCodelResponse result, Exception ex) {
                          hideLoadingView();
                          // A null result, an exception or missing data returns quietly after
                          // loading is hidden, so no dialog appears.
                          if (result == null || ex != null || result.data == null) {
                              return;
                          }
                          new ParentQrCodeDialog(getContext2(), result.data.url).show();
                      }
                  });
        } else {
            openMall(from);
        }
    }

    /**
     * Static bridge that lets anonymous callbacks trigger the private full profile refresh.
     */
    static void reloadProfile(MyProfilePage myProfilePage) {
        myProfilePage.refreshProfile();
    }

    /**
     * Static bridge used by the photo-change task to refresh only the pendant.
     */
    static void reloadPendant(MyProfilePage myProfilePage) {
        myProfilePage.refreshHeadPendant();
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int id = v.getId();
        // Only fl_editor registers this listener, in onRootViewReady. Any result from the editor,
        // whatever its code, triggers a full profile refresh.
        if(id == R.id.fl_editor){
            if (ClickThrottle.isFastClick(v)) {
                return;
            }
            StuPersonalEditorInfoActivity.launchForResult(getContext2(), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int data, Intent intent) {
                    reloadProfile(MyProfilePage.this);
                }
            });
        }
    }

    /**
     * Fetches achievement counts for the current user. On success it writes the formatted star,
     * flower and thumb counts into their text views; on a null result or an exception it leaves
     * the views unchanged.
     */
    private void loadAchievements(){
        ServiceRegistry.albumService.getAchievement(AppBootstrap.userSession.profile.userId, new ResponseCallback<GetAchievementResponse>(){
            @Override
            public void onResult(GetAchievementResponse result, Exception ex) {
                if(result != null && ex == null) {
                    getStarText(MyProfilePage.this).setText(TextUtils.isEmpty(String.valueOf(result.flower)) ? "0" : formatCount(MyProfilePage.this, result.star));
                    getFlowerText(MyProfilePage.this).setText(TextUtils.isEmpty(String.valueOf(result.star)) ? "0" : formatCount(MyProfilePage.this, result.flower));
                    getMedalText(MyProfilePage.this).setText(TextUtils.isEmpty(String.valueOf(result.thumb)) ? "0" : formatCount(MyProfilePage.this, result.thumb));
                }
            }
        });
    }
    private void openStudyReport() {
        // The URL is rebuilt on every tap, so it carries the token and ids current at that moment.
        String url = buildReportUrl();
        StudyCjActivity.start(MyProfilePage.this.getContext2(), url);
    }


    /**
     * Static accessor used by the achievement callback to reach the star count view.
     */
    static TextView getStarText(MyProfilePage myProfilePage){
        return myProfilePage.starText;
    }

    private String formatNumber(int number){
        // Formatting goes to the util-package AppUtils, which is a different class from the tools
        // AppUtils imported at the top.
        return app.util.AppUtils.formatCount(number);
    }

    /**
     * Static bridge that lets the achievement callback use the instance formatter.
     */
    static String formatCount(MyProfilePage myProfilePage, int number){
        return myProfilePage.formatNumber(number);
    }

    /**
     * Static accessor for the medal count view, written with the thumb count.
     */
    static TextView getMedalText(MyProfilePage myProfilePage){
        return myProfilePage.medalText;
    }

    /**
     * Static accessor for the flower count view, written by the achievement callback.
     */
    static TextView getFlowerText(MyProfilePage myProfilePage){
        return myProfilePage.flowerText;

    }
}
