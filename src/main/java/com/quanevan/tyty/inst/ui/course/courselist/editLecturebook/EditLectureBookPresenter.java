/*
 * Drives the screen for editing an existing lecture book. onCreate reads an EditBooksParameter and
 * the SLecture course from the intent, sets up a WeekDaySelector, and builds an
 * EditLectureBookPresenter2 controller that reports counts back through updateCount. Tapping a day
 * reloads the controller for that zero-based index, and setChecked lets the controller update the
 * selector's dots. The header back button and the activity back path share handleBack, so both
 * post the same events before finishing.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.PaperDialog;

import callback.ValueCallback2;

import resource.SkinUtils;

import app.version.VersionSwitch;

import app.util.ToastUtils;

import tracking.ClickTracker;

public class EditLectureBookPresenter implements LectureBookView, EditLectureBooksActivity.ActivityBackHandler {

    private BaseActivity activity;
    private WeekDaySelector weekSelector;

    private EditLectureBookPresenter2 controller;

    private iParameter parameter;

    private TextView descView;


    public EditLectureBookPresenter(BaseActivity activity){
        this.activity = activity;
    }

    private void initViews(){
        findView(R.id.course_books_back_btn).setOnClickListener(view -> {
            ClickTracker.onClick(view);
            onBackPressedFromKey();
        });
        // This screen has no finish action; it is left only through back.
        findView(R.id.course_books_finish_btn).setVisibility(View.GONE);

        RecyclerView recyclerView = findView(R.id.course_books_rcv);

        View preWeekView = findView(R.id.course_books_pre_week);
        View nextWeekView = findView(R.id.course_books_next_week);

        // The parameter must be read before this, since the selector's size comes from its item
        // count.
        weekSelector = new WeekDaySelector(activity, preWeekView, nextWeekView, recyclerView, parameter.getItemCount(), SkinUtils.getString(R.string.description_d_jie_enq_d));
        weekSelector.setOnDayClickListener(new ValueCallback2<Integer>() {
            @Override
            public void onValue(Integer dayIndex) {
                controller.reload(dayIndex);
            }
        });
    }

    private void onCreateClicked(View view){
        ClickTracker.onClick(view);
        controller.refresh();
    }

    private void onBackPressedFromKey(){
        handleBack();
    }

    @Override
    public void handleBack() {
        // Posts bus events 34 and 49 on every exit. When the controller reports isLoaded(), a long
        // toast is shown before finishing.
        AppBootstrap.appRuntime.eventBus.post(34, null);
        AppBootstrap.appRuntime.eventBus.post(49, null);
        if(controller.isLoaded()){
            ToastUtils.showLongResToast(activity, R.string.description_textbooks_have_been_changed_already);
        }
        activity.finish();
    }

    @Override
    public void onCreate() {
        int layoutId = VersionSwitch.pickIntByFlag(R.layout.activity_edit_course_books, R.layout.activity_edit_course_books_port);
        activity.setContentView(layoutId);

        parameter = EditBooksParameter.getFromIntent(activity);

        // 绑定控件事件
        initViews();

        RecyclerView recyclerView = findView(R.id.course_books_list);
        findView(R.id.course_book_nodata_tv).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // 绑定presenter主业务流程控制器
       SLecture course = IntentUtils.getJsonExtraByClass(activity.getIntent(), SLecture.class);
       // Defaults to false when the extra is absent; the controller receives it as given.
       boolean inCourseDetail = activity.getIntent().getBooleanExtra(EditLectureBooksActivity.KEY_IN_COURSE_DETAIL, false);
        // setCountListener(this) lets the controller drive updateCount, which here only refreshes
        // the description text.
        controller = new EditLectureBookPresenter2.Builder(activity, parameter, course, inCourseDetail)
                .setShowEmpty(true)
                .setCountListener(this)
                .setRecyclerView(recyclerView)
                .build();

        descView = findView(R.id.course_model_desc_tv);
        if(AppBootstrap.isPortraitApp()){
            descView.setVisibility(View.GONE);
        }
        // Starts from the parameter's valid content count rather than the size of the content
        // index list.
        updateCount(parameter.getValidHasContentLectureCount(), parameter.getItemCount());
        // Indexes are one-based; the selector converts them.
        weekSelector.setCheckedDays(parameter.getHasContentIndexs());

        if(AppBootstrap.isPortraitApp()){
            findView(R.id.ll_create).setOnClickListener(this::onCreateClicked);
        }
    }


    private <T extends View> T findView(@IdRes int resourceId){
        return activity.findView2(resourceId);
    }

    @Override
    public void setChecked(int position, boolean hasContent) {
        weekSelector.setDayChecked(position, hasContent);
    }

    @Override
    public void updateCount(int count, int total) {
        PaperDialog.showLectureBookResult(descView, count, total);
    }
}
