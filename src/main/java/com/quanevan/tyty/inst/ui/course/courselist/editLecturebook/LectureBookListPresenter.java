/*
 * Builds and drives the lecture book list screen inside the hosting activity. onCreate inflates a
 * page and header chosen by the same version flag, reads the show parameter, lecture and check-all
 * flag from the intent, then builds an EditLectureBookPresenter2 that fills the list and reports
 * counts back here. initListView then links a WeekDaySelector to that presenter, so picking a day
 * reloads it and the presenter's changes reach the selector. Back, from the button or from the
 * activity, finishes the activity.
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
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.zhy.autolayout.AutoRelativeLayout;

import callback.ValueCallback2;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.version.VersionSwitch;

public class LectureBookListPresenter implements EditLectureBooksActivity.ActivityBackHandler, LectureBookView {
    private BaseActivity activity;
    private WeekDaySelector adapter;

    private EditLectureBookPresenter2 controller;
    private AutoRelativeLayout firstLayout;
    private TextView descTextView;
    private iParameter parameter;

    public LectureBookListPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Must run after onCreate has set parameter and controller, since both are read here.
     */
    private void initListView() {
        findView(R.id.course_books_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                activity.finish();
            }
        });
        RecyclerView rcvDate = (RecyclerView) findView(R.id.course_books_rcv);
        View cxdTextViewLast = findView(R.id.course_books_pre_week);
        View cxdTextViewNext = findView(R.id.course_books_next_week);
        adapter = new WeekDaySelector(activity, cxdTextViewLast, cxdTextViewNext, rcvDate, parameter.getItemCount(), SkinUtils.getString(R.string.description_d_jie_enq_d));
        // The controller reports to the selector and day clicks below reload the controller, so
        // the two stay in step.
        controller.setListener(adapter);
        adapter.setCheckedDays(parameter.getHasContentIndexs());
        // Selects and scrolls to the controller's default position, so the screen opens on that
        // entry.
        adapter.setSelectedPosition(controller.getDefPosition());
        adapter.scrollToDay(controller.getDefPosition());
        adapter.setOnDayClickListener(new ValueCallback2<Integer>() {
            @Override
            public void onValue(Integer value) {
                controller.reload(value);
            }
        });
    }

    @Override
    public void handleBack() {
        activity.finish();
    }

    @Override
    public void onCreate() {
        int layout = VersionSwitch.pickIntByFlag(R.layout.activity_show_lecurebooks, R.layout.activity_show_lecurebooks_port);
        activity.setContentView(layout);
        // The header is chosen by the same flag as the page, and the stub's layout must be set
        // before inflate is called.
        int headerLayout = VersionSwitch.pickIntByFlag(R.layout.header_show_lecturesbooks, R.layout.header_show_lecturesbooks_port);
        ((ViewStub) findView(R.id.course_books_header_vs)).setLayoutResource(headerLayout);
        ((ViewStub) findView(R.id.course_books_header_vs)).inflate();
        parameter = ShowBooksParameter.getFromIntent(activity);
        SLecture lecture = AppUtils.getJsonExtraByClass(activity.getIntent(), SLecture.class);
        // Defaults to false when the intent has no such extra.
        boolean isCheckAll = activity.getIntent().getBooleanExtra(EditLectureBooksActivity.EXTRA_CHECK_ALL, false);
        RecyclerView cxdTextView = (RecyclerView) findView(R.id.course_books_list);
        findView(R.id.course_book_nodata_tv).setVisibility(View.GONE);
        cxdTextView.setVisibility(View.VISIBLE);
        firstLayout = findView(R.id.course_books_bottom_container);
        descTextView = findView(R.id.course_model_desc_tv);
        // In the portrait app the bottom container and description are hidden, though the
        // description is still filled below.
        if (AppBootstrap.isPortraitApp()) {
            firstLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            descTextView.setVisibility(View.GONE);
        }
        updateDescription(parameter.getValidHasContentLectureCount(), parameter.getItemCount());
        // Passing this as the count listener lets the presenter report counts back to this view.
        controller = new EditLectureBookPresenter2.Builder(activity, parameter, lecture, isCheckAll)
                .setCountListener(this)
                .setShowEmpty(true)
                .setRecyclerView(cxdTextView)
                .build();
        initListView();
        // Only the portrait app wires the create button.
        if (AppBootstrap.isPortraitApp()) {
            findView(R.id.cfb_create).setOnClickListener(v -> {
                ClickTracker.onClick(v);
                controller.startCreate();
            });
        }
    }

    /**
     * The view type is inferred from the assignment target at each call.
     */
    private <T extends View> T findView(@IdRes int id) {
        return activity.findView2(id);
    }

    @Override
    public void onReadableStateChanged(int present, boolean readable) {

    }

    @Override
    public void updateDescription(int present, int count) {
           // Writes present out of count into the description view through LectureCardHelper.
           LectureCardHelper.showLectureBookResult(descTextView, present, count);
    }
}
