/*
 * Provides a base for main-screen subviews that inflate a shared layout and build a header bar
 * inside it. onRootViewReady sets up the page layout helper, the status-bar spacer and the
 * background image. setupHeader must run after that, because it adds the header through
 * bindPresenter, which uses the page layout. The header's more button opens a popup sheet whose
 * items depend on AppBootstrap.isQiPei() and a permission check; its add-user item may first fetch
 * the top department. bgColor is shared between setupHeader, which sets it, and onFocusChanged,
 * which tints the status bar with it.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.common.Utils.statusbar.StatusBarSpaceView;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.department.DepartmentResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ScanLoginHelper;
import com.quanevan.tyty.qpinst.activity.AddUserPortActivity;
import com.quanevan.tyty.qpinst.ui.common.customView.BaseImageButton;
import com.quanevan.tyty.qpinst.ui.msgcenter.MessageCenterActivityPort;

import app.home.contract.FullMainView;
import app.ui.fragment.RightViewStubs;
import app.attainment.books.MainItemActionHandler;
import app.permission.Permissions;
import ui.paging.ListItemHolder;
import ui.subview.LayoutSubview;
import resource.SkinUtils;
import telvoria.MainHeaderView;
import statusbar.StatusBarHelper;
import tracking.ClickTracker;

/**
 * Type parameters are passed straight through to LayoutSubview; subclasses choose their own view
 * and presenter types.
 */
public class BaseMainSubview<V extends BaseView, P extends BasePresenter<V>> extends LayoutSubview<V, P> {
    /**
     * The invite and add-user menu handlers cast this host to MainItemActionHandler, so a host
     * used with those items must implement that interface or the cast throws.
     */
    protected FullMainView navigationHost;
    private RightViewStubs pageLayout;
    private View rightParent;
    private MainHeaderView headerBar;
    private ImageView pageBackground;
    /**
     * Holds the skin background colour until setupHeader replaces it; onFocusChanged reads
     * whichever value is current.
     */
    private int bgColor = SkinUtils.getColor(R.color.ls_new_color_bg);
    protected StatusBarSpaceView statusBarSpace;

    /**
     * Only stores the host; pageLayout and the looked-up views stay null until onRootViewReady
     * runs.
     */
    public BaseMainSubview(BaseActivity context, FullMainView navigationHost) {
        super(context, R.layout.main_subview_base_layout);
        this.navigationHost = navigationHost;
    }

    /**
     * Each call builds a new MainHeaderView, colours it and registers it with the page layout. A
     * null itemViewHolder gets a fresh LectureCell, refreshed after it is added; otherwise the
     * given holder is used. The message and more buttons are added only when their flags are set.
     */
    public void setupHeader(ListItemHolder itemViewHolder,
                            @ColorInt int bgColor,
                            boolean showMessage,
                            boolean showMore) {
        this.bgColor = bgColor;
        headerBar = new MainHeaderView();
        headerBar.setBackgroundColor(bgColor);
        bindPresenter(headerBar);

        if (itemViewHolder == null) {
            LectureCell mainRightHeaderSubview = new LectureCell(getContext2());
            headerBar.addCommonHeader(mainRightHeaderSubview);
            mainRightHeaderSubview.refreshInstInfo();
        } else {
            headerBar.addCommonHeader(itemViewHolder);
        }

        if (showMessage) {
            headerBar.addButton(R.drawable.ls_edu_portrait_homepage_message_icon, 0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    openMessageCenter();
                }
            });
        }

        if (showMore) {
            // Kept in a local so the click listener can hand the same button to the popup as its
            // anchor.
            BaseImageButton moreButton = headerBar.addButton(R.drawable.ls_edu_portrait_homepage_more_icon, 0);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    buildMoreMenu(moreButton);
                }
            });
        }
    }

    private void openMessageCenter(){
        MessageCenterActivityPort.start(getContext2());
    }

    /**
     * Builds a fresh popup on each tap. The scan item is always present. The invite item appears
     * only outside QiPei mode, and the add-user item only in QiPei mode when
     * Permissions.canAddStudents() holds, so the two never appear together and the menu has one or
     * two items.
     */
    private void buildMoreMenu(View anchor) {
        ScanLoginHelper mScanLoginHelper = new ScanLoginHelper(getContext2());
        SheetMenuPopupHelper.SheetMenuPopupBuilder sheetMenuPopupBuilder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        sheetMenuPopupBuilder.addItemWithPrefix(SkinUtils.getString(R.string.button_scan), true, (view) -> startScan(mScanLoginHelper, view))
        ;

        if (!AppBootstrap.isQiPei()){
            sheetMenuPopupBuilder.addItemWithPrefix(SkinUtils.getString(R.string.button_class_invite), true, (view) -> onInviteClick(view))
            ;
        }

        if (AppBootstrap.isQiPei() && Permissions.canAddStudents())
            sheetMenuPopupBuilder
                    .addItemWithPrefix(SkinUtils.getString(R.string.button_tjxy), true, (view) -> onAddUserClick(view));

        // The offset is 5 passed through dimenScaler.scaleX, and the popup opens toward the bottom
        // right of the anchor.
        sheetMenuPopupBuilder.setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setStyle(LSSheetMenuPort.Style.itemStyle).setArrowMode(0).setAnchorWidth(180)
                .setGravity(LSSheetMenuPort.PopwindowGravity.Right)
                .setActivityAndAnchor(getContext2(), anchor)
                .showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    private static void startScan(ScanLoginHelper scanLoginHelper, View button) {
        ClickTracker.onClick(button);
        scanLoginHelper.startScan();
    }

    private void onInviteClick(View view) {
        ClickTracker.onClick(view);
        MainItemActionHandler actionHandler = (MainItemActionHandler) getNavigationHost();
        actionHandler.openMyClasses(SkinUtils.getString(R.string.button_class_invite));
    }

    /**
     * With no cached department, the add-user screen opens only from the top-department callback;
     * otherwise it opens at once.
     */
    private void onAddUserClick(View view) {
        ClickTracker.onClick(view);
        MainItemActionHandler actionHandler = (MainItemActionHandler) getNavigationHost();
        if (AppBootstrap.currentDepartment == null) {
            ServiceRegistry.lectureService.getInstTopDept((response, error) -> {
                onDepartmentLoaded(response, error);
            });
        } else {
            AddUserPortActivity.start(getContext2());
        }
    }

    /**
     * Opens the screen only when ErrorHandler.handleResponse accepts the reply and it carries a
     * department. That department is cached, so later taps skip the request.
     */
    private void onDepartmentLoaded(DepartmentResponse response, Exception error) {
        if (ErrorHandler.handleResponse(getContext2(), response, error, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            if (response.department != null) {
                //保存当前部门
                AppBootstrap.currentDepartment = response.department;
                AddUserPortActivity.start(getContext2());
            }
        }
    }

    /**
     * super runs first so the root view exists before RightViewStubs wraps it and the lookups run.
     * The background image shows only in QiPei mode.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        this.pageLayout = new RightViewStubs(getContext2(), getRootView());
        rightParent = findView3(R.id.right_parent);
        statusBarSpace = findView3(R.id.status_bar);
        pageBackground = (ImageView) findView3(R.id.ivPageBg);
        pageBackground.setVisibility(AppBootstrap.isQiPei() ? View.VISIBLE : View.GONE);
    }

    /**
     * On gaining focus, a GONE spacer means content draws under the bar, so the bar is made
     * transparent in light mode; otherwise it takes bgColor. Losing focus changes nothing.
     */
    @Override
    public void onFocusChanged(boolean visible) {
        super.onFocusChanged(visible);
        if (visible) {
            if (statusBarSpace.getVisibility() == View.GONE) {
                StatusBarHelper.setTransparent(getContext2().getWindow());
                StatusBarHelper.setLightMode(getContext2().getWindow());
            } else
                StatusBarHelper.setColor(getContext2(), bgColor);
        }
    }

    public FullMainView getNavigationHost() {
        return navigationHost;
    }

    public MainHeaderView getHeaderBar() {
        return headerBar;
    }

    /**
     * Delegates to pageLayout, so it must not be called before onRootViewReady.
     */
    public ViewStub getStubView(int resId) {
        return pageLayout.inflateContainerStub(resId);
    }

    /**
     * Adds the holder to the page layout's headers; setupHeader uses it for the header bar.
     */
    public void bindPresenter(ListItemHolder itemHolder) {
        pageLayout.addHeaderView(itemHolder);
    }

}
