/*
 * Shows a course-type picker: a header and a horizontal-spaced RecyclerView of image cells for
 * offline, live and, when series courses are configured, smart-classroom courses. onRootViewReady
 * builds the header and the drawable list, then hands the list to a RecyclerViewBinder that uses
 * this fragment both as its page loader and as its holder factory and binder. After refresh,
 * loadPage supplies the drawables, bindHolder labels each cell by position, and a tap routes
 * through onCellClick to the matching activity or check. Cell order in drawables must match the
 * position cases in bindCell and onCellClick.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.CourseTypeActivity;
import com.quanevan.tyty.inst.ui.course.timetable.ScheduleTableActivity;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.lecture2.SurplusLessonManager;

import ui.paging.ViewHolderBinder;

import app.dialog5.EnjoyAppGuideDialog;

import app.session.ListCallback;
import app.session.PagedLoader;

public class CourseTypeSubview extends RightBaseFragment2 implements PagedLoader<Drawable>, ViewHolderBinder<Drawable, CourseTypeSubview.CourseTypeCell> {

    /**
     * Group passed to every course screen opened from a cell.
     */
    private SGroupInfo groupInfo;
    /**
     * Only the value 2 adds the schedule button to the header.
     */
    private int type;
    private RecyclerViewBinder<Drawable, CourseTypeCell> binder;
    /**
     * Cell images in display order; position 0 offline, 1 live, 2 smart classroom when present.
     */
    private List<Drawable> drawables;

    public CourseTypeSubview(BaseActivity context, SGroupInfo groupInfo, int type) {
        super(context);
        this.groupInfo = groupInfo;
        this.type = type;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        final HeaderTitleFragment oHeaderFragment = new HeaderTitleFragment();
        this.addHeaderView(oHeaderFragment);

        // The schedule button gets a wider text slot when the app language is English.
        if (type == 2) {
            String title = SkinUtils.getString(R.string.button_kcb);
            int width = AppBootstrap.kidsSetting.language == eLan.en ? R.dimen.spinner_7_length_w : R.dimen.spinner_6_length_w;
            TextView tv = oHeaderFragment.createTextViewWithSize(title, width);
            tv.setOnClickListener(this::openSchedule);
        }

        ViewGroup content = this.getFrameContainer();
        this.getLayoutInflater2().inflate(R.layout.recyclerview_layout, content, true);

        drawables = new ArrayList<>();
        drawables.add(SkinUtils.getDrawable(R.drawable.btn_offline_course));
        drawables.add(SkinUtils.getDrawable(R.drawable.btn_live_course));

        // Without series courses the list holds two items, so position 2 never occurs in binding
        // or clicks.
        if (AppBootstrap.subjectModelConfig.hasSeriesCourses())
            drawables.add(SkinUtils.getDrawable(R.drawable.btn_smart_course));

        RecyclerView rcView = (RecyclerView) findView(R.id.rc);
        // spread the remaining width evenly between and around the cells
        int newSpace = 1040 - drawables.size() * 284;
        // Integer division truncates: three cells give 1040 - 852 = 188 and (188 - 40) / 4 = 37;
        // two cells give 472 and (472 - 40) / 3 = 144.
        int space = (newSpace - 40) / (drawables.size() + 1);
        LSDividerItemDecoration decoration = new LSDividerItemDecoration(0, space, 0);
        // Must run after drawables is filled, since refresh leads to loadPage reading that list.
        binder = new RecyclerViewBinder<>(getContext2(), rcView, decoration, 1, 1);
        binder.setup(this, this, -1);
        binder.refresh();
    }

    /**
     * Holder for one cell: image, caption, a red-dot text view not set here, and a tag image shown
     * only for the live cell.
     */
    public static final class CourseTypeCell extends ViewHolderBase {

        public ColorFiltImageView contentItem;
        public TextView nameText;
        public TextView redDot;
        public ImageView enjoyTag;

        public CourseTypeCell(ViewGroup parent, int layoutId) {
            super(R.layout.subview_content_clickable_item, parent, layoutId);
            contentItem = (ColorFiltImageView) findView(R.id.subview_content_item);
            nameText = (TextView) findView(R.id.subview_content_name_tv);
            redDot = (TextView) findView(R.id.subview_content_item_red_dot);
            enjoyTag = (ImageView) findView(R.id.tv_enjoy_tag);
        }
    }

    /**
     * Shows the loading indicator before the request; onSeriesLoaded always dismisses it whatever
     * the outcome.
     */
    private void loadSeriesCourses(ValueCallback2<SeriesResponse> callback) {
        getContext2().showLoadingOnUi();
        ServiceRegistry.ticketService.listCourseSeriesPage(0, 0, (response, exp) -> onSeriesLoaded(callback, response, exp));
    }

    /**
     * The callback runs only when the error handler returns true, so a failed load leaves the
     * caller's action unrun.
     */
    private void onSeriesLoaded(ValueCallback2<SeriesResponse> callback, SeriesResponse response, Exception exp) {
        getContext2().dismissLoading();
        if (ErrorHandler.handleErrorWithPromptE(getContext2(), response, exp)) {
            callback.onValue(response);
        }
    }

    private void openSmartClassroom(SeriesResponse response) {
        CourseTypeActivity.launchCourseManage(getContext2(), groupInfo, eLectureType.smartClassroom, response);
    }

    private void openSchedule(View view) {
        ClickTracker.onClick(view);
        ScheduleTableActivity.start(getContext2(), 2, 0, "");
    }

    /**
     * Positions match the order of drawables; any other position does nothing beyond click
     * tracking.
     */
    private void onCellClick(int pos, View view) {
        ClickTracker.onClick(view);
        switch (pos) {
            case 0:
                CourseTypeActivity.launchCourseType(getContext2(), groupInfo, eLectureType.offline);
                break;
            case 1:
                // Quality-advanced institutions see a guide dialog instead, and the lesson check
                // is skipped.
                if (AppBootstrap.userSession.institution.isQualityAdvanced()) {
                    EnjoyAppGuideDialog.showGuide(getContext2());
                    return;
                }

                // The live course screen opens only when the lesson check reports enough lessons.
                SurplusLessonManager.getInstance().checkLessons(getContext2(), true, false, true, enough -> {
                    if (enough) CourseTypeActivity.launchCourseType(getContext2(), groupInfo, eLectureType.live);
                });
                break;
            case 2:
                // Smart classroom needs the series response first, so the screen opens from the
                // load callback.
                loadSeriesCourses(this::openSmartClassroom);
                break;
        }
    }

    @Override
    public CourseTypeCell createHolder(ViewGroup parent, int layoutId) {
        return new CourseTypeCell(parent, layoutId);
    }

    @Override
    public void bindHolder(CourseTypeCell holder, int position, Drawable drawable) {
        bindCell(holder, position);
    }

    private void bindCell(CourseTypeCell holder, int position) {
        Drawable drawable = binder.getItem(position);
        holder.contentItem.setImageDrawable(drawable);
        // Holders are recycled, so the tag is reset to hidden before position 1 may show it again.
        holder.enjoyTag.setVisibility(View.GONE);
        switch (position) {
            case 0:
                holder.nameText.setText(SkinUtils.getString(R.string.button_offline));
                break;
            case 1:
                holder.nameText.setText(SkinUtils.getString(R.string.button_online));
                if (AppBootstrap.userSession.institution.isQualityAdvanced()) {
                    holder.enjoyTag.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                holder.nameText.setText(ConfigManager.getItemTitle(eMainItemActionType.seriesCourses));
                break;
        }

        // The listener captures the position at bind time and passes it to onCellClick.
        holder.contentItem.setOnClickListener(view -> onCellClick(position, view));
    }

    @Override
    public void loadPage(int offset, int count, ListCallback<Drawable> callback) {
        callback.onDataLoaded(drawables, null);
    }
}
