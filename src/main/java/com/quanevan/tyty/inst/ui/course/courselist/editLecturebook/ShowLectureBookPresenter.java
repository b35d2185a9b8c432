/*
 * Shows a lecture book with actions to open the current lecture or join a class. onCreate inflates
 * a version-dependent layout and header, reads an iParameter, an ActionParam and the SLecture
 * course from the intent, then wires buttons and builds an EditLectureBookPresenter2 filtered by
 * the ActionParam. Which buttons appear depends on portrait versus landscape, the ActionParam
 * flags, the read-only extra and, in landscape, the user's class permission. Several click
 * handlers are alike: each records the click, then either opens the first lecture or joins the
 * class.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;

import resource.SkinUtils;

import app.version.VersionSwitch;

import app.util.ToastUtils;

import tracking.ClickTracker;

public class ShowLectureBookPresenter implements EditLectureBooksActivity.ActivityBackHandler {
    private BaseActivity activity;

    /**
     * The landscape enjoy button. It is found only when the screen is not read-only, and its
     * visibility is set later in onCreate.
     */
    private View enjoyView;

    private EditLectureBookPresenter2 controller;

    private iParameter parameter;
    private ActionParam actionParam;

    /**
     * Read from an intent extra. In landscape, setting it skips wiring of the call and enjoy
     * buttons.
     */
    private boolean isReadOnly;

    public ShowLectureBookPresenter(BaseActivity activity){
        this.activity = activity;
    }

    /**
     * Opens the first id in the parameter's lecture list with the action settings. Does nothing
     * when no ActionParam came with the intent.
     */
    private void openLecture(){
        if(actionParam != null) {
            //  打开当前单元
            String lectureId = parameter.getLectureIds().get(0);
            ShowBooksParameter.openCurrentLecture(activity, lectureId, actionParam);
        }
    }

    private void initViews() {
        findView(R.id.course_books_back_btn).setOnClickListener(this::onBackClicked);

        ((TextView)(findView(R.id.course_books_title))).setText(SkinUtils.getString(R.string.title_show_lecturebooks_skjc));

        // In portrait, both actions share a more-menu when both are shown. A single action reuses
        // the call button with that action's label.
        if(AppBootstrap.isPortraitApp()){
            if (actionParam.showCallButton && actionParam.showEnjoyButton) {
                ColorFiltImageView moreIv = findView(R.id.icon_more);
                moreIv.setVisibility(View.VISIBLE);
                moreIv.setOnClickListener(this::showMorePopup);
            } else if(actionParam.showCallButton) {
                TextView callBtn = findView(R.id.course_books_call_btn);
                callBtn.setText(SkinUtils.getString(R.string.button_d_ming));
                callBtn.setVisibility(View.VISIBLE);
                callBtn.setOnClickListener(this::onCallLectureClicked);
            } else if(actionParam.showEnjoyButton){
                TextView enjoyBtn = findView(R.id.course_books_call_btn);
                enjoyBtn.setText(SkinUtils.getString(R.string.button_enjoy_class));
                enjoyBtn.setVisibility(View.VISIBLE);
                enjoyBtn.setOnClickListener(this::onEnjoyClicked);
            }
        }else{
            // Landscape wires the call button's click regardless of showCallButton, but makes it
            // visible only when the flag is set.
            if(!isReadOnly){
                TextView callBtn = findView(R.id.course_books_call_btn);
                callBtn.setText(SkinUtils.getString(R.string.button_d_ming));
                if(actionParam.showCallButton) {
                    callBtn.setVisibility(View.VISIBLE);
                }
                callBtn.setOnClickListener(this::onCallBookClicked);

                enjoyView = findView(R.id.course_books_enjoy_btn);
                ((TextView)enjoyView).setText(SkinUtils.getString(R.string.button_enjoy_class));
                enjoyView.setOnClickListener(this::onEnjoyJoinClicked);
            }
        }
    }
    /**
     * Posts events 34 and 49 on every exit. If the controller reports isLoaded(), it also shows a
     * toast and posts event 76 before finishing.
     */
    private void onBackClicked(View view){
        ClickTracker.onClick(view);
        AppBootstrap.appRuntime.eventBus.post(34, null);
        AppBootstrap.appRuntime.eventBus.post(49, null);
        if(controller.isLoaded()){
            ToastUtils.showLongResToast(activity, R.string.description_textbooks_have_been_changed_already);
            AppBootstrap.appRuntime.eventBus.post(76, null);
        }
        activity.finish();
    }
    private void onOpenClicked(View view){
        ClickTracker.onClick(view);
        openLecture();
    }
    private void onJoinClicked(View view){
        ClickTracker.onClick(view);
        joinClass();
    }
    private void showMorePopup(View view){
        ClickTracker.onClick(view);

        // A right-aligned sheet menu anchored to the more icon offers open and join, with a
        // vertical offset scaled from 5.
        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_d_ming), this::onOpenClicked);
        builder.addItem(SkinUtils.getString(R.string.button_enjoy_class), this::onJoinClicked);
        builder.setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setAnchorWidth(220)
                .setGravity(LSSheetMenuPort.PopwindowGravity.Right)
                .setActivityAndAnchor(activity, view)
                .showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }
    private void onCallLectureClicked(View view){
        ClickTracker.onClick(view);
        openLecture();
    }
    private void onEnjoyClicked(View view){
        ClickTracker.onClick(view);
        joinClass();
    }
    private void onCallBookClicked(View view){
        ClickTracker.onClick(view);
        openLecture();
    }
    private void onEnjoyJoinClicked(View view){
        ClickTracker.onClick(view);
        ShowBooksParameter.joinClass(activity, actionParam);
    }
    private void onCreateClicked(View view){
        ClickTracker.onClick(view);
        controller.refresh();
    }


    @Override
    public void onCreate() {
        int layoutId = VersionSwitch.pickIntByFlag(R.layout.activity_show_lecurebooks, R.layout.activity_show_lecurebooks_port);
        activity.setContentView(layoutId);

        // The header stub is filled with a version-dependent layout before initViews runs its view
        // lookups.
        ViewStub headStub = findView(R.id.course_books_header_vs);
        int headLayoutId = VersionSwitch.pickIntByFlag(R.layout.header_show_lecturebook, R.layout.header_show_lecturebook_port);
        headStub.setLayoutResource(headLayoutId);
        headStub.inflate();

        parameter = ShowBooksParameter.getFromIntent(activity);
        // initViews and the controller setup below read its fields directly, so this screen needs
        // the extra.
        actionParam = IntentUtils.getJsonExtraByClass(activity.getIntent(), ActionParam.class);

        SLecture course = IntentUtils.getJsonExtraByClass(activity.getIntent(), SLecture.class);

        boolean inCourseDetail = activity.getIntent().getBooleanExtra(EditLectureBooksActivity.KEY_IN_COURSE_DETAIL, false);
        isReadOnly = activity.getIntent().getBooleanExtra(EditLectureBooksActivity.KEY_READ_ONLY, false);

        // 绑定事件
        initViews();
        if(AppBootstrap.isPortraitApp()){
            findView(R.id.course_list_container).setBackground(SkinUtils.getDrawable(R.drawable.bg_rec_half_circle_white));
        }

        RecyclerView recyclerView = findView(R.id.course_books_list);
        findView(R.id.course_book_nodata_tv).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if(AppBootstrap.isPortraitApp()){
            // In portrait, the bottom container is hidden.
            findView(R.id.course_books_bottom_container).setVisibility(View.GONE);
        }
        // The controller takes its open type and filter from the ActionParam, with empty display
        // turned on.
        controller = new EditLectureBookPresenter2.Builder(activity, parameter, course, inCourseDetail)
                        .setOpenType(actionParam.openType)
                        .setShowEmpty(true)
                        .setRecyclerView(recyclerView)
                        .setFilter(actionParam)
                        .build();

        if(AppBootstrap.isPortraitApp()) {
            AutoFrameLayout flBottom = findView(R.id.fl_bottom);
            ColorFiltButton cfbCreate = findView(R.id.cfb_create);
            // fl_bottom is made visible only when creation is allowed; otherwise just the create
            // button is hidden.
            if (actionParam.showCreateButton) {
                flBottom.setVisibility(View.VISIBLE);
                cfbCreate.setOnClickListener(this::onCreateClicked);
            } else {
                cfbCreate.setVisibility(View.GONE);
            }
        }else {
            // In landscape, the enjoy button follows showEnjoyButton only for users with class
            // permission on a non-read-only screen; otherwise its layout default stays.
            if (AppBootstrap.userSession.hasClassPermission() && !isReadOnly) {
                enjoyView.setVisibility(actionParam.showEnjoyButton ? View.VISIBLE : View.GONE);
            }
        }
    }


    private <T extends View> T findView(@IdRes int resourceId){
        return activity.findView2(resourceId);
    }


    private void joinClass(){
        ShowBooksParameter.joinClass(activity, actionParam);

    }
    @Override
    public void handleBack() {
        // The activity back path only finishes, skipping the events and toast of the header back
        // button.
        activity.finish();
    }
}
