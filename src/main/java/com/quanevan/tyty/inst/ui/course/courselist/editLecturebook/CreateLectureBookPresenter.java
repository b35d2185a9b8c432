/*
 * Drives the screen for building a new lecture book. onCreate picks a layout by version flag,
 * reads an iParameter from the intent, wires the header buttons and a WeekDaySelector, then builds
 * a CreateLectureBook controller that reports back through updateCount and setChecked. Day taps in
 * the selector reach the controller as zero-based indexes, and the controller's checked state
 * flows back to the selector's dots. Order in onCreate matters: the parameter must exist before
 * initViews sizes the selector, and the selector must exist before its checked days are set.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.PaperDialog;

import callback.ValueCallback2;

import resource.SkinUtils;

import app.version.VersionSwitch;

import tracking.ClickTracker;

public class CreateLectureBookPresenter implements LectureBookView, EditLectureBooksActivity.ActivityBackHandler{

    private BaseActivity activity;
    private WeekDaySelector weekSelector;

    private CreateLectureBook createLectureBook;

    private View nodataView;

    private iParameter parameter;

    private TextView descView;

    public CreateLectureBookPresenter(BaseActivity activity){
        this.activity = activity;
    }

    private void initViews(){
        findView(R.id.course_books_back_btn).setOnClickListener(view -> {
            ClickTracker.onClick(view);
            // With unsaved changes the back button asks for confirmation. Cancel does nothing, and
            // OK finishes directly without posting the two bus events that a clean exit posts.
            if(createLectureBook.isDirty()) {
                MessageDialog.showTwoButtons(activity, SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString((R.string.message_alt_creat_work_back)),
                        SkinUtils.getString(R.string.cancel), v -> {}, SkinUtils.getString(R.string.button_q_ding), v -> activity.finish());
            }else{
                AppBootstrap.appRuntime.eventBus.post(34, null);
                AppBootstrap.appRuntime.eventBus.post(49, null);
                activity.finish();
            }
        });
        findView(R.id.course_books_finish_btn).setOnClickListener(view -> {
            ClickTracker.onClick(view);
            createLectureBook.returnResult(activity);
        });

        RecyclerView recyclerView = findView(R.id.course_books_rcv);

        View preWeekView = findView(R.id.course_books_pre_week);
        View nextWeekView = findView(R.id.course_books_next_week);

        // The selector's size comes from the parameter's item count, so the parameter must already
        // be read. The string is a format that labels each cell with its one-based day number.
        weekSelector = new WeekDaySelector(activity, preWeekView, nextWeekView, recyclerView, parameter.getItemCount(), SkinUtils.getString(R.string.description_d_jie_enq_d));
        weekSelector.setOnDayClickListener(new ValueCallback2<Integer>() {
            @Override
            public void onValue(Integer dayIndex) {
                // dayIndex is the zero-based selector position.
                createLectureBook.selectLecture2(dayIndex);
            }
        });
    }
    /**
     * Bound only in portrait, to ll_create; it asks the controller to refresh.
     */
    private void onCreateClicked(View view){
        ClickTracker.onClick(view);
        createLectureBook.refresh();
    }

    @Override
    public void updateCount(int count, int total) {
        PaperDialog.showLectureBookResult(descView, count, total);
        if(AppBootstrap.isPortraitApp()){
            // Portrait shows the empty-state view only while at least one item has no content
            // count, i.e. count is zero.
            nodataView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate() {
        int layoutId = VersionSwitch.pickIntByFlag(R.layout.activity_edit_course_books, R.layout.activity_edit_course_books_port);
        activity.setContentView(layoutId);

        parameter = CreateLectureBook.Parameter.getFromIntent(activity);

        // 绑定各种view控件事件
        initViews();

        RecyclerView recyclerView = findView(R.id.course_books_list);
        nodataView = findView(R.id.course_book_nodata_tv);
        nodataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // 绑定presenter主业务流程控制器
        createLectureBook = new CreateLectureBook.Builder(activity, parameter, this)
                .setRecyclerView(recyclerView)
                .build();

        // The parameter's content indexes are one-based; the selector shifts them to zero-based
        // dots.
        weekSelector.setCheckedDays(parameter.getHasContentIndexs());

        descView = findView(R.id.course_model_desc_tv);
        if(AppBootstrap.isPortraitApp()){
            descView.setVisibility(View.GONE);
            nodataView.setVisibility(parameter.getLectureIds().size() > 0 ? View.GONE : View.VISIBLE);
        }
        // The initial count is the number of content indexes, or zero when that list is null, out
        // of the item count. For example, indexes [1,3] with 10 items gives 2 of 10.
        updateCount(parameter.getHasContentIndexs() != null ? parameter.getHasContentIndexs().size() : 0, parameter.getItemCount());

        if(AppBootstrap.isPortraitApp()){
            findView(R.id.ll_create).setOnClickListener(this::onCreateClicked);
        }
    }

    private <T extends View> T findView(@IdRes int resourceId){
        return activity.findView2(resourceId);
    }

    @Override
    public void handleBack() {
        // The activity-level back path finishes at once, with no dirty check and no bus events,
        // unlike the header button.
        activity.finish();
    }

    @Override
    public void setChecked(int pos, boolean hasContent) {
        weekSelector.setDayChecked(pos, hasContent);
    }
}
