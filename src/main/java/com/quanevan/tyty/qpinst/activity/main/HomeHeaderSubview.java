/*
 * Builds the home header: a banner of material modules, a grid of category shortcuts, a
 * validity-date notice, a join-application notice and an add-user tip for admins. onRootViewReady
 * runs one init step per part, each finding its own views. Banner data comes from MainDataHelper
 * area lists filtered in place, while the grid is filled later through setCategories. The add-user
 * tip chains requests: top department, then its members to decide whether the tip shows, then, in
 * restricted experience mode, a moveUsersToDepartment call for the signed-in user. Event-bus
 * subscriptions re-run the notice and tip refreshes after startup.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.BindingAreasHelper;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.course.eSourceType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.social.model.department.DepartmentResponse;
import com.quanevan.service.social.model.department.DepartmentsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PaperShareHelper;
import com.quanevan.tyty.inst.ui.books.SystemInsetContentActivity;
import com.quanevan.tyty.qpinst.activity.AddUserPortActivity;
import com.quanevan.tyty.qpinst.activity.main.adapter.BannerAdaptor;
import com.quanevan.tyty.qpinst.activity.main.adapter.MainHeadTableAdapter;
import com.quanevan.tyty.qpinst.ui.books.CustomContentActivityPort;
import com.quanevan.tyty.qpinst.ui.organizationSchema.AccessApplicationListActivity_V;
import com.zhpan.bannerview.BannerViewPager;

import app.bookopen.BookOpener;
import app.device.SizeUtils;
import app.handler.Callback;
import app.homework.ui.TextCallback;
import app.selrotro.BookCache;
import app.permission.Permissions;
import display.DensityUtil;
import resource.SkinUtils;
import review.EventCodes;
import tracking.ClickTracker;
import ui.subview.LayoutSubview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends the raw LayoutSubview type, with no view or presenter type arguments.
 */
public class HomeHeaderSubview extends LayoutSubview {
    public static int[] homeIconRes = new int[]{R.drawable.icon_home01_portrait
            , R.drawable.icon_home02_portrait
            , R.drawable.icon_home03_portrait
            , R.drawable.icon_home04_portrait
            , R.drawable.icon_home05_portrait
            , R.drawable.icon_home06_portrait
            , R.drawable.icon_home07_portrait
            , R.drawable.icon_home08_portrait
            , R.drawable.icon_home09_portrait};
    private View validDateLayout;
    private BannerViewPager<SubassemblyBean> bannerView;
    private RecyclerView tableList;
    private MainHeadTableAdapter tableAdapter;

    private TextView addUserButton;
    private View noTipIcon, noTipText;
    private View addUserTipContainer;
    private TextView currentCountText;
    private View applyNoticeLayout;
    //体验客户部门id
    private String experienceDeptId;
    Callback headerBar;
    int indicatorColor = 0;
    //分区模块横向数据集合
    List<CategoryEntry> tableItems = new ArrayList<>();
    //分区模块广告数据集合
    List<SubassemblyBean> bannerItems = new ArrayList<>();
    TextCallback listener;
    //体验客户模式
    private boolean isExperienceMode;

    /**
     * listener receives category ids from grid taps; isExperience becomes isExperienceMode, which
     * gates findExperienceDepartment.
     */
    public HomeHeaderSubview(BaseActivity context, TextCallback listener, boolean isExperience) {
        super(context, R.layout.subview_home_header);
        this.listener = listener;
        this.isExperienceMode = isExperience;
    }


    /**
     * Does not call super. setCategories and refreshAddUserTip touch views found here, so they
     * need this to have run first; refreshApplyNotice checks for null instead.
     */
    @Override
    public void onRootViewReady() {
        initBanner();
        initTable();
        initValidDate();
        initApplyNotice();
        initAddUserTip();
    }

    /**
     * Hides the notice without touching the dot count, so the next refreshApplyNotice shows it
     * again while the join_inst count stays above zero.
     */
    private void onApplyNoticeClick(View view) {
        ClickTracker.onClick(view);
        AccessApplicationListActivity_V.start(getContext2());
        applyNoticeLayout.setVisibility(View.GONE);
    }

    /**
     * Resets BindingAreasHelper, then loads areas with loadMiddleAreas4 under full access and
     * loadMiddleAreas otherwise. Each material-type area with a non-null list is filtered and
     * assigned to bannerItems, so when several such areas exist the last one wins. An empty result
     * hides the banner and skips its setup.
     */
    private void initBanner() {
        bannerView = findView3(R.id.banner_view);
        //重置单例对象
        BindingAreasHelper.getInstance().reset();
        List<AreasModel> areasModels;
        if (AppBootstrap.isFullAccess()) {
            areasModels = MainDataHelper.loadMiddleAreas4();
        } else {
            areasModels = MainDataHelper.loadMiddleAreas();
        }

        if (areasModels != null) {
            for (AreasModel areasModel : areasModels) {
                if (areasModel.areaType == eAreaType.schoolMaterial
                        || areasModel.areaType == eAreaType.manage_expandMaterial
                        || areasModel.areaType == eAreaType.tea_expandMaterial
                        || areasModel.areaType == eAreaType.stu_expandMaterial) {
                    List<SubassemblyBean> subassemblys = areasModel.subassemblys;
                    if (subassemblys != null) {
                        // Filtering removes items in place, so bannerItems refers to the same list
                        // object the area model holds.
                        filterAreaSubassemblys(areasModel.areaType, subassemblys);
                        bannerItems = areasModel.subassemblys;
                    }
                }
            }
        }
        if (bannerItems == null || bannerItems.size() == 0) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerView.D(0)
                .C(new BannerAdaptor())
                .K(5000)
                .f(bannerItems);

        int mShadowWidth = SizeUtils.scaleHeight(12);
        int bottomMargin = SizeUtils.scaleHeight(30);
        bannerView.J(4)
                .H(DensityUtil.dpToPx(4.0F))
                .F(indicatorColor)
                .E(SizeUtils.scaleHeight(12))
                .G(SkinUtils.getColor(R.color.ls_color_5_alpha_white), SkinUtils.getColor(R.color.white))
                .I(mShadowWidth, bottomMargin)
                .z(bannerItems);
        // Custom-source items open their own content page with the module's title, apply type, id,
        // link and read flag. Any other item asks the share service for papers of its paid type.
        bannerView.setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                //如果是自定义的广告栏，跳转自定义页面
                SubassemblyBean subassemblyBean = bannerItems.get(position);
                if (subassemblyBean.sourceType == eSourceType.custom) {
                    CustomContentActivityPort.launchWithApplyType(getContext2(),
                            subassemblyBean.getItemTitle(),
                            subassemblyBean.moduleApplyType,
                            subassemblyBean.moduleId,
                            subassemblyBean.moduleLinkUrl,
                            subassemblyBean.hasReadModule);
                }
                //否则获取点读表打开列表
                else {
                    // showLoadingView() runs before the request and hideLoadingView() in its
                    // callback, so the pair brackets the round trip whatever its outcome.
                    showLoadingView();
                    ServiceRegistry.shareService.getPapersByPaidType(PaidBookTypeConstant.getPaidBookType(subassemblyBean.getModuleActionType()),
                            0, 0, new ResponseCallback<PapersResponse>() {
                                @Override
                                public void onResult(PapersResponse response, Exception e) {
                                    hideLoadingView();
                                    // Only a reply with exactly one paper opens it directly. Zero
                                    // papers, two papers, a null list or a failed request all fall
                                    // through to the list screen for the module.
                                    if (response != null && response.papers != null && response.papers.size() == 1) {
                                        openShare(response.papers.get(0).toShare());

                                    } else {
                                        SystemInsetContentActivity.start(getContext2(),
                                                subassemblyBean.getItemTitle(),
                                                subassemblyBean.getModuleActionType(),
                                                subassemblyBean.id);
                                    }
                                }
                            });
                }
            }
        });
    }


    /**
     * Starts with a five-column grid over tableItems, which is empty until setCategories fills it.
     * setCategories changes that list in place and then notifies the adapter.
     */
    private void initTable() {
        tableList = findView3(R.id.table_list);
        tableAdapter = new MainHeadTableAdapter(tableItems);
        tableList.setLayoutManager(new GridLayoutManager(getContext2(), 5));
        tableAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the entry's category id, or null when the entry has no category, to the
                // listener; with no listener the tap does nothing.
                if (listener != null) {
                    String categoryId = null;
                    if (tableItems.get(position).category != null) {
                        categoryId = tableItems.get(position).category.id;
                    }
                    listener.onText(categoryId);
                }
            }
        });
        tableList.setAdapter(tableAdapter);
    }

    /**
     * The expiry notice shows only when a user is logged in, the profile asks for an expiry
     * reminder and Permissions.canSeeValidDate() holds; every other case hides it. The text fills
     * the skin string with the end date as yyyy/MM/dd and the remaining day count.
     */
    private void initValidDate() {
        View validDateContent = findView3(R.id.valid_date_content);
        TextView validDateText = findView3(R.id.valid_date_tv);
        validDateContent.setBackground(ShapeDrawableUtils.createBorderDrawable(
                12,
                SkinUtils.getColor(R.color.ls_color_theme_light_2),
                SkinUtils.getColor(R.color.ls_new_color_bg_theme_light),
                2.0F));
        validDateLayout = findView3(R.id.layout_valid_date);
        //是否显示用户到期时间
        if (AppBootstrap.userSession.isLoggedIn() && AppBootstrap.userSession.profile.needRemindUserExpire()) {
            if (Permissions.canSeeValidDate()) {
                validDateText.setText(String.format(SkinUtils.getString(R.string.description_valid_date_remaining_contact_inst), DateUtils.dateOnlyFormatter.format(AppBootstrap.userSession.profile.endDate, "yyyy/MM/dd"), AppBootstrap.userSession.profile.surplusDay()));
                validDateLayout.setVisibility(View.VISIBLE);
            } else {
                validDateLayout.setVisibility(View.GONE);
            }
        } else {
            validDateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds and styles the tip's views first, because refreshAddUserTip reads the buttons and
     * container set here.
     */
    private void initAddUserTip() {
        noTipIcon = findView3(R.id.no_tip_iv);
        noTipText = findView3(R.id.no_tip_tv);
        TextView addUserTipText = findView3(R.id.add_user_tip_tv);
        addUserTipText.setText(String.format("%s%s", SkinUtils.getString(R.string.title_tjcy), "?"));
        currentCountText = findView3(R.id.tv_current_count);
        addUserButton = findView3(R.id.add_user_btn);
        addUserTipContainer = findView3(R.id.add_user_tip_container);
        View addUserTipLayout = findView3(R.id.add_user_content_layout);
        addUserTipLayout.setBackground(ShapeDrawableUtils.createBorderDrawable(20,
                SkinUtils.getColor(R.color.ls_color_theme_light_2),
                SkinUtils.getColor(R.color.ls_color_white),
                2.0F));
        refreshAddUserTip();
    }

    /**
     * Only for an admin whose kidsSetting still has the tip enabled: it wires the dismiss and add
     * buttons and starts the top-department request, leaving the container's visibility to
     * loadDepartments. Otherwise the container is hidden. Each call replaces the listeners and
     * sends a new request, so repeated events repeat the whole chain.
     */
    public void refreshAddUserTip() {
        if (AppBootstrap.userSession.isAdmin() && AppBootstrap.kidsSetting.showAddUserTip) {
            //提示内容
            View.OnClickListener addUserTipListener = view -> {
                onAddUserTipClick(view);
            };
            noTipIcon.setOnClickListener(addUserTipListener);
            noTipText.setOnClickListener(addUserTipListener);
            //一键添加
            addUserButton.setOnClickListener(view -> {
                onAddUserClick(view);
            });
            ServiceRegistry.lectureService.getInstTopDept((response, error) -> {
                onDepartmentResponse(response, error);
            });
        }
        //隐藏提示
        else {
            addUserTipContainer.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化入驻信息
     */
    private void initApplyNotice() {
        // Shows the notice when the join_inst dot count is above zero; for zero it keeps the
        // layout's own visibility rather than hiding it.
        View noticeContent = findView3(R.id.apply_notice_content);
        noticeContent.setBackground(ShapeDrawableUtils.createBorderDrawable(12,
                SkinUtils.getColor(R.color.ls_color_theme_light_2),
                SkinUtils.getColor(R.color.ls_new_color_bg_theme_light),
                2.0F));
        applyNoticeLayout = findView3(R.id.layout_apply_notice);
        applyNoticeLayout.setOnClickListener(this::onApplyNoticeClick);
        if (AppBootstrap.appRuntime.messageCenter.dotCounter.getCount(eDotType.join_inst) > 0) {
            applyNoticeLayout.setVisibility(View.VISIBLE);
        }

        // Every DOT_CHANGED event re-runs refreshApplyNotice, so the notice follows the dot count
        // after startup.
        AppBootstrap.appRuntime.eventBus.subscribe(EventCodes.DOT_CHANGED, headerBar = (code, data) -> onApplyNoticeEvent(code, data));

        // Event code 142 re-runs refreshAddUserTip and with it the department requests.
        AppBootstrap.appRuntime.eventBus.subscribe(142, headerBar = (code, data) -> onAddUserEvent(code, data));
    }


    /**
     * Clears and saves the tip flag, so from then on refreshAddUserTip hides the container. Once
     * the flag is false a further tap only logs the click.
     */
    private void onAddUserTipClick(View view) {
        ClickTracker.onClick(view);
        if (AppBootstrap.kidsSetting.showAddUserTip) {
            AppBootstrap.kidsSetting.showAddUserTip = false;
            AppBootstrap.kidsSetting.save();
            addUserTipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the tap and opens the add-user screen without checking AppBootstrap.currentDepartment.
     */
    private void onAddUserClick(View view) {
        ClickTracker.onClick(view);
        AddUserPortActivity.start(getContext2());
    }

    /**
     * 过滤分区模块集合数据
     */
    private void filterAreaSubassemblys(eAreaType mAreaType, List<SubassemblyBean> models) {
        if (models == null || models.size() == 0) {
            return;
        }
        Iterator<SubassemblyBean> iterator = models.iterator();
        if (mAreaType == eAreaType.mySchool) {
            while (iterator.hasNext()) {
                SubassemblyBean model = iterator.next();
                //过滤我的校园下的模块---我的机构 我的课程 我的班级 我的作业
                if (model.getModuleActionType() != eMainItemActionType.instMoment
                        && model.getModuleActionType() != eMainItemActionType.course
                        && model.getModuleActionType() != eMainItemActionType.classes
                        && model.getModuleActionType() != eMainItemActionType.homework) {
                    iterator.remove();
                }
            }
        } else if (mAreaType == eAreaType.schoolMaterial || mAreaType == eAreaType.manage_expandMaterial || mAreaType == eAreaType.tea_expandMaterial || mAreaType == eAreaType.stu_expandMaterial) {
            while (iterator.hasNext()) {
                SubassemblyBean model = iterator.next();
                //过滤机构资料下的模块,过滤掉不需要显示在广告栏的模块
                if (model.getModuleActionType() != eMainItemActionType.actionFamousTeacherCourses      //名师课程
                        && model.getModuleActionType() != eMainItemActionType.actionSellingSkills       //销售话术
                        && model.getModuleActionType() != eMainItemActionType.actionSalesStrategy       //销售策略
                        && model.getModuleActionType() != eMainItemActionType.actionTelemarketingSkills  //电销话术
                        && model.getModuleActionType() != eMainItemActionType.actionThinkingManagement   //思维管理
                        && model.getModuleActionType() != eMainItemActionType.actionTargetManagement     //目标管理
                        && model.getModuleActionType() != eMainItemActionType.actionCommunicationTechniques  //沟通话术
                        && model.getModuleActionType() != eMainItemActionType.actionStressAndNegative        //解压和消极情绪
                        && model.getModuleActionType() != eMainItemActionType.actionCommunityMarking          //社群营销
                        && model.getModuleActionType() != eMainItemActionType.actionMarketingSkills           //网络营销
                        && model.sourceType != eSourceType.custom) {      //自定义
                    iterator.remove();
                }
            }
        } else {
            models.clear();
        }
    }


    /**
     * 当前部门回调
     */
    private void onDepartmentResponse(DepartmentResponse response, Exception error) {
        // Caches the top department and loads its members only when the reply passes ErrorHandler
        // and carries a department. Otherwise the chain stops and the tip keeps its current
        // visibility.
        if (ErrorHandler.handleResponse(getContext2(), response, error, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            if (response.department != null) {
                //保存当前部门
                AppBootstrap.currentDepartment = response.department;
                loadDepartments(AppBootstrap.currentDepartment.id);
            }
        }
    }

    /**
     * Does nothing until initApplyNotice has found the layout; after that it shows the notice for
     * a positive join_inst count and hides it for zero.
     */
    public void refreshApplyNotice() {
        if (applyNoticeLayout != null) {
            if (AppBootstrap.appRuntime.messageCenter.dotCounter.getCount(eDotType.join_inst) > 0) {
                applyNoticeLayout.setVisibility(View.VISIBLE);
            } else {
                applyNoticeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds tableItems from at most the first nine categories, each with the same icon, plus a
     * trailing more entry, so it holds 1 to 10 entries. Under four entries the grid is hidden,
     * exactly four gives four columns, and more gives five. For example, two categories give three
     * entries and hide the grid; three give one row of four; nine give ten entries in two rows of
     * five. categories must be non-null.
     */
    public void setCategories(List<LSCategory> categories) {
        tableItems.clear();
        //最多取前9个分类，再加一个"更多"
        for (int i = 0; i < categories.size() && i < 9; i++) {
            tableItems.add(new CategoryEntry(R.drawable.icon_home07_portrait, categories.get(i).title, categories.get(i)));
        }
        tableItems.add(new CategoryEntry(R.drawable.icon_home_more_portrait, SkinUtils.getString(R.string.description_ckqb)));
        if (tableItems.size() < 4) {
            tableList.setVisibility(View.GONE);
        } else if (tableItems.size() == 4) {
            tableList.setLayoutManager(new GridLayoutManager(getContext2(), 4));
            tableList.setVisibility(View.VISIBLE);
        } else {
            tableList.setLayoutManager(new GridLayoutManager(getContext2(), 5));
            tableList.setVisibility(View.VISIBLE);
        }
        if (tableAdapter != null) {
            tableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The tip shows, with the member count, only when deptTotalPersonCount is five or fewer. For
     * example, 5 shows it and 6 hides it, and a failed reply also hides it. In restricted mode the
     * reply's departments then go to findExperienceDepartment.
     */
    private void loadDepartments(String departmentId) {
        //加载部门成员
        ServiceRegistry.lectureService.getDepartmentAndUsersById(departmentId, null, new ResponseCallback<DepartmentsResponse>() {
            @Override
            public void onResult(DepartmentsResponse response, Exception error) {
                if (ErrorHandler.handleResponse(getContext2(), response, error, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
                    if (response.deptTotalPersonCount > 5) {
                        addUserTipContainer.setVisibility(View.GONE);
                    } else {
                        currentCountText.setText(String.format(SkinUtils.getString(R.string.description_only_visible_for_admin), response.deptTotalPersonCount));
                        addUserTipContainer.setVisibility(View.VISIBLE);
                    }
                    if (OfficialVersionGuard.isRestrictedMode()) {
                        findExperienceDepartment(response.departments);
                    }
                } else {
                    addUserTipContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With experience mode off it returns at once, so no move request is sent even in restricted
     * mode. departments must be non-null.
     */
    private void findExperienceDepartment(List<Department> departments) {
        if (!isExperienceMode)
            return;
        // The first department named "体验客户" sets experienceDeptId. If none matches, the field
        // keeps its earlier value, null at first, and the request below is sent only once it is set.
        for (int i = 0; i < departments.size(); i++) {
            Department department = departments.get(i);
            // Exact match through equals, so each department scanned before a match needs a
            // non-null name.
            if (department.name.equals("体验客户")) {
                experienceDeptId = department.id;
                break;
            }
        }
        if (experienceDeptId != null) {
            fetchDepartmentPersons();
        }

    }

    /**
     * Sends one request with a single-element department list and a single-element user list
     * holding the signed-in user's id.
     */
    private void fetchDepartmentPersons() {

        List<String> departmentIds = new ArrayList<>(1);
        departmentIds.add(experienceDeptId);
        List<String> userIds = new ArrayList<>(1);
        userIds.add(AppBootstrap.userSession.profile.userId);
        // AppBootstrap.currentDepartment is non-null here because onDepartmentResponse stores it
        // before calling loadDepartments.
        ServiceRegistry.lectureService.moveUsersToDepartment(AppBootstrap.currentDepartment.id, departmentIds, userIds, (response, e) -> {
            onPersonsLoaded(response, e);
        });
    }

    private static void onPersonsLoaded(ServiceResponse response, Exception e) {
    }

    /**
     * Both event handlers ignore code and data and simply re-run their refresh.
     */
    private void onApplyNoticeEvent(int code, Object data) {
        refreshApplyNotice();
    }

    private void onAddUserEvent(int code, Object data) {
        refreshAddUserTip();
    }


    /**
     * Decides how one paper opens. A paper that is neither a subject book nor multi-lesson opens
     * in Play mode when BookOpener.hasMultipleOptions returns true and the book is undownloaded or
     * has pictures. In that case a downloaded book without pictures leads to no call. When
     * hasMultipleOptions returns false, the paper opens through openShareWithFlag with true, true.
     */
    private void openShare(SShare share) {
        PaperShareHelper helper = new PaperShareHelper(getContext2());

        BVStoryBook bvBook = BookCache.toStoryBook(share);

        // 有播放记录的
        boolean hasPlayRecord = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.isLoggedIn());

        // 可录制的
        boolean hasPictureRecord = hasPlayRecord && (bvBook.isDownloaded() ? bvBook.hasPictures() : true);
        // As in the picture check above, an undownloaded book counts as true here, and both flags
        // also need hasPlayRecord.
        boolean hasRecordingRecord = hasPlayRecord && (bvBook.isDownloaded() ? bvBook.canUserRecord() : true);

        boolean hasExamRecord = share.showExam();

        // 可作品展示
        boolean hasVideo = BookCache.isVideoShareable(share, bvBook);

        // 可配音表演
        boolean hasDubbing = BookCache.isDubbingShareable(share, bvBook);

        boolean hasPractice = AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isVisitor();

        boolean isSubjectBook = share.contentType == eContentType.EduBook;
        // A lessonCount of 2 or more counts as multiple lessons; 0 or 1 does not.
        boolean hasMultipleLessons = share.lessonCount > 1;

        // 半专题
        if (!isSubjectBook && !hasMultipleLessons) {
            // The flags passed here combine the play-record, download and config checks above;
            // hasExamRecord comes straight from share.showExam().
            if (BookOpener.hasMultipleOptions(hasPictureRecord, hasRecordingRecord, hasVideo, hasExamRecord, hasDubbing, hasPractice)) {
                if (bvBook.isDownloaded() ? bvBook.hasPictures() : true)
                    helper.openShareWithType(share, eBVShowType.Play, null);
            } else
                helper.openShareWithFlag(share, true, true);
            return;
        }

        // 专题
        if (isSubjectBook || hasMultipleLessons) {
            // Reached only for a subject book or a paper with more than one lesson, since the
            // other case returned above; these open with flags false, true.
            helper.openShareWithFlag(share, false, true);
            return;
        }
    }
}
