/*
 * Hosts a list of the user's works and runs batch actions on it: the header action button either
 * opens a popup or enters selection mode directly, which puts the list into a numbered mode and
 * shows a bottom bar whose confirm button stays disabled until something is selected. Confirming
 * routes by the list's mode to deletion, preview or publishing, or moving into other groups.
 * Publishing branches to category sharing, which loads or creates categories through the share
 * service, or to external sharing through the app's data handler. Finished or cancelled flows
 * funnel back into resetToolbar, which reloads the list and restores the header, while tabIndex
 * and categoryMode are state shared by switchTab and dispatchAction.
 */
package com.quanevan.tyty.qpinst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.qpinst.ui.books.dialog.SelectCategoryDialogFragment;
import com.quanevan.tyty.qpinst.ui.mine.SelectPublishPlaceDialog;

import app.courseware2.CoursewareManager;
import app.permission.Permissions;
import app.bookmark.OpusListFragment;
import app.helper.ViewStyleHelper;
import app.device.SizeUtils;
import app.share.ShareUtils;
import app.util.ToastUtils;

import callback.ValueCallback2;

import ui.header.HeaderBarTitle;

import tracking.ClickTracker;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class CreationActivityPort extends ViewBaseActivityPort {

    /**
     * Position of the active tab (0 to 3 in initTabs); starts at 0 to match the tab selected
     * before the listener is attached, so switchTab ignores that first selection.
     */
    private int tabIndex = 0;

    /**
     * Created in onCreate after the header and bottom bar, so handlers that can run earlier check
     * it for null.
     */
    private OpusListFragment contentList;
    private View actionButton;
    private ColorFiltButton confirmButton;//确定按钮
    private ColorFiltButton editButton;
    private View bottomBar;//底部选项栏
    /**
     * When true, confirming in mode 2 previews the selection instead of publishing it;
     * resetToolbar and onPublishClick set it back to false.
     */
    private boolean categoryMode;


    /**
     * Puts the list into mode 1, which dispatchAction confirms through
     * CoursewareManager.deleteOpuses; confirm starts disabled until onSelectionChanged sees a
     * selection.
     */
    private void onBatchShareClick(View v) {
        ClickTracker.onClick(v);
        if (contentList != null) {
            contentList.setMode(1);
        }
        setViewVisible(bottomBar, true);
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
        setViewVisible(actionButton, false);
    }

    /**
     * Registered as the popup's click listener in showMorePopup; reloads the list to drop the
     * selection and hides the bottom bar, but leaves the action button as it is.
     */
    private void onBatchCancelClick(View v) {
        ClickTracker.onClick(v);
        if (contentList != null) {
            contentList.clearAndReload();
        }
        setViewVisible(bottomBar, false);
    }

    /**
     * Send listener for a single work: wraps it in a one-item list so it follows the same publish
     * path as a batch.
     */
    private void shareOpus(final SOpus opus) {

        final List<SOpus> opuses = new ArrayList();
        opuses.add(opus);
        publishContents(opuses);
    }

    /**
     * Select listener of the list: confirm is enabled only for a non-null list with at least one
     * work, e.g. two selected gives enabled, while an empty or null list gives disabled.
     */
    private void onSelectionChanged(boolean forceReload, final List<SOpus> opuses) {
        if (opuses != null && opuses.size() > 0) {
            ViewStyleHelper.setViewEnabledState(confirmButton, true);
        } else {
            ViewStyleHelper.setViewEnabledState(confirmButton, false);
        }
    }

    /**
     * Sharing is allowed when either the subject config is in sale mode or the user's session
     * enables sharing; the result feeds the list's send mode.
     */
    private boolean canShare() {
        return AppBootstrap.subjectModelConfig.isSale() || AppBootstrap.userSession.isShareEnabled();
    }

    //创建一个新分类
    private void createCategory(String name, final List<ShareParamter> contents) {
        // The new category uses the name as both title and description and sits at index 0; the
        // response goes to onCategoryCreated together with the pending share parameters.
        LSCategory category = new LSCategory();
        category.title = name;
        category.desc = name;
        category.index = 0;
        ServiceRegistry.shareService.createCategory(category, (r, ex) -> onCategoryCreated(contents, r, ex), false);
    }

    private void onCategoryCreated(List<ShareParamter> contents, CategoryResponse r, Exception ex) {

        // On success: event 126 announces the new category, the loading started in
        // shareToCategory is dismissed, and the contents are shared into that category. On
        // failure the loading is dismissed and the toolbar is reset.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), r, ex, SkinUtils.getString(R.string.description_xznrfl))) {
            AppBootstrap.appRuntime.eventBus.post(126, r.category);
            dismissLoading();
            SelectCategoryDialogFragment.shareToCategories(getHostActivity(), r.category, contents, null);
        } else {
            dismissLoading();
            resetToolbar();
        }
    }

    /**
     * On failure the callback still fires with null, which onCategorySelected treats like an empty
     * list and so creates a new category.
     */
    private static void onCategoriesLoaded(ValueCallback2 callback, CategoriesResponse r, Exception ex) {
        if (ErrorHandler.handleErrorInActivity(r, ex, SkinUtils.getString(R.string.message_tst_hqfl))) {
            if (callback != null) callback.onValue(r.categories);
        } else {
            callback.onValue(null);
        }
    }

    /**
     * Only a successful move reloads the list; the toolbar stays in its current mode.
     */
    private void onCoursewareDialogDone(boolean isOk) {

        if (isOk) {
            if (contentList != null) {
                contentList.clearAndReload();
            }
        }
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        dispatchAction();
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        resetToolbar();
    }

    /**
     * Ends any selection mode the same way cancel does.
     */
    private void onEditClick(View v) {
        ClickTracker.onClick(v);
        resetToolbar();
    }

    private void onMoreClick(View v) {
        ClickTracker.onClick(v);
        showMorePopup();
    }

    /**
     * Used instead of the popup when neither feature X nor outside sharing is allowed; enters the
     * same mode 1 as onBatchShareClick.
     */
    private void onShareModeClick(View v) {
        ClickTracker.onClick(v);
        if (contentList != null) {
            contentList.setMode(1);
        }
        setViewVisible(bottomBar, true);
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
        setViewVisible(actionButton, false);
    }

    /**
     * Refreshes the send mode from canShare and switches the list to mode 2, which dispatchAction
     * sends to publishContents because categoryMode is cleared here.
     */
    private void onPublishClick(View v) {
        ClickTracker.onClick(v);
        categoryMode = false;
        if (contentList != null) {
            contentList.setSendMode(canShare());
            contentList.setMode(2);
        }
        setViewVisible(bottomBar, true);
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
        setViewVisible(actionButton, false);
    }

    /**
     * Runs from the confirm button, so contentList is expected to exist; with nothing selected it
     * returns without touching the toolbar. Mode 1 deletes, mode 2 previews or publishes, mode 5
     * moves, and any other mode does nothing.
     */
    private void dispatchAction() {
        List<SOpus> opuses = contentList.getSelectedOpuses();
        if (opuses == null || opuses.size() == 0) {
            return;
        }

        switch (contentList.getMode()) {
            case 1:
                new CoursewareManager().deleteOpuses(getHostActivity(), opuses, this::onPublishDialogDone);
                break;
            case 2: // 分享
                if (categoryMode) {
                    previewContents(opuses);
                } else {
                    publishContents(opuses);
                }
                break;
            case 5:
                // Each selected work is converted to an SCoursewares for the move dialog;
                // onCoursewareDialogDone reloads on success.
                List<SCoursewares> coursewareList = new ArrayList<>();
                for (SOpus opus : opuses) {
                    coursewareList.add(new SCoursewares().fromOpus(opus));
                }

                new CoursewareManager().loadOtherGroupsAndMove(getHostActivity(), "",
                        (List) coursewareList, true, true, this::onCoursewareDialogDone);
                break;
        }

    }

    /**
     * The list reloads only after a successful deletion, but the toolbar is reset either way.
     */
    private void onPublishDialogDone(boolean isOk) {
        if (isOk) {
            if (contentList != null) {
                contentList.clearAndReload();
            }
        }
        resetToolbar();
    }

    /**
     * Maps tab position to a content type: 0 gives none (all), 1 audioPPT, 2 video, 3 audio; e.g.
     * tapping the third tab (index 2) filters to video. Reselecting the current index returns
     * early, and the toolbar resets before the type changes so no selection mode survives a tab
     * switch.
     */
    private void switchTab(int index) {
        if (index == tabIndex) return;

        tabIndex = index;
        eCoursewareContentType type = eCoursewareContentType.none;
        switch (index) {
            case 1:
                type = eCoursewareContentType.audioPPT;
                break;
            case 2:
                type = eCoursewareContentType.video;
                break;
            case 3:
                type = eCoursewareContentType.audio;
                break;
        }

        resetToolbar();

        if (contentList != null) {
            contentList.changeContentType(type);
        }
    }

    /**
     * Place chosen in the publish dialog: 0 shares into a category, 1 shares outside the app, and
     * other values do nothing.
     */
    private void dispatchShareType(int x, final List<SOpus> opuses) {
        switch (x) {
            case 0: //分类
                shareToCategory(opuses);
                break;
            case 1: //外部
                shareContents(opuses);
                break;
        }
    }

    /**
     * Shows a loading indicator that stays up while categories load; onCategorySelected or
     * onCategoryCreated later dismisses it.
     */
    private void shareToCategory(final List<SOpus> opuses) {
        showLoading();
        final List<ShareParamter> parameterList = new ArrayList();

        for (SOpus opus : opuses) {
            parameterList.add(new ShareParamter(opus.id, opus.title, opus.contentType));
        }
        loadCategories(categories -> onCategorySelected(parameterList, categories));
    }

    private void shareContents(final List<SOpus> opuses) {
        final List<ShareParamter> parameterList = new ArrayList();
        for (SOpus oput : opuses) {
            parameterList.add(new ShareParamter(oput.id, oput.title, oput.contentType));
        }

        // An empty selection shows a toast and stops before any share call.
        if (parameterList.isEmpty()) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.description_please_select_content));
            return;
        }

        // Nothing happens when no share launcher is set. Two or more items go through
        // shareBook as Agc; one item uses its own type, id, title and group type.
        if (AppBootstrap.appHelper.dataHandler != null) {
            ActivityResultDispatcher.ResultCallback callback = this::onShareResult;
            if (parameterList.size() > 1) {
                AppBootstrap.appHelper.dataHandler.shareBook(getHostActivity(), eContentType.Agc, null,
                        parameterList, null, callback);
            } else {
                ShareParamter parameter = parameterList.get(0);
                AppBootstrap.appHelper.dataHandler.shareContent(getHostActivity(), parameter.mContentType,
                        parameter.mContentId, parameter.mContentTitle, parameter.mAgcType,
                        parameter.shareGroupType, callback);
            }

        }
    }

    /**
     * Common exit for the modes: restores the send mode, reloads the list (dropping the
     * selection), shows the header action button, hides the bottom bar and edit button, and clears
     * categoryMode.
     */
    private void resetToolbar() {
        if (contentList != null) {
            contentList.setSendMode(canShare());
            contentList.clearAndReload();
        }
        setViewVisible(actionButton, true);
        setViewVisible(bottomBar, false);
        setViewVisible(editButton, false);
        categoryMode = false;
    }

    /**
     * A single work that is neither a courseware group nor a folder opens through shareWithOptions
     * with its snapshot and video flag; anything else is converted to Papers and opened as Agc.
     */
    private void previewContents(List<SOpus> opuses) {

        boolean isSingleCoursewareGroup = false;
        if (opuses.size() == 1 && !opuses.get(0).isCoursewareGroup() && !opuses.get(0).isFolder()) {
            SOpus  opus = opuses.get(0);
            ShareUtils.shareWithOptions(getHostActivity(), null,
                    opus.contentType,
                    opus.id,
                    opus.title,
                    opus.snapshotUrl,
                    false,
                    false,
                    false,
                    false,
                    false,
                    opus.hasVideo,
                    true,
                    null,
                    true, null);
        } else {
            List<Paper> papers = new ArrayList();
            for (SOpus opus : opuses) {
                Paper paper = opus.toPaper();
                papers.add(paper);
            }
            // openPapers receives the whole list in both branches; the loop only stops at the
            // first courseware group.
            for (int i = 0; i < papers.size(); i++) {
                isSingleCoursewareGroup = papers.get(i).isCoursewareGroup();
                if (isSingleCoursewareGroup) {
                    ShareUtils.openPapers(getHostActivity(), eContentType.Agc,
                            papers, false, false, false, false, false, false);
                    return;
                }
            }

            ShareUtils.openPapers(getHostActivity(), eContentType.Agc,
                    papers, false, false, false, false, false, false);
        }


    }

    /**
     * Without feature Y the selection goes straight to external sharing; with it, a place dialog
     * lets the user choose, and its answer goes through dispatchShareCallback to
     * dispatchShareType.
     */
    private void publishContents(List<SOpus> opuses) {

        if (!Permissions.canAccessFeatureY()) {
            shareContents(opuses);
            return;
        }

        SelectPublishPlaceDialog publishDialog = new SelectPublishPlaceDialog(getHostActivity());
        publishDialog.setListener(place -> dispatchShareCallback(opuses, place));
        publishDialog.show();
    }

    /**
     * Only result code 0 resets the toolbar; other results leave selection mode as it is.
     */
    private void onShareResult(int result, Intent data) {
        if (result == 0) {
            resetToolbar();
        }
    }

    private void loadCategories(ValueCallback2<List<LSCategory>> callback) {
        ServiceRegistry.shareService.getCategories(0, 0, false,
                (r, ex) -> onCategoriesLoaded(callback, r, ex));
    }

    /**
     * Null or empty categories lead to creating one with the default title and sharing into it;
     * otherwise the loading is dismissed and the picker shown. An empty parameter list shows a
     * toast and returns before dismissing the loading.
     */
    private void onCategorySelected(final List<ShareParamter> parameterList
            , List<LSCategory> categories) {
        if (categories == null || categories.isEmpty()) {
            createCategory(SkinUtils.getString(R.string.title_latest_course), parameterList);
        } else {
            if (parameterList.isEmpty()) {
                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.description_please_select_content));
                return;
            }

            dismissLoading();
            showCategoryDialog(parameterList, categories);
        }
    }

    public void showCategoryDialog(final List<ShareParamter> parameterList, List<LSCategory> categories) {
        SelectCategoryDialogFragment dialog = new SelectCategoryDialogFragment(getHostActivity(),
                categories, parameterList);
        dialog.setListener(this::onCategoryDialogDone);
        dialog.show();
    }

    /**
     * The toolbar resets whether or not the dialog succeeded.
     */
    private void onCategoryDialogDone(boolean isOk) {
        resetToolbar();
    }

    private void dispatchShareCallback(final List<SOpus> selected, int result) {
        dispatchShareType(result, selected);
    }

    /** The publish place picked in the dialog (PublishPlaceSelector), applied to the selected works. */
    public static void forwardDispatch(CreationActivityPort activity, List<SOpus> selected, int place) {
        activity.dispatchShareCallback(selected, place);
    }

    /**
     * The publish item is added only with feature X, while the batch item is always added; the
     * popup anchors to actionButton, right-aligned, 220 wide and 5 scaled units below.
     */
    private void showMorePopup() {
        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        if (Permissions.canAccessFeatureX()) {
            builder.addItemWithPrefix(SkinUtils.getString(R.string.button_plfb), true,
                    this::onPublishClick);
        }
        builder.addItemWithPrefix(SkinUtils.getString(R.string.button_plsc), true,
                this::onBatchShareClick)
                .setClickListener(this::onBatchCancelClick)
                .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setAnchorWidth(220)
                .setGravity(LSSheetMenuPort.PopwindowGravity.Right)
                .setActivityAndAnchor(getHostActivity(), actionButton)
                .showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    private void initTabs() {
        setOtherHeaderLayout(R.layout.include_top_tablayout);
        IndicatorTabLayout tabLayout = (IndicatorTabLayout) findView2(R.id.tab_layout);

        String[] titles = {SkinUtils.getString(R.string.description_q_bu),
                SkinUtils.getString(R.string.title_audio_ppt),
                SkinUtils.getString(R.string.title_s_pin),
                SkinUtils.getString(R.string.title_y_pin)};
        for (String title : titles) {
            TabLayout.Tab tab = tabLayout.newTab().setText(title);
            tabLayout.addTab(tab);
        }

        tabLayout.setTabMode(2);
        tabLayout.selectTab(tabLayout.getTabAt(0)); //默认选中全部

        // set listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The bar starts hidden with confirm disabled; selection modes reveal it and
     * onSelectionChanged enables confirm.
     */
    private void initBottomBar() {
        bottomBar = inflateBottomLayout(R.layout.include_commom_bottom_btn_layout);
        View actionLayout = findViewById(R.id.action_ll);
        actionLayout.setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));

        confirmButton = (ColorFiltButton) findViewById(R.id.btn_confirm);
        ColorFiltButton cancelButton = (ColorFiltButton) findViewById(R.id.btn_cancel);
        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);

        setViewVisible(bottomBar, false);
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
    }

    private void initTopActions(HeaderBarTitle header) {

        editButton = header.addTitleButtonWithMargin(SkinUtils.getString(R.string.button_w_cheng), 0);
        setViewVisible(editButton, false);
        editButton.setOnClickListener(this::onEditClick);


        // Without feature X and without outside sharing the header button enters selection mode
        // directly; otherwise it opens the popup from showMorePopup.
        if (!Permissions.canAccessFeatureX() &&
                !AppBootstrap.hasAllowSharingOutside()) {
            actionButton = header.addTitleTextView(SkinUtils.getString(R.string.button_s_chu), 12);
            actionButton.setOnClickListener(this::onShareModeClick);
        } else {
            actionButton = header.addTitleTextView(SkinUtils.getString(R.string.button_g_li), 12);
            actionButton.setOnClickListener(this::onMoreClick);
        }
    }

    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, CreationActivityPort.class);
        activity.startActivity(intent);
    }

    /**
     * Same as launch, but the caller's callback receives the result through
     * startActivityWithCallback.
     */
    public static void launchForResult(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CreationActivityPort.class);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-empty title in the intent extra wins; otherwise the title depends on the
        // legacy-feature permission, which also decides whether tabs appear.
        String title = getIntent().getStringExtra("key_extra_title");
        if (TextUtils.isEmpty(title)) {
            title = Permissions.canUseLegacyFeature() ? SkinUtils.getString(R.string.button_wkcz) : SkinUtils.getString(R.string.title_my_creations);
        }
        HeaderBarTitle headerBarTitle = new HeaderBarTitle(title, true);
        setHeaderWithBinder(headerBarTitle);

        if (Permissions.canUseLegacyFeature()) {
            initTabs();
        }
        initTopActions(headerBarTitle);
        initBottomBar();

        // The list starts with content type none, matching tab 0; selection changes drive the
        // confirm button and single-item sends go to shareOpus.
        contentList = new OpusListFragment(this, eCoursewareContentType.none)
                .withOptions(true, canShare());
        contentList.setSelectListener(this::onSelectionChanged);
        contentList.setSendListener(this::shareOpus);

        FrameLayout fl = createFrameContainerWeighted();
        fl.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        fl.setPadding(0, SizeUtils.scaleWidth(20), 0, 0);
        contentList.attachTo(fl);
    }

    @Override
    protected void onDestroy() {
        if (actionButton != null) {
            actionButton = null;
        }

        // The list is released before the base class runs its own teardown.
        if (contentList != null) {
            contentList.release();
        }
        super.onDestroy();
    }
}
