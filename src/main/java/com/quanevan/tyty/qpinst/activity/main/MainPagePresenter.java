/*
 * Drives the widgets of the main page. It looks them up in the host activity, wires their click
 * listeners, and routes taps on middle-area items to the FullMainView controller, mostly by the
 * item's action type. Access, membership, logo behaviour and red dots are decided by reading the
 * static AppBootstrap session, settings and runtime on each call. bindViews must run before the
 * refresh and bind methods, because they use the view fields it fills. bindMainItemListener gives
 * the middle view a SubassemblyView callback that leads back into handleMainItemAction,
 * updateDotState and the stored count listeners.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.bumptech.glide.Glide;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.BindingAreasHelper;
import com.quanevan.service.apppages.model.BindingAreasModel;
import com.quanevan.service.apppages.model.NextLectureInfo;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.course.eSourceType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.eLogoClickType;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.ui.doodle.DragScaleView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.UserStatusDialogs;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity_V;
import com.quanevan.tyty.inst.customView.HomeDisguiseImageView;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

import app.home.contract.FullMainView;
import app.home.contract.ProgressView;

import app.skin.listener.ButtonStyler;

import app.version.VersionSwitch;
import app.permission.Permissions;
import tracking.ClickTracker;
import resource.SkinUtils;
import app.attainment.books.IntListener;
import app.attainment.books.PhotoSaveDialog;
import app.attainment.books.SubassemblyView;
import app.attainment.books.ThreeIntListener;
import app.attainment.books.ThumbnailHolder;
import app.helper.SoundEffects;
import app.share4.ShareActions;
import app.session.UserSession;
import com.billy.android.swipe.consumer.SlidingConsumer;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MainPagePresenter extends ThumbnailHolder {
    /**
     * Public so the host can reach the middle view. It is filled by bindViews and then used by
     * bindMainItemListener, refreshBindingAreas and stopMiddleView.
     */
    public MainNoveltyMiddlePortView noveltyMiddleView;
    private boolean visible = true;
    private final BaseActivity activity;
    private final FullMainView controller;
    /**
     * Receives the music player toggle from listenMusic items and each item's title view through
     * onDotViewReady.
     */
    private final ProgressView mainPresenter;
    /**
     * Passed to the middle view in bindViews without a check, but refreshPaymentButtonSkin tests
     * it for null before use.
     */
    private final ButtonStyler skinManager;

    /**
     * Assigned only when a listenMusic item is tapped, so getThumbnail returns null until the
     * first such tap.
     */
    private ImageView listenMusicIcon;
    private ImageView pageBgView;

    @Override
    public ViewGroup getContainer() {
        // Null until bindViews has found the flMusicPlayerSubview frame.
        return musicPlayerContainer;
    }

    @Override
    public ImageView getThumbnail() {
        return listenMusicIcon;
    }


    /**
     * Only stores the collaborators and looks up no views, so bindViews has to be called before
     * any method that touches a widget.
     */
    public MainPagePresenter(BaseActivity activity, FullMainView controller, ProgressView mainPresenter, ButtonStyler skinManager) {
        this.activity = activity;
        this.controller = controller;
        this.mainPresenter = mainPresenter;
        this.skinManager = skinManager;
    }

    /**
     * Does nothing unless the app has full access and the institution has a non-empty homeUrl. It
     * opens whichever of the two home page activity classes VersionSwitch picks, with sharing and
     * editing both enabled. This differs from the custom logo link in onLogoClick, which disables
     * editing.
     */
    private void openHomePage() {
        if (AppBootstrap.appSettings.hasFullAccess()) {
            MyInstitution institution = AppBootstrap.userSession.institution;
            if (institution != null && !TextUtils.isEmpty(institution.homeUrl)) {
                Intent itnt = new Intent(getActivity(), VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));
                itnt.putExtra("canShare", true);
                itnt.putExtra("canEdit", true);
                itnt.putExtra("url", AppBootstrap.userSession.institution.homeUrl);
                getActivity().startActivity(itnt);
            }
        }
    }

    /**
     * Items with no action type are opened only when their source type is custom, as an apply
     * module built from the item's own title, apply type, id, link and read flag. Other untyped
     * items are ignored. Several cases pass the title view's current text to the controller as the
     * screen title. Action types with no case here fall to default and do nothing.
     */
    private void handleMainItemAction(SubassemblyBean item, TextView indicatorView, ImageView thumbnailView) {
        eMainItemActionType actionType = item.getModuleActionType();
        if (actionType == null) {
            if (item.sourceType == eSourceType.custom) {
                controller.openApplyModule(item.getItemTitle(), item.moduleApplyType, item.id, item.moduleLinkUrl, item.hasReadModule);
            }
            return;
        }
        switch (actionType) {
            case classes:
                // 班课互动
                controller.openClasses(indicatorView.getText().toString());
                break;
            case classesManage:
                // 班课管理
                controller.openClassesManage();
                break;
            case course:
                // The course and management entries record the chosen mode in
                // kidsSetting.lastMainMode before opening: teach for course, manage for
                // courseManage and the two centres.
                onNMainMode(eMainMode.teach);
                controller.openCourse();
                break;
            case courseManage:
                onNMainMode(eMainMode.manage);
                controller.openCourseManager(false);
                break;
            case teachOrLearn:
                // 教与学
                controller.openTeachOrLearn();
                break;
            case homework:
                // 智慧作业
                controller.openAssignHomework();
                break;
            case listenMusic:
                // 跟着一起听
                listenMusicIcon = thumbnailView;
                mainPresenter.togglePlayer();
                break;
            case contour:
                // 轮廓素材
                controller.openContour();
                break;
            case palette:
                controller.openPalette();
                break;
            case metronome:
                controller.openMetronome();
                break;
            case instMoment:
                controller.openInstMoment();
                break;
            case saishi:
                // 《赛事管理》
                controller.openEventHome();
                break;
            case prize:
                // 《常规荣誉》
                controller.openPrize();
                break;
            case workShow:
                // 优秀作品展示
                controller.openProductionWall();
                break;
            case mall:
                // 商城
                if (AppBootstrap.userSession.isAdminAccount()) {
                    controller.openMall(indicatorView.getText().toString());
                } else {
                    showPaymentDialog();
                }
                break;
            case settingMiddleBtn:
                // 设置
                controller.openChangeCover();
                break;
            case employeeCount:
                // 员工总人数
                controller.openEmployeeManage();
                break;
            case studentCount:
                // 学生总人数
                controller.openNewStudentManage();
                break;
            case educationalCentre:
                // 教研中心
                onNMainMode(eMainMode.manage);
                controller.showEducationalCentre(item);
                break;
            case marketCentre:
                // 市场中心
                onNMainMode(eMainMode.manage);
                controller.showMarketCentre(item);
                break;
            case dataStatistics:
                // 数据统计
                controller.openDataStatistics();
                break;
            case personalized:
                // 个性化排课
                controller.openPersonalizedSetting();
                break;
            case renewWarning:
                // 续费预警
                controller.openRenewWarning();
                break;
            case cluesManage:
                // 线索管理
                controller.openCluesManage();
                break;
            case followToday:
                // 今日跟进
                controller.openFollowToday();
                break;
            case followManage:
                // 跟进管理
                controller.openFollowManage();
                break;
            case memorizeWords:
                // 记单词
                controller.openMemorizeWords();
                break;
            case dubing:
                // 配音秀
                controller.openDubbing();
                break;
            case realDialogue:
                // 真人对话
                controller.openRealDialogue();
                break;
            case examPaper:
                // 测试卷
                controller.openExamPaper();
                break;
            case RAZ:
                // RAZ
                controller.openRaz();
                break;
            case NGBook:
                controller.openNgBook(indicatorView.getText().toString());
                break;
            case aiReadTogether:
                // ai共读
                controller.openAiReadTogether(indicatorView.getText().toString());
                break;
            case classBook:
                // 班级绘本
                controller.openClassBook(false);
                break;
            case readArea:
                controller.openReadArea();
                break;
            case readAreaManage:
                controller.openReadAreaManage();
                break;
            case publicContent:
                // 公共素材列表
                controller.openPublicContent();
                break;
            case syncTeachMaterial:
                // 同步教材
                controller.openSyncTeachMaterial();
                break;
            case allContent:
                // 所有资源列表
                controller.openAllContent(indicatorView.getText().toString());
                break;
            case dictation:
                // 听读训练
                controller.openDictation();
                break;
            case championBook:
                // 绘本冠军
                controller.openChampionBook();
                break;
            case hulalaBook:
                // 慧啦啦绘本阅读
                controller.openHulalaBook();
                break;
            case createWork:
                // 创作中心
                controller.openCreateWork();
                break;
            case creationCourseware:
                // 创意课件
                controller.openCreationCourseware();
                break;
            case school_common_course:
                controller.openCommonCourse(false);
                break;
            case school_common_materail:
                controller.openCommonMaterial(indicatorView.getText().toString(), false);
                break;
            case schoolCourseware:
                // 学校课件
                controller.openSchoolCourseware();
                break;
            case levelTest:
                // 分级考评
                controller.openLevelTest();
                break;
            case haiMaCourse:
                // 课程中心
                controller.openHaiMaCourse();
                break;
            case Chinese:
                // 语文
                controller.openChinese();
                break;
            case Mathematical:
                // 数学
                controller.openMathematical(indicatorView.getText().toString());
                break;
            case English:
                // 英语
                controller.openEnglish();
                break;
            case Mentalarithmetic:
                // 珠心算
                controller.openMentalArithmetic();
                break;
            case seriesCourses:
                // 海马自主课
                controller.openSeriesCourses(indicatorView.getText().toString());
                break;
            case amuseLearn:
                controller.openAmuseLearn();
                break;
            case bigCat:
                controller.openBigCat(indicatorView.getText().toString());
                break;
            case HaiMaKnight:
                // 海马骑士
                controller.openHaiMaKnight(indicatorView.getText().toString());
                break;
            case evaluationCenter:
                // 评价中心
                controller.openEvaluationCenter();
                break;
            case loveWithWord:
                controller.openLoveWithWord();
                break;
            case LoveWordSyncClassroom2C:
                controller.openLoveWordSyncClassroom();
                break;
            case LoveWordSyncClassexercises2C:
                controller.openLoveWordExercises();
                break;
            case ArtKnowledge:
                //艺术知识
                controller.openArtKnowledge();
                break;
            case CalligraphyAppreciation:
                //书法鉴赏
                controller.openCalligraphyAppreciation();
                break;
            case CompanionTraining:
                //陪练培训
                controller.openCompanionTraining();
                break;
            case SynchronousWord:
                //同步口袋字典
                controller.openSynchronousWord();
                break;
            case HardPenCalligraphy:
                //硬笔书法
                controller.openHardPenCalligraphy();
                break;
            case SoftPenCalligraphy:
                //软笔书法
                controller.openSoftPenCalligraphy();
                break;
            case ChineseAndEnglishScripts:
                //中外剧本
                controller.openChineseEnglishScripts();
                break;
            case DramaAppreciation:
                //戏剧欣赏
                controller.openDramaAppreciation();
                break;
            case DramaGradingTextbooks:
                //戏剧分级教材
                controller.openDramaGrading();
                break;
            case AestheticEduClassroom:
                //美育课堂
                controller.openAestheticClassroom();
                break;
            case attainment:
                // 成就
                controller.openAttainment();
                break;
            case greatPicture:
                controller.openGreatPicture();
                break;
            case backgroundMakeCourse:
                // 后台制作课程
                controller.openBackgroundMakeCourse();
                break;
            case teacherShareContent:
                //老师分享的内容
                controller.openTeacherShareContent();
                break;
            case messageCenter:
                //消息中心
                controller.openMessageCenter(true);
                break;
            case systemSetting:
                //系统设置
                controller.openSystemSetting();
                break;
            case mineCommonMaterail:
                //我的公共素材
                controller.openCommonMaterial(indicatorView.getText().toString(), true);
                break;
            case mineCommonCourse:
                controller.openCommonCourse(true);//我的常用课程
                break;
            // These ten actions share one handler, which also receives the action type so the
            // controller can tell them apart.
            case actionFamousTeacherCourses:
            case actionSellingSkills:
            case actionSalesStrategy:
            case actionTelemarketingSkills:
            case actionThinkingManagement:
            case actionTargetManagement:
            case actionCommunicationTechniques:
            case actionStressAndNegative:
            case actionCommunityMarking:
            case actionMarketingSkills:
                controller.openActionModule(item.getItemTitle(), item.getModuleActionType(), item.id, item.moduleLinkUrl, item.hasReadModule);
                break;
            default:
                break;
        }
    }

    /**
     * Writes straight into the static kidsSetting, so the value persists beyond this presenter.
     */
    private void onNMainMode(eMainMode mode) {
        AppBootstrap.kidsSetting.lastMainMode = mode;
    }

    private View mallView;
    private View messageView;
    private ColorFiltImageView payTipButton;
    private ColorFilterTextView exitOutText;
    private TextView surplusDayView;
    private ImageView splashBgView;
    private TextView instNameView;
    private TextView headRdtView;
    private TextView msgCenterRdtView;
    private HomeDisguiseImageView instIconView;

    /**
     * Registered on the root layout by bindViews. On every layout change it asks the annual report
     * view to update its bounds, but only if initAnnualReport created that view.
     */
    private void onRootLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (annualReportView != null) {
            annualReportView.updateBounds();
        }
    }

    /**
     * Tracks the click and plays the click sound only when a sound manager exists.
     * refreshPaymentButton makes this view clickable only with full access.
     */
    private void onMessageClick(View view) {
        ClickTracker.onClick(view);
        SoundEffects sound = AppBootstrap.soundManager;
        if (sound != null) {
            sound.playClick();
        }
        controller.openMessageCenter(true);
    }

    /**
     * Opens the mall with an empty title, unlike the item path, which passes the item's label
     * text.
     */
    private void onMallClick(View view) {
        ClickTracker.onClick(view);
        SoundEffects sound = AppBootstrap.soundManager;
        if (sound != null) {
            sound.playClick();
        }
        if (AppBootstrap.userSession.isAdminAccount()) {
            controller.openMall("");
        } else {
            showPaymentDialog();
        }
    }

    private void onExitOutClick(View view) {
        ClickTracker.onClick(view);
        controller.exitOut();
    }

    private AutoLinearLayout paymentMenu;

    /**
     * The payment menu and the tip button lead to the same payment ad screen.
     */
    private void onPaymentMenuClick(View view) {
        ClickTracker.onClick(view);
        controller.openPaymentAd();
    }

    private void onPayTipClick(View view) {
        ClickTracker.onClick(view);
        controller.openPaymentAd();
    }

    /**
     * Result callback for getTodayAssignments. It continues only when
     * ErrorHandler.handleErrorWithMessage returns true, and it hands the handler a localized
     * description for its message. It then drops invalid entries and recounts the badge on the
     * same title view.
     */
    private void onAssignmentLoaded(TextView indicatorView, AssignmentResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, resp, e, SkinUtils.getString(R.string.description_jzzy))) {
            resp.filterNotValidData();
            updateBadge(resp.assignment, indicatorView);
        }
    }

    /**
     * Used by canHandleAction when the app lacks full access. When AppBootstrap.isProduct17() is
     * true, no item is allowed. Otherwise only listenMusic, teachOrLearn and metronome items are
     * allowed.
     */
    private boolean isItemVisible(eMainItemActionType type) {
        if (AppBootstrap.isProduct17()) {
            return false;
        } else return type == eMainItemActionType.listenMusic || type == eMainItemActionType.teachOrLearn || type == eMainItemActionType.metronome;
    }

    /**
     * Called by refreshValidity each time a payment URL is present. setOnClickListener replaces
     * the earlier listener, so repeated calls don't stack handlers.
     */
    private void bindPaymentClicks() {
        paymentMenu.setOnClickListener(this::onPaymentMenuClick);
        payTipButton.setOnClickListener(this::onPayTipClick);
    }

    private void updateDotState(eMainItemActionType actionType, TextView indicatorView) {
        // Returning early here also keeps position() from being called on null, which would throw.
        if (actionType == null) {
            return;
        }
        // cases are positions of eMainItemActionType
        switch (actionType.position()) {
            // The case labels are positions, not names: eMainItemActionType.position() gives each
            // action its own, and an action without one (-1) gets no dot.
            case 98:
                // Binds the feature dots with both flags false. Only this case uses featureDots;
                // the other cases use messageDots.
                AppBootstrap.appRuntime.trackerHelper.featureDots.bind(indicatorView, false, false);
                break;
            case 100:
                // Binds the check_task count first, then starts the homework fetch, whose later
                // updateBadge call writes its own count and visibility onto the same view.
                AppBootstrap.appRuntime.trackerHelper.messageDots.bindCount(eDotType.check_task, indicatorView);
                loadHomeworkDot(indicatorView);
                break;
            case 107:
                // Five notice and lecture dot types are bound to one view, so a pending dot of any
                // of them can mark this item.
                AppBootstrap.appRuntime.trackerHelper.messageDots.bindDot(eDotType.class_notice, indicatorView);
                AppBootstrap.appRuntime.trackerHelper.messageDots.bindDot(eDotType.inst_notice, indicatorView);
                AppBootstrap.appRuntime.trackerHelper.messageDots.bindDot(eDotType.lecture_add, indicatorView);
                AppBootstrap.appRuntime.trackerHelper.messageDots.bindDot(eDotType.lecture_start, indicatorView);
                AppBootstrap.appRuntime.trackerHelper.messageDots.bindDot(eDotType.lecture_done, indicatorView);
                break;
            case 108:
                // The activity_center count is added to the moment count only when the institution
                // has the activity centre open. The case for 268 binds the same type as a plain
                // dot under the same condition.
                AppBootstrap.appRuntime.trackerHelper.messageDots.bindCount(eDotType.inst_moment, indicatorView);
                if (AppBootstrap.userSession.institution.isOpenActivityCenter()) {
                    AppBootstrap.appRuntime.trackerHelper.messageDots.bindCount(eDotType.activity_center, indicatorView);
                }
                break;
            case 268:
                if (AppBootstrap.userSession.institution.isOpenActivityCenter()) {
                    AppBootstrap.appRuntime.trackerHelper.messageDots.bindDot(eDotType.activity_center, indicatorView);
                }
                break;
            case 109:
                AppBootstrap.appRuntime.trackerHelper.messageDots.bindDot(eDotType.points_redemption, indicatorView);
                break;
            default:
                break;
        }
    }

    /**
     * Teachers and admins skip the fetch and keep only the message-dot count bound just before.
     */
    private void loadHomeworkDot(TextView indicatorView) {
        if (AppBootstrap.userSession.isTeacherOrAdmin())
            return;
        ServiceRegistry.commentService.getTodayAssignments((resp, e) -> onAssignmentLoaded(indicatorView, resp, e));
    }

    public void refreshValidity() {
        // Applies only to members whose profile asks for the validity line on the main page. For
        // them the tip shows the end date as yyyy/MM/dd together with the remaining days.
        if (AppBootstrap.userSession.isMember() && AppBootstrap.userSession.profile.needShowValidOnMain()) {
            String validTip;
            // With a payment URL, the tip uses the wording that invites renewal, shows the tip
            // button and binds both payment clicks. Without one, it uses the wording for accounts
            // that cannot pay and hides the button.
            if (AppBootstrap.userSession.institution.hasPaymentUrl()) {
                validTip = String.format(SkinUtils.getString(R.string.description_valid_remaining_enq_s),
                        DateUtils.instance.format(AppBootstrap.userSession.profile.endDate, "yyyy/MM/dd"), AppBootstrap.userSession.profile.surplusDay());
                payTipButton.setVisibility(View.VISIBLE);
                bindPaymentClicks();
            } else {
                validTip = String.format(SkinUtils.getString(R.string.description_valid_remaining_can_not_pay_enq_s),
                        DateUtils.instance.format(AppBootstrap.userSession.profile.endDate, "yyyy/MM/dd"), AppBootstrap.userSession.profile.surplusDay());
                payTipButton.setVisibility(View.GONE);
            }
            surplusDayView.setVisibility(View.VISIBLE);
            surplusDayView.setText(validTip);
            paymentMenu.setVisibility(View.VISIBLE);
        } else {
            // Non-members and members without the flag get the whole payment menu hidden, tip
            // included.
            paymentMenu.setVisibility(View.GONE);
        }
        // Checked for every user, outside the membership branch, so the expired dialog can appear
        // even when the menu is hidden.
        if (AppBootstrap.userSession.profile.needPopRenewDialog()) {
            UserStatusDialogs.showExpiredDialog(activity);
        }
    }

    /**
     * Returns null when the id is not in the activity's layout. The cast to TYPE is unchecked, so
     * a wrong type fails with ClassCastException at the caller's assignment.
     */
    public <TYPE extends View> TYPE findView(@IdRes int id) {
        return activity.findViewById(id);
    }

    private FrameLayout musicPlayerContainer;
    private AutoConstraintLayout rootLayout;

    // 布局查找 流程
    public void bindViews() {
        // noveltyMiddleView, rootLayout, messageView and mallView are dereferenced right after
        // lookup, so each of them must exist in the layout or this method throws
        // NullPointerException.
        rootLayout = findView(R.id.main_root);
        pageBgView = findView(R.id.ivPageBg);
        instIconView = findView(R.id.inst_icon);
        instNameView = findView(R.id.tv_inst_name);
        noveltyMiddleView = findView(R.id.main_novelty_middle_view);
        noveltyMiddleView.setSkinListener(skinManager);

        musicPlayerContainer = findView(R.id.flMusicPlayerSubview);

        paymentMenu = findView(R.id.allMainPaymentMenu);
        payTipButton = findView(R.id.cftvPayTipBtn);
        exitOutLine = findView(R.id.allExitOutLine);
        exitOutText = findView(R.id.aftvExitOutLine);
        headRdtView = findView(R.id.tvHeadRdt);
        surplusDayView = findView(R.id.tvSurplusday);
        splashBgView = findView(R.id.splash_iv_bg);
        messageView = findView(R.id.allMessage);
        msgCenterRdtView = findView(R.id.tvMsgCenterRdt);
        mallView = findView(R.id.allMall);

        rootLayout.addOnLayoutChangeListener(this::onRootLayoutChange);
        messageView.setOnClickListener(this::onMessageClick);
        // The mall entry starts hidden. Its click listener is still attached and follows the same
        // admin rule as the mall item.
        mallView.setVisibility(View.GONE);
        mallView.setOnClickListener(this::onMallClick);
    }

    private DragScaleView annualReportView;

    public void initAnnualReport() {
        // Skipped entirely when the subject config hides the annual report, which leaves
        // annualReportView null. onRootLayoutChange checks for that.
        if (!AppBootstrap.subjectModelConfig.hideMainViewAnnualReport()) {
            annualReportView = findView(R.id.drag_report_annual);
            annualReportView.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(R.drawable.ls_homepage_annual_report_icon)
                    .into(annualReportView);
            // The badge can be dragged but not scaled, and a tap opens the regulation screen.
            annualReportView.setCanScale(false);
            annualReportView.setDragListener(new DragScaleView.DragListener() {
                @Override
                public void onClick() {
                    controller.openRegulation();
                }

                @Override
                public void onDragStart() {
                    // Guarded by needRefreshAreas, the same flag handleBackPress checks before it
                    // touches swipeHelper.
                    if (needRefreshAreas) {
                        swipeHelper.m();
                    }
                }

                @Override
                public void onDragMove() {

                }

                @Override
                public void onDragEnd() {
                    if (needRefreshAreas) {
                        swipeHelper.u();
                    }
                }
            });
        }
    }

    private AutoLinearLayout exitOutLine;
    private ThreeIntListener assignmentListener;
    private IntListener mainItemListener;

    //设置退出按钮点击以及MainNoveltyMiddleView的点击、数据回调监听
    public void bindMainItemListener() {
        exitOutText.setOnClickListener(this::onExitOutClick);
        SubassemblyView mainItemOnClickListener = new SubassemblyView() {
            @Override
            public void setTitleView(TextView indicatorView) {
                // Every title view the middle view creates is handed to ProgressView, which can
                // then attach its own dot state.
                mainPresenter.onDotViewReady(indicatorView);
            }

            @Override
            public void share(SShare item) {
                ShareActions.openShareDetail(getActivity(), item);
            }

            @Override
            public boolean isSubassemblyVisible(SubassemblyBean item) {
                // Visibility is decided only by MainDataHelper's local rules, not by the access
                // checks in canHandleAction.
                return MainDataHelper.isLocalItemVisible(null, item, false);
            }

            @Override
            public boolean canHandleAction(eMainItemActionType itemType) {
                // Full access allows every action. Otherwise the short list in isItemVisible
                // applies.
                return AppBootstrap.appSettings.hasFullAccess() || isItemVisible(itemType);
            }

            @Override
            public void refresh() {
                controller.openProductionWall();
            }

            // The middle view supplies its own callback, and the ticket service answers it
            // directly, with no processing here.
            @Override
            public void fetchNextLecture(ResponseCallback<NextLectureInfo> callback) {
                onNextLectureLoaded(callback);
            }

            @Override
            public void bindSubassemblyView(SubassemblyBean item, TextView indicatorView, ImageView thumbnailView) {
                // Invoked when an item is tapped. It routes the item by action type through
                // handleMainItemAction.
                handleMainItemAction(item, indicatorView, thumbnailView);
            }

            @Override
            public void setThreeIntListener(ThreeIntListener listener) {
                // Kept so notifyCountsChanged can forward assignment counts. Counts sent before
                // this is set are dropped.
                assignmentListener = listener;
            }

            @Override
            public void setIntListener(IntListener listener) {
                mainItemListener = listener;
            }

            @Override
            public void bindSubassemblyTitle(SubassemblyBean item, TextView indicatorView) {
                // Looks up the item's action type and binds the matching dot or count to its title
                // view.
                refreshDotState(item, indicatorView);
            }
        };
        noveltyMiddleView.setMainItemOnClickListener(mainItemOnClickListener);
    }

    private void onNextLectureLoaded(ResponseCallback<NextLectureInfo> callback) {
        ServiceRegistry.ticketService.getNextLecture(callback);
    }

    private void refreshDotState(SubassemblyBean itemBean, TextView indicatorView) {
        updateDotState(itemBean.getModuleActionType(), indicatorView);
    }

    public void refreshInstInfo() {
        UserSession session = AppBootstrap.userSession;
        // Does nothing when there is no session or the user is not available. Then the logo and
        // name keep whatever they showed before.
        if (session != null && session.isUserAvailable()) {
            // The logo source is chosen in order: the user's own logoUrl, then the institution's
            // logoUrl, then the app's default logo path.
            if (AppBootstrap.appRuntime.userInfo != null && !TextUtils.isEmpty(AppBootstrap.appRuntime.userInfo.logoUrl))
                AppBootstrap.contentObserver.loadImage(AppBootstrap.appRuntime.userInfo.logoUrl, instIconView.getSourceIv(), false);
            else {
                if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.logoUrl)) {
                    AppBootstrap.contentObserver.loadImage(AppBootstrap.userSession.institution.logoUrl, instIconView.getSourceIv(), false);
                } else {
                    AppBootstrap.contentObserver.loadImage(AppBootstrap.appRuntime.logoPath, instIconView.getSourceIv(), false);
                }
            }
            instNameView.setText(AppBootstrap.userSession.institution.title);
            instIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The logo reacts only when Permissions.canShowLogoLink() allows it. The
                    // actual target is decided in onLogoClick.
                    if (Permissions.canShowLogoLink()) {
                        onLogoClick();
                    }
                }
            });
        }
    }

    private boolean needRefreshAreas;

    //设置中部中的区域，包括展示的图标，以及图标的功能
    public void refreshBindingAreas() {
        // Builds the list of binding models for the middle view from the saved middle areas. A
        // null area list yields an empty list.
        List<BindingAreasModel> dataList = new ArrayList<>();
        // The shared helper is reset first, so models from an earlier refresh are not reused.
        BindingAreasHelper.getInstance().reset();

        List<AreasModel> areaList = MainDataHelper.loadMiddleAreas();
        if (areaList != null) {
            for (AreasModel model : areaList) {
                BindingAreasModel bindingAreas = BindingAreasHelper.getInstance().getBindingAreasModel(model.areaType);
                bindingAreas.setAreasModel(model.areaType, model);
                // Skips a model already present. Areas of types A, B, A give the list [A model, B
                // model], while the A model has received setAreasModel twice, keeping the
                // first-seen order.
                if (!dataList.contains(bindingAreas)) {
                    dataList.add(bindingAreas);
                }
            }
        }
        // 设置当前的区域数据 包括 主界面的图标
        noveltyMiddleView.setData(dataList);
        if (needRefreshAreas && !AppBootstrap.userSession.isMember()) {
            AppBootstrap.userSession.isTeacherOrAdmin();
        }

    }

    private boolean swipeVisible;
    private SlidingConsumer swipeHelper;


    public void refreshPaymentButton() {
        // Full access hides the exit line and makes the mall and message entries clickable.
        // Without it, the exit line shows and both entries ignore taps.
        exitOutLine.setVisibility(AppBootstrap.appSettings.hasFullAccess() ? View.GONE : View.VISIBLE);
        mallView.setClickable(AppBootstrap.appSettings.hasFullAccess());
        messageView.setClickable(AppBootstrap.appSettings.hasFullAccess());
    }

    /**
     * Forwards to the listener captured through setThreeIntListener. Nothing happens until the
     * middle view has supplied one.
     */
    public void notifyCountsChanged(int total, int done, int untested) {
        if (assignmentListener != null) {
            assignmentListener.onThreeIntResult(total, done, untested);
        }
    }

    /**
     * Forwards to the listener captured through setIntListener, and drops the value while none is
     * set.
     */
    public void notifyCountChanged(int count) {
        if (mainItemListener != null) {
            mainItemListener.onIntResult(count);
        }
    }

    public void onLogoClick() {
        // When AppBootstrap.isProduct17() is true, the logo never navigates.
        if (AppBootstrap.isProduct17()) {
            return;
        }
        // The click type comes from the main custom config. "no" does nothing. "custom" opens the
        // configured URL if it is non-empty. Any other value, or an empty type, falls back to
        // openHomePage. For example, an unknown type "x" with full access and a homeUrl opens the
        // institution home page.
        if (!TextUtils.isEmpty(getLogoClickType())) {
            if (eLogoClickType.no.toString().equals(getLogoClickType())) {
                // 无事件
            } else if (eLogoClickType.custom.toString().equals(getLogoClickType())) {
                if (!TextUtils.isEmpty(getLogoClickUrl())) {
                    Intent itnt = new Intent(getActivity(), VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));
                    // Sharing is offered only when AppBootstrap.isQiPei() is true and the app is
                    // not portrait. Editing is always off for this link.
                    itnt.putExtra("canShare", AppBootstrap.isQiPei() && !AppBootstrap.isPortraitApp());
                    itnt.putExtra("canEdit", false);
                    itnt.putExtra("url", getLogoClickUrl());
                    getActivity().startActivity(itnt);
                }
            } else {
                openHomePage();
            }
        } else {
            openHomePage();
        }

    }

    public void onPageHidden() {

    }

    /**
     * Returns true to consume the back press only when the flag is set, the swipe is open and a
     * consumer exists. In that case it closes the swipe smoothly instead of leaving the page.
     */
    public boolean handleBackPress() {
        if (needRefreshAreas && swipeVisible && swipeHelper != null) {
            swipeHelper.smoothClose();
            return true;
        }
        return false;
    }

    /**
     * Posts a close on the main handler 200 ms later. The open state and consumer are checked only
     * at posting time.
     */
    public void scheduleSwipeReset() {
        if (swipeVisible && swipeHelper != null) {
            AppBootstrap.appRuntime.mainHandler.postDelayed(this::onSwipeReset, 200);
        }
    }

    public void refreshPaymentButtonSkin() {
        // Tints only the exit text with the theme colour, and only when a skin manager was
        // supplied.
        if (skinManager != null) {
            skinManager.applyColor(exitOutText, R.color.ls_color_theme);
        }
    }


    private void onSwipeReset() {
        swipeHelper.smoothClose();
    }

    public void stopMiddleView() {
        // Does nothing before bindViews. Otherwise it asks the middle view to refresh its adapter.
        if (noveltyMiddleView != null) {
            noveltyMiddleView.refreshAdapter();
        }
    }

    /**
     * Counts open work on one assignment and shows it on the title view. A null view returns at
     * once.
     */
    public void updateBadge(SAssignment assignment, TextView indicatorView) {
        if (indicatorView == null) return;

        int badgeCount = 0;
        // Elements are counted only while the assignment itself is doing or not started. An
        // element counts if it is doing, not started, or marked redo.
        if (assignment != null && (assignment.taskStatus == eTaskStatus.doing || assignment.taskStatus == eTaskStatus.no_start)) {
            for (SElement element : assignment.elements) {
                if (element.taskStatus == eTaskStatus.doing || element.taskStatus == eTaskStatus.no_start || element.redoStatus == eRedoStatus.redo) {
                    badgeCount++;
                }
            }
        }

        // Counts above 9 are capped in the text. With 12 pending elements the view reads "9+", and
        // with 3 it reads "3".
        if (badgeCount > 9) {
            indicatorView.setText("9+");
        } else {
            indicatorView.setText(String.valueOf(badgeCount));
        }

        // A zero count sets INVISIBLE rather than GONE, so the badge keeps its layout space while
        // hidden.
        int visibility = badgeCount == 0 ? View.INVISIBLE : View.VISIBLE;
        indicatorView.setVisibility(visibility);
    }

    private void showPaymentDialog() {
        // Shown to non-admin accounts from both mall entry points.
        PhotoSaveDialog dialog = new PhotoSaveDialog(getActivity());
        dialog.show();
    }

    /**
     * Null until bindViews runs. It exposes the message-centre dot view so the host can bind
     * counts to it.
     */
    public TextView getMsgCenterRdtView() {
        return msgCenterRdtView;
    }

    public void onPageShown() {

    }

    /**
     * Exposes the same consumer that handleBackPress and scheduleSwipeReset close.
     */
    public SlidingConsumer getSwipeHelperField() {
        return swipeHelper;
    }

    /**
     * Null until bindViews runs. It exposes the head dot view for the host to bind.
     */
    public TextView getHeadRdtView() {
        return headRdtView;
    }

    private BaseActivity getActivity() {
        return activity;
    }

    private String getLogoClickType() {
        // Read fresh from the runtime on each call, so onLogoClick may read the config up to three
        // times in one click.
        return AppBootstrap.appRuntime.getMainCustomConfig().getLogoClickType();
    }

    private String getLogoClickUrl() {
        return AppBootstrap.appRuntime.getMainCustomConfig().getLogoClickUrl();
    }

}
