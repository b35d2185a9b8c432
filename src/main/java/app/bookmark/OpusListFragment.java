/*
 * Lists the signed-in user's created works (SOpus) in a pull-to-refresh paged list and decides
 * what taps, swipes and menu items do with each one. The fragment is both page loader and cell
 * renderer for its PagedListView: loadPage asks the share service for one page of the current
 * content type, onOpusesLoaded hands the result back, and bindCell fills a SlidingProductCell for
 * each row. An integer mode, read by both bindCell and handleOpusClick, picks the behaviour: 0
 * opens works, 1 toggles selection, 2 opens or send-selects, 5 selects non-group works. Selections
 * live in selectedOpuses, matched by id, and are reported to selectListener after every toggle.
 * listAdapter is set in onRootViewReady and cleared in release2, so many methods check it for null
 * first.
 */
package app.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import sharing.AudioFocusHelper;

import sharing.ListCallback;

import com.bumptech.glide.Glide;

import com.billy.android.swipe.SwipeConsumerExclusiveGroup;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eSourceType;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.VoiceCoverConfig;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.activity.CoursewareCollectContentActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.homework.HomeWorkH5Activity_V;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaModeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.ContentPresenterPort;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity_V;
import com.quanevan.tyty.inst.ui.homework.dialog.CommonGroupGridSelectDialog;
import com.quanevan.tyty.qpinst.ui.homework.custom.CreateAgcActivityPort;
import com.quanevan.tyty.qpinst.ui.homework.custom.CreateAgcLauncher;

import app.ui.fragment.RightBaseFragment2;
import app.courseware2.CoursewareManager;
import app.badge.ReviewDots;
import app.bookopen.BookOpener;
import app.bookshow.ShowLauncher;
import app.cell.SlidingProductCell;
import app.device.SizeUtils;
import app.footer.FooterBar;
import app.permission.Permissions;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.share.ContentShare;
import app.share.ShareUtils;
import app.util.ToastUtils;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class OpusListFragment extends RightBaseFragment2 implements PagedLoader<SOpus>, CellRenderer<SOpus> {

    /**
     * Assigned in onRootViewReady and set back to null in release2; null before the view is ready
     * and after release.
     */
    private PagedListView<SOpus, ListView> listAdapter;
    /**
     * Read by bindCell and handleOpusClick: 0 view, 1 select for delete, 2 share or send-select, 5
     * select non-group works; any other value makes a tap on a row do nothing.
     */
    private int mode;
    /**
     * When true, a tap in mode 2 toggles selection, and the collect button shows a send icon that
     * reflects selection instead of the share icon.
     */
    private boolean sendMode;
    /**
     * Called from the send menu item; it may be null, in which case that item does nothing.
     */
    private AudioFocusHelper<SOpus> sendListener;
    private ListCallback<SOpus> selectListener;
    /**
     * Membership is decided by opus id, not object identity, so a reloaded copy of a selected work
     * still shows as selected.
     */
    private List<SOpus> selectedOpuses = new ArrayList<>();
    private View headerView;
    private boolean fromTask;
    private eCoursewareContentType contentType;
    /**
     * Private and never reassigned, so in mode 1 a tap toggles selection instead of deleting at
     * once.
     */
    private boolean selectMode = true;

    /**
     * Set through withOptions; when true onRootViewReady adds a footer create button and
     * getEmptyText uses the no-AGC-work string.
     */
    private boolean showAgcOnly;

    public OpusListFragment(BaseActivity baseActivity, eCoursewareContentType contentType) {
        super(baseActivity);
        this.contentType = contentType;
    }

    /**
     * Sets fromTask to true whatever the arguments are. Call it before onRootViewReady, because
     * showAgcOnly decides there whether the footer button exists. Returns this so it can be
     * chained.
     */
    public OpusListFragment withOptions(boolean flag, boolean sendMode) {
        this.fromTask = true;
        this.showAgcOnly = flag;
        this.sendMode = sendMode;
        return this;
    }

    /**
     * Drops all selections and returns to mode 0, then reloads from the first page. Unlike
     * setMode, it leaves the footer button's visibility unchanged. If the list does not exist yet,
     * only the state is reset.
     */
    public void clearAndReload() {
        if (selectedOpuses != null) {
            selectedOpuses.clear();
        }
        mode = 0;
        if (listAdapter != null) {
            listAdapter.resetAndLoad();
        }
    }

    /**
     * Receives the opus when the send menu item is chosen.
     */
    public void setSendListener(AudioFocusHelper<SOpus> audioFocusListener) {
        this.sendListener = audioFocusListener;
    }

    /**
     * showEmptyState uses listAdapter without a null check, so call this only after
     * onRootViewReady.
     */
    public void changeContentType(eCoursewareContentType eType) {
        this.contentType = eType;
        showEmptyState();
        clearAndReload();
    }

    private void showEmptyState() {
        listAdapter.showEmptyStateDetailedDefault(getEmptyIcon(contentType), getEmptyText(contentType), "", true);
    }

    /**
     * Returns the live list, not a copy; toggleSelection changes it in place.
     */
    public List<SOpus> getSelectedOpuses() {
        return this.selectedOpuses;
    }

    public int getMode() {
        return mode;
    }

    // ui

    private int getEmptyIcon(eCoursewareContentType contentType) {
        // none and any type without its own case fall back to the generic works icon.
        switch (contentType) {
            case video:
                return R.drawable.ls_img_video_notdata_portrait;
            case audio:
                return R.drawable.ls_img_audio_notdata_portrait;
            case audioPPT:
                return R.drawable.ls_img_pictureppt_notdata_portrait;
            default:
                return R.drawable.ls_default_works_icon;
        }
    }

    /**
     * The text depends only on showAgcOnly; the content type argument does not change it.
     */
    private String getEmptyText(eCoursewareContentType contentType) {
        if (showAgcOnly) {
            return SkinUtils.getString(R.string.description_nodata_header_no_agc_work_yet);
        } else {
            return EmptyStateMessages.noTeacherShareHeader();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshListView paged = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        paged.getRefreshableView().setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        // The left padding is the scaled margin dimension and the bottom gets a scaled 120. With
        // clipToPadding off, rows draw into the padding while scrolling, so the last row can
        // scroll clear of the bottom gap.
        paged.getRefreshableView().setPadding(SizeUtils.scaleHeight(getContext2().getResources().getDimensionPixelOffset(R.dimen.constructure_margin_left_port)), 0, 0, SizeUtils.scaleHeight(120));
        paged.getRefreshableView().setClipToPadding(false);

        // Pages of 20; this fragment is passed both as the page loader and as the cell renderer.
        listAdapter = new PagedListView<>(getContext2(), this, this, paged, 20);
        paged.getRefreshableView().setDividerHeight(1);
        // Without showAgcOnly no footer is added and headerView stays null, so setMode passes null
        // to setViewShown.
        if (showAgcOnly) {
            FooterBar bottomBar = new FooterBar();
            addBottomView(bottomBar);
            headerView = bottomBar.addDefaultButton();
            headerView.setOnClickListener(this::onCreateClicked);
        }

        // A result delivered under this code goes to onActivityResult, which refreshes the list
        // without losing the scroll position.
        addPendingTask(27, this::onActivityResult);

        // The empty state is set up before the first load, so an empty first page shows the icon
        // and text chosen for contentType.
        showEmptyState();

        // Starts the first page; the request goes through loadPage.
        listAdapter.loadNextPage();
    }

    private void onCreateClicked(View view) {
        ClickTracker.onClick(view);
        createNewOpus();
    }

    /**
     * Each time the layout is ready, mode and selections are reset and setMode(0) shows the footer
     * button and redraws the rows.
     */
    @Override
    public void onLayoutReady() {
        mode = 0;
        if (selectedOpuses != null) {
            selectedOpuses.clear();
        }
        setMode(mode);
    }

    /**
     * The footer button's visibility changes even when listAdapter is null, but mode is stored
     * only when the list exists. A call before onRootViewReady therefore leaves mode unchanged.
     */
    public void setMode(int newMode) {
        setViewShown(headerView, newMode == 0);
        if (listAdapter != null) {
            mode = newMode;
            listAdapter.onRefresh();
        }
    }

    /**
     * The request code and payload are ignored. After an in-place refresh, the host activity's
     * result is set to RESULT_OK.
     */
    private void onActivityResult(int requestCode, Object obj) {
        if (listAdapter != null) {
            listAdapter.refreshKeepPosition();
            getContext2().setResult(Activity.RESULT_OK);
        }
    }

    /**
     * The adapter's onReady runs before the reference is dropped; later callbacks then see null
     * and skip their list work.
     */
    @Override
    public void release2() {
        super.release2();
        if (listAdapter != null) {
            listAdapter.onReady();
            listAdapter = null;
        }
    }

    public void setSelectListener(ListCallback<SOpus> listCallback) {
        this.selectListener = listCallback;
    }

    // paged data sup

    @Override
    public void loadPage(int start, int count, app.session.ListCallback<SOpus> callback) {

        // Queries the signed-in user's products with the all parameter, filtered by the current
        // contentType. start and count come from the pager, and the reply goes to onOpusesLoaded.
        ServiceRegistry.shareService.queryOpuses(AppBootstrap.userSession.profile.userId, eQueryMeidaType.product, eQueryOpusParam.all,
                contentType, start, count, (response, ex) -> onOpusesLoaded(callback, start, response, ex));
    }

    /**
     * When the error handler reports no error, the page goes to the pager with a null error, and
     * the dot tracker is updated with the page offset start. Otherwise the pager gets a null list
     * and a ServiceResult wrapping the response and exception.
     */
    private void onOpusesLoaded(final app.session.ListCallback<SOpus> callback, int start, OpusesResponse response, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_get_create_product))) {
            callback.onDataLoaded(response.opuses, null);
            AppBootstrap.appRuntime.trackerHelper.opusDots.updateDots(response.opuses, start);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, ex));
        }
    }

    // cell

    @Override
    public Class<?> getCellClass() {
        return SlidingProductCell.class;
    }

    /**
     * Every cell created here shares one SwipeConsumerExclusiveGroup, so swipe menus are exclusive
     * across rows.
     */
    public SwipeConsumerExclusiveGroup swipeHelper = new SwipeConsumerExclusiveGroup();

    @Override
    public View createCellView(ViewGroup parent) {
        return SlidingProductCell.createSlidingView(getLayoutInflater2(), parent, swipeHelper);
    }

    @Override
    public void bindCell(int position, View cell, final SOpus opus) {
        // Cells made by createSlidingView carry their SlidingProductCell holder in the tag; any
        // other view is left unchanged.
        if (cell.getTag() instanceof SlidingProductCell) {
            final SlidingProductCell swipeView = (SlidingProductCell) cell.getTag();

            // cover
            if (opus.isCoursewareGroup()) {
                // Courseware groups use the courseware cover loader. Voice-cover URLs are loaded
                // straight through Glide, and every other cover goes through loadImage.
                AppBootstrap.contentObserver.loadCoursewareCover(opus.snapshotUrl, swipeView.imageView);
            } else {
                if (opus.snapshotUrl.contains(VoiceCoverConfig.voiceCoverUrl)) {
                    Glide.with(getContext2())
                            .load(opus.snapshotUrl)
                            .into(swipeView.imageView);
                } else {
                    AppBootstrap.contentObserver.loadImage(opus.snapshotUrl, swipeView.imageView, false);
                }
            }
            swipeView.titleView.setText(opus.title);
            // Groups have no date line; other works show their date formatted with
            // dateTimeFormatter.
            if (!opus.isCoursewareGroup()) {
                swipeView.timeView.setText(DateUtils.dateTimeFormatter.format(opus.date));
                swipeView.timeView.setVisibility(View.VISIBLE);
            } else {
                swipeView.timeView.setVisibility(View.GONE);
            }
            swipeView.flagView.setVisibility(View.GONE);
            // The source line is visible only for CustomAnswer works. Its text joins two fixed
            // strings with a full-width colon and does not depend on the opus.
            swipeView.fromView.setVisibility(opus.contentType == eContentType.CustomAnswer ? View.VISIBLE : View.GONE);
            String fromStr = String.format("%s：%s", SkinUtils.getString(R.string.description_source), SkinUtils.getString(R.string.title_r_wu));
            swipeView.fromView.setText(fromStr);

            // Works marked for redo have their dots cleared; all others get dots bound from the
            // opus.
            if (opus.redoStatus != eRedoStatus.redo) {
                ReviewDots.bindOpusDots(swipeView.redDotView, opus, false);
            } else {
                ReviewDots.clearDots(swipeView.redDotView);
            }

            // The delete toggle shows in mode 1 and the more button in mode 0. The delete toggle's
            // icon is filled when the opus is selected.
            setViewShown(swipeView.deleteButton, mode == 1);
            setViewShown(swipeView.moreView, mode == 0);

            SkinUtils.setImageResource(swipeView.deleteButton, isSelected(opus) ? R.drawable.ls_icon_material_delete : R.drawable.ls_icon_material_delete_n);
            // The collect button is never shown for folders. Otherwise it shows in mode 2, or in
            // mode 5 for non-group works. For example, a courseware group in mode 5 shows no
            // button, matching handleOpusClick, which ignores it.
            setViewShown(swipeView.collectButton, !opus.isFolder() && (mode == 2 || (mode == 5 && !opus.isCoursewareGroup())));
            if (sendMode) {
                SkinUtils.setImageResource(swipeView.collectButton, isSelected(opus) ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);
            } else {
                SkinUtils.setImageResource(swipeView.collectButton, R.drawable.ls_share_btn);
            }
            // Cells are reused, so the listeners are set again on every bind and capture the opus
            // now shown in the cell.
            swipeView.deleteActionView.setOnClickListener(v -> onRemoveClicked(swipeView, opus, v));
            swipeView.moreView.setOnClickListener(v -> onShareClicked(opus, v));
            // A tap on the row body goes through handleOpusClick, which acts by the current mode.
            swipeView.contentLayout.setOnClickListener(v -> onSendClicked(opus, v));
        }
    }

    /**
     * Closes the open swipe menu before deleting, so the reused row does not stay swiped open.
     */
    private void onRemoveClicked(SlidingProductCell swipeView, SOpus opus, View v) {
        ClickTracker.onClick(v);
        swipeView.swipeConsumer.close();
        deleteOpus(opus);
    }

    private void onShareClicked(SOpus opus, View v) {
        ClickTracker.onClick(v);
        showOpusMenu(opus, v);
    }

    private void onSendClicked(SOpus opus, View v) {
        ClickTracker.onClick(v);
        handleOpusClick(opus);
    }

    /**
     * Nothing changes when a cell becomes visible or hidden.
     */
    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    // ------------------------------------ 各种action ---------------------------------------

    private void onDeleteMenuItem(SOpus opus, View view) {
        ClickTracker.onClick(view);
        deleteOpus(opus);
    }

    private void onSendMenuItem(SOpus opus, View pview) {
        ClickTracker.onClick(pview);
        if (sendListener != null) {
            sendListener.onAction(opus);
        }
    }

    /**
     * 预览出去
     */
    private void onPreviewMenuItem(SOpus opus, View view) {
        ClickTracker.onClick(view);
        openOpus(opus);
    }

    /**
     * The share item appears only when outside sharing is allowed, and the send item only when
     * canAccessFeatureX allows it; delete is always added. The menu is 220 wide for the ch
     * language and 260 otherwise, anchored to the right of the tapped view.
     */
    private void showOpusMenu(SOpus opus, View view) {
        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        if (AppBootstrap.hasAllowSharingOutside()) {
            builder.addItem(SkinUtils.getString(R.string.button_f_xiang), view1 -> onPreviewMenuItem(opus, view1));
        }
        if (Permissions.canAccessFeatureX()) {
            builder.addItem(SkinUtils.getString(R.string.button_f_bu), view1 -> onSendMenuItem(opus, view1));
        }
        builder.addItem(SkinUtils.getString(R.string.button_s_chu), view1 -> onDeleteMenuItem(opus, view1));
        builder.setStyle(LSSheetMenuPort.Style.itemStyle);
        builder.setAnchorWidth((AppBootstrap.kidsSetting.language == eLan.ch) ? 220 : 260);
        builder.setGravity(LSSheetMenuPort.PopwindowGravity.Right);
        builder.setActivityAndAnchor(getContext2(), view);
        builder.showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    // -------------------------- 各种action2(动作而已) -----------------------------

    private void previewCourseware(SOpus opus) {
        // Groups and folders are turned into a single Paper and shared as eContentType.Agc, with
        // every optional flag false.
        if (opus.isCoursewareGroup() || opus.isFolder()) {
            // outside
            List<Paper> papers = new ArrayList<>();
            papers.add(opus.toPaper());
            boolean flag = false;
            for (int i = 0; i < papers.size(); i++) {
                if (papers.get(i).isCoursewareGroup()) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                ShareUtils.sharePapers(getContext2(), eContentType.Agc, papers, false, false, false, false, false, false);
            } else {
                ShareUtils.sharePapers(getContext2(), eContentType.Agc, papers, false, false, false, false, false, false);
            }
        } else {
            // outside
            ShareUtils.shareWithRouting(getContext2(), null, opus.contentType, opus.id, opus.title, opus.snapshotUrl, false, false, false, false, false,
                    opus.hasVideo, true, null, true, null);
        }
    }

    /**
     * Only onGenericTask acts. It chooses the screen from genericTask: train or H5 projects open
     * HomeWorkH5Activity_V, others DoCustomTaskActivity_V. Both get the callback's task and the
     * answer content.
     */
    private void openTaskDetail(SAgcContent SAgcContent, BVCustomTask genericTask) {
        new ShowLauncher().showTask(activity, genericTask, null, new ShowLauncher.ShowCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onGenericTask(BVCustomTask task) {
                if (genericTask.isTrainOrH5Project()) {
                    HomeWorkH5Activity_V.startWithOptions(getContext2(),
                            task, SAgcContent);
                } else {
                    DoCustomTaskActivity_V.startTask(getContext2(),
                            task, SAgcContent);
                }
            }

            @Override
            public void onPractiseTask(BVStoryPractiseTask practiseTask) {
            }

            @Override
            public void onBookTask(PhotoShowBookView bookView, eBVShowType showType, SShow show) {
            }
        });
    }

    /**
     * Sound playback stops first. In independent product mode, the number of loaded rows is
     * checked against maxCreatCount; for example, with a limit of 20 and 20 rows loaded, a toast
     * appears instead of the create screen.
     */
    private void createNewOpus() {
        AppBootstrap.soundManager.stop();
        if (AppBootstrap.isProduct7Independent()) {
            if (listAdapter.getCount() < AppBootstrap.kidsSetting.maxCreatCount) {
                CreateAgcActivityPort.start(activity, null, null, null, false, null);
            } else {
                showLongToastRes(R.string.description_tst_creation_count_reach_the_upper_limit);
            }
        } else {
            chooseCreateType(contentType);
        }
    }

    /**
     * For none, a grid of the default groups is offered; for any other type, a media-mode dialog
     * for that type. Both hand the chosen record type to createFromType.
     */
    private void chooseCreateType(final eCoursewareContentType type) {
        if (type == eCoursewareContentType.none) {
            List<CommonGroupGridSelectDialog.GroupItem> list = ContentPresenterPort.buildDefaultGroups();
            CommonGroupGridSelectDialog dialog = new CommonGroupGridSelectDialog(getContext2(), list, SkinUtils.getString(R.string.title_xzlx), true);
            dialog.setSelectListener(this::createFromType);
            dialog.show();
        } else {
            SelectMediaModeDialog modeDialog = new SelectMediaModeDialog(getContext2(), type);
            modeDialog.setModeListener(this::createFromType);
            modeDialog.show();
        }
    }

    /**
     * The courseware title is used when isQiPei is true or the user is a teacher or admin, and the
     * product title otherwise. The current contentType goes with the chosen record type.
     */
    private void createFromType(int recordType) {
        CreateAgcLauncher creator = new CreateAgcLauncher();
        creator.launch(getContext2(),
                false,
                null,
                SkinUtils.getString(AppBootstrap.isQiPei() || AppBootstrap.userSession.isTeacherOrAdmin() ? R.string.title_creation_courseware : R.string.title_create_product),
                false,
                null,
                recordType, contentType);
    }

    // ========================================================================================

    private void openOpus(final SOpus opus) {

        // Teachers and admins get the share preview. Others with a video work wait for
        // checkContent before the detail opens; works without video open at once.
        if (AppBootstrap.userSession.isTeacherOrAdmin()) {
            previewCourseware(opus);
        } else if (opus.hasVideo) {
            ServiceRegistry.shareService.checkContent(opus.contentType, opus.id, (response, ex) -> onVideoChecked(opus, response, ex));
        } else {
            openOpusDetail(opus);
        }
    }

    private void openOpusDetail(SOpus opus) {
        boolean isTeacherOrAdmin = AppBootstrap.userSession.isTeacherOrAdmin();
        // The video share text is used only for non-teachers whose work has video. The
        // teacher/admin flag fills three share options, and the last flag is true for admins and
        // educators.
        String des = SkinUtils.getString(!isTeacherOrAdmin && opus.hasVideo ? ContentShare.DESCRIPTION_S_PIN_SHARE : ContentShare.DESCRIPTION_C_ZUO_CHUANG_SHARE);
        ShareUtils.shareContentSimple(getContext2(),
                opus.id, opus.title, opus.snapshotUrl, opus.contentType,
                AppBootstrap.userSession.profile.nickname,
                des,
                false,
                isTeacherOrAdmin,
                isTeacherOrAdmin,
                isTeacherOrAdmin,
                AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator(),"",false);
    }

    private void onVideoChecked(SOpus opus, ServiceResponse response, Exception ex) {
        // The detail opens only when the response handler accepts the check.
        if (ErrorHandler.handleResponse(getContext2(), response, ex, "", false, true)) {
            openOpusDetail(opus);
        }
    }

    private void handleOpusClick(final SOpus opus) {
        switch (mode) {
            case 0: // ViewMode
                // In view mode, groups open the collect screen and reload on return. With isQiPei,
                // AgcShow works open review and CustomAnswer works load their answer first; any
                // other work opens as a story with isQiPei, or as review without it. The review
                // answer flag is true for CustomAnswer or an answer record type.
                if (opus.isCoursewareGroup()) {
                    CoursewareCollectContentActivity.launch(getContext2(),
                            new CoursewareCollectContentActivity.CourswareParameter(opus.id, opus.title, opus.snapshotUrl, false, true, true),
                            this::onCourseCollectResult);
                } else if (AppBootstrap.isQiPei() && (opus.contentType == eContentType.AgcShow)) {
                    CustomeHomeworkReviewActivity.startOpusReview(activity, opus, AppBootstrap.userSession.profile.toSUser(), fromTask,
                            eContentType.CustomAnswer == opus.contentType || opus.recordType == eRecordType.answer);
                } else if (AppBootstrap.isQiPei() && ((opus.contentType == eContentType.CustomAnswer))) {
                    loadShareAnswer(opus.id, opus.sourceType, opus.title);
                } else {
                    if (AppBootstrap.isQiPei()) {
                        BookOpener.openStoryWithProgress(getContext2(), new BookOpener.ShareParams(opus.toPaper().toShare(), true), eLoadStoryType.noRecord, OpusListFragment::ignoreResult);
                    } else {
                        CustomeHomeworkReviewActivity.startOpusReview(activity, opus, AppBootstrap.userSession.profile.toSUser(), fromTask,
                                eContentType.CustomAnswer == opus.contentType || opus.recordType == eRecordType.answer);
                    }
                }
                break;
            case 1:
                // DeleteMode
                if (selectMode) {
                    // select dots
                    toggleSelection(opus);
                } else {
                    deleteOpus(opus);
                }
                break;
            case 2:

                // In send mode a tap toggles selection for sending; otherwise it opens the work as
                // from the menu.
                if(sendMode){
                    toggleSelection(opus);
                }else
                openOpus(opus);
                break;
            case 5:
                // Groups are skipped here because they cannot be selected in mode 5.
                if (!opus.isCoursewareGroup()) {
                    toggleSelection(opus);
                }
                break;
        }
    }

    /**
     * The story opener's result is discarded.
     */
    private static void ignoreResult(boolean ignored) {

    }

    /**
     * The reply goes to onShareAnswerLoaded, which keeps the source type and title for building
     * the task.
     */
    private void loadShareAnswer(String taskAnswerId, final eSourceType sourceType, final String title) {
        ServiceRegistry.articleService.loadAnswerContent(taskAnswerId, (response, e) -> onShareAnswerLoaded(sourceType, title, response, e));
    }

    /**
     * A linear scan comparing ids; an empty list means nothing is selected.
     */
    private boolean isSelected(SOpus opus) {
        if (selectedOpuses != null && selectedOpuses.size() != 0) {
            for (SOpus displayOpus : selectedOpuses) {
                if (opus.id.equals(displayOpus.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works that belong to homework are not deleted, and a toast explains this. Others go through
     * CoursewareManager, which reports to onDeleteResult.
     */
    private void deleteOpus(final SOpus opus) {
        if (opus.isHomework()) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_deleted_creation_from_task));
        } else {
            CoursewareManager manager = new CoursewareManager();
            manager.deleteOpus(getContext2(), opus, this::onDeleteResult);
        }
    }

    /**
     * Both outcomes refresh in place. After a successful delete that leaves no rows,
     * setStateChecked(false) is also called.
     */
    private void onDeleteResult(boolean deleted) {
        if (deleted) { // delete answer succeed
            if (listAdapter != null) {
                listAdapter.refreshKeepPosition();
            }
            if (listAdapter != null && listAdapter.getCount() == 0) {
                listAdapter.setStateChecked(false);
            }
        } else { // failed
            if (listAdapter != null) {
                listAdapter.refreshKeepPosition();
            }
        }
    }

    /**
     * If the id is already present its entry is removed; otherwise the opus is added. The rows are
     * then redrawn to update their icons, and the listener learns whether anything remains
     * selected. Selecting A and then tapping A again empties the list, and the listener gets
     * false.
     */
    private void toggleSelection(SOpus opus) {
        if (selectedOpuses == null) {
            selectedOpuses = new ArrayList<>();
        }
        int index = indexOfOpus(opus.id);
        if (index >= 0) { // is Selected
            selectedOpuses.remove(index);
        } else { // not selected
            selectedOpuses.add(opus);
        }
        if (listAdapter != null) {
            listAdapter.onRefresh();
        }
        if (selectListener != null) {
            selectListener.onLoaded(selectedOpuses.size() > 0, selectedOpuses);
        }
    }

    /**
     * Returns the position of the first entry with this id, or -1 when the list is null, empty or
     * has no match.
     */
    private int indexOfOpus(String id) {
        if (selectedOpuses == null || selectedOpuses.size() == 0) {
            return -1;
        }
        int size = selectedOpuses.size();
        for (int i = 0; i < size; i++) {
            if (selectedOpuses.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes effect on the next redraw and the next tap in mode 2.
     */
    public void setSendMode(boolean sendMode) {
        this.sendMode = sendMode;
    }

    private void onShareAnswerLoaded(final eSourceType sourceType, final String title, AcResponse response, Exception ex) {
        // On success the answer becomes an SElement, is wrapped in a TaskElement and BVCustomTask,
        // and opens through openTaskDetail.
        if (ErrorHandler.handleErrorInActivity(response, ex, SkinUtils.getString(R.string.description_hqzy))) {
            TaskElement activityElement = new TaskElement(buildElement(response, sourceType, title), "50");
            BVCustomTask task = new BVCustomTask(activityElement, true);
            openTaskDetail(response.answer, task);
        }
    }

    /**
     * The answer's id, type and timestamp are copied. Task fields are set only when the response
     * includes a task. The status is fixed to done, and the given title fills both title fields.
     */
    private SElement buildElement(AcResponse acResponse, eSourceType sourceType, String title) {
        SElement element = new SElement();

        element.answer = new SElmAnswer();
        element.answer.contentId = acResponse.answer.id;
        element.answer.contentType = acResponse.answer.contentType;
        element.answer.contentTimestamp = acResponse.answer.contentTimestamp;

        if (acResponse.task != null) {
            element.task = new SElmTask();
            element.task.contentId = acResponse.task.id;
            element.task.contentType = acResponse.task.contentType;
        }
        element.taskStatus = eTaskStatus.done;
        element.sourceType = sourceType;
        element.title = title;
        element.taskTitle = title;
        return element;
    }

    /**
     * The result code and data are ignored; any return clears selections and reloads the list.
     */
    private void onCourseCollectResult(int resultCode, Intent data) {
        clearAndReload();
    }
}
