/*
 * Shows the signed-in user's opuses in a pull-to-refresh paged list, grouped under date section
 * headers, with day and weekday labels shown only where the day changes. The activity acts as both
 * page loader and cell renderer for PagedListView: the list calls loadPage to fetch data and
 * bindCell to fill rows, and bindCell reads the previous row back from the same list. Row taps go
 * to OpusClickListener, whose helper classes reach the list through getListAdapter and call
 * downloadSelroTro for music-score content. Header buttons go back, open the diary, or start
 * creating a new work, with a count cap in independent-product mode.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;
import com.quanevan.tyty.inst.ui.manage.GrowthDiaryActivity;

import app.bookopen.BookOpener;
import app.badge.ReviewDots;
import app.courseware2.CoursewareManager;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.share.ShareUtils;
import app.timing.TrackingSession;
import app.ui.cell.PeriodFormatUtil;
import app.util.PermissionHelper;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import download2.ResultCallback;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class GrowthFootPrintActivity extends BaseActivity implements PagedLoader<SOpus>, CellRenderer<SOpus> {


    /**
     * Created in onCreate with page size 20; the click handlers, bindCell and getListAdapter all
     * rely on onCreate having run first.
     */
    private PagedListView<SOpus, ListView> pagedListView;

    public static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, GrowthFootPrintActivity.class));
    }

    // Gives the separate listener classes access to the private list.
    static PagedListView getListAdapter(GrowthFootPrintActivity activity) {
        return activity.pagedListView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_growth_foot_print_layout);

        findView2(R.id.growth_foot_print_back).setOnClickListener(this::onBackClick);

        findView2(R.id.growth_foot_print_go_remark).setOnClickListener(this::onGoRemarkClick);

        // Read once per activity instance; the create-button lambda captures this value, so the
        // button keeps the mode that held at creation.
        boolean isIndependentProduct = AppBootstrap.isProduct7Independent();
        findView2(R.id.growth_foot_print_create).setOnClickListener(view -> onCreateClick(isIndependentProduct, view));

        PullToRefreshListView view = findView2(R.id.recycle_view);
        // The activity is passed as both the loader and the renderer, and 20 is the page size that
        // reaches loadPage.
        pagedListView = new PagedListView<>(getHostActivity(), this, this, view, 20);
        // A transparent selector and divider leave row highlight and spacing entirely to the cell
        // layout.
        view.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        view.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));

        pagedListView.setItemSelectListener(new OpusClickListener(this));
        // Requests the first page right after the item listener is attached.
        pagedListView.loadNextPage();
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    private void onGoRemarkClick(View view) {
        ClickTracker.onClick(view);
        GrowthDiaryActivity.start(GrowthFootPrintActivity.this);
    }

    private void onCreateClick(boolean isIndependentProduct, View view) {
        ClickTracker.onClick(view);
        // Stops any playing sound before moving on to creation.
        AppBootstrap.soundManager.stop();
        if (isIndependentProduct) {
            // Compares the number of items currently in the list with the cap; for example, with
            // maxCreatCount 10, nine items allow creation and ten show the limit toast.
            if (pagedListView.getCount() < AppBootstrap.kidsSetting.maxCreatCount) {
                CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, "", false, null);
                CreateAgcActivity.startForResult(getHostActivity(), null, parmeter, null);
            } else {
                showLongToastById(R.string.description_tst_creation_count_reach_the_upper_limit);
            }
        } else {
            // In this mode the title depends on courseware mode, and the user picks a media source
            // in a dialog instead of going straight to creation.
            CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(AppBootstrap.userSession.isCoursewareMode() ? R.string.description_creation_courseware : R.string.title_create_product), false, null);
            MediaSourceDialogHelper mediaSourceDialogHelper = new MediaSourceDialogHelper();
            mediaSourceDialogHelper.showSelectMediaDialog(getHostActivity(), parmeter, SkinUtils.getString(R.string.title_select_creation_work_mode));
        }
    }

    /**
     * The two page arguments are passed unchanged to queryOpuses. On success the same page is also
     * stored in the shared opus list under index page, after the list has received it.
     */
    @Override
    public void loadPage(int page, int pageSize, final ListCallback<SOpus> listCallback) {
        // Queries every media type and every opus kind for the signed-in user, passing page and
        // pageSize through unchanged.
        ServiceRegistry.shareService.queryOpuses(eQueryMeidaType.all, AppBootstrap.userSession.profile.userId, eQueryOpusParam.all, page, pageSize, new ResponseCallback<OpusesResponse>() {
            @Override
            public void onResult(OpusesResponse r, Exception exception) {
                // A true result from handleErrorWithMessage counts as success; otherwise the list
                // gets null data plus a ServiceResult wrapping the response and exception.
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), r, exception, SkinUtils.getString(R.string.message_tst_get_create_product))) {
                    listCallback.onDataLoaded(r.opuses, null);
                    AppBootstrap.appRuntime.trackerHelper.opusDots.updateDots(r.opuses, page);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(r, exception));
                }
            }
        });
    }


    @Override
    public Class<?> getCellClass() {
        return PeriodFormatUtil.class;
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        return new PeriodFormatUtil(getHostActivity()).inflate(getLayoutInflater(), viewGroup);
    }

    @Override
    public void setCellVisible(View view, boolean b) {

    }

    /**
     * Fills one row and decides which date labels to show by comparing this opus's date with the
     * previous row's, so position must index the same data that pagedListView.getData returns.
     */
    @Override
    public void bindCell(int position, View cell, final SOpus opus) {

        if (cell.getTag() instanceof PeriodFormatUtil) {
            final PeriodFormatUtil holder = (PeriodFormatUtil) cell.getTag();

            // Teacher-uploaded opuses get the disabled icon and light text, but the delete
            // listeners below are attached in both cases.
            SkinUtils.setImageResource(holder.deleteIcon, opus.newRecordType == eRecordType.teacherUpload ? R.drawable.ls_delete_thin_icon_disabled : R.drawable.ls_delete_thin_icon);
            SkinUtils.setTextColor(holder.deleteText, opus.newRecordType == eRecordType.teacherUpload ? R.color.ls_color_light : R.color.ls_color_theme);
            // When isSameSection returns true against a null date, the section header is hidden
            // whatever the position.
            if (DateUtils.dateFormatter.isSameSection(opus.date, null)) {
                holder.dateHeader.setVisibility(View.GONE);
            } else {
                // The first row always shows its section header; a later row shows one only when
                // its section differs from the row above it.
                if (position == 0) {
                    holder.dateHeader.setVisibility(View.VISIBLE);
                    holder.dateHeaderText.setText(DateUtils.dateFormatter.formatSection(opus.date));
                } else {
                    SOpus prevOpus = pagedListView.getData(position - 1);
                    if (DateUtils.dateFormatter.isSameSection(opus.date, prevOpus.date)) {
                        holder.dateHeader.setVisibility(View.GONE);
                    } else {
                        holder.dateHeader.setVisibility(View.VISIBLE);
                        holder.dateHeaderText.setText(DateUtils.dateFormatter.formatSection(opus.date));
                    }
                }
            }
            String day = DateUtils.dateFormatter.formatDay(opus.date);
            holder.dayText.setText(day);
            String time = DateUtils.timeFormatter.formatTime(opus.date);
            holder.timeText.setText(time);
            String weekday = DateUtils.formatWeekday(opus.date);
            holder.weekdayText.setText(weekday);
            // Day and weekday appear on the first row and wherever daysBetween from the previous
            // row is nonzero; for rows dated Mon 10:00, Mon 08:00 and Sun, only rows 0 and 2 show
            // them.
            if (position == 0) {
                holder.dayText.setVisibility(View.VISIBLE);
                holder.weekdayText.setVisibility(View.VISIBLE);
            } else {
                SOpus prevOpus = pagedListView.getData(position - 1);
                long dayDiff = DateUtils.dateFormatter.daysBetween(prevOpus.date, opus.date);
                if (dayDiff == 0) {
                    holder.dayText.setVisibility(View.GONE);
                    holder.weekdayText.setVisibility(View.GONE);
                } else {
                    holder.dayText.setVisibility(View.VISIBLE);
                    holder.weekdayText.setVisibility(View.VISIBLE);
                }
            }

            // load opus cover
            AppBootstrap.contentObserver.loadCover(opus.snapshotUrl, holder.snapshotImage, false);
            holder.titleText.setText(opus.title);
            holder.reviewLabel.setVisibility(opus.hasReview() ? View.VISIBLE : View.GONE);
            SkinUtils.setText(holder.reviewLabel, R.string.description_ydp);
            // A redo opus has its review dots cleared instead of bound.
            if (opus.redoStatus != null && opus.redoStatus == eRedoStatus.redo) {
                ReviewDots.clearDots(holder.reviewDots);
            } else {
                ReviewDots.bindOpusDots(holder.reviewDots, opus, false);
            }
            // Listeners are set again on every bind because each lambda captures the opus or
            // holder now bound to this cell.
            holder.deleteIcon.setOnClickListener(view -> onOpusDeleteClick(opus, view));
            // The text labels forward to their sibling buttons through callOnClick, so delete and
            // open each have one handler; a tap on the text is tracked twice, once for the text
            // and once for the button.
            holder.deleteText.setOnClickListener(view -> triggerDeleteClick(holder, view));
            holder.openButton.setOnClickListener(view -> onOpusOpenClick(opus, view));
            holder.openText.setOnClickListener(view -> triggerOpenClick(holder, view));
            // Falls back to the username when the nickname is empty or null.
            holder.nameText.setText(TextUtils.isEmpty(opus.user.nickname) ? opus.user.username : opus.user.nickname);
            AppBootstrap.contentObserver.loadWithFallbackName(opus.user.photourl, holder.avatarImage, opus.user.nickname);
            holder.bindExtras(opus);
        }
    }

    private void onOpusDeleteClick(SOpus opus, View clickView) {
        ClickTracker.onClick(clickView);
        // deleteOpus reports through the listener; only a true result posts event 136 with no
        // payload and resets the list so it loads again from the start.
        CoursewareManager coursewareManager = new CoursewareManager();
        coursewareManager.deleteOpus(getHostActivity(), opus, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                if (result) {
                    AppBootstrap.appRuntime.eventBus.notifyEvent(136, null);
                    getListAdapter(GrowthFootPrintActivity.this).resetAndLoad();
                }
            }
        });
    }

    private static void triggerDeleteClick(PeriodFormatUtil holder, View clickView) {
        ClickTracker.onClick(clickView);
        holder.deleteIcon.callOnClick();
    }


    /**
     * The open button shares the opus through ShareUtils; it does not open the review screen that
     * a row tap opens.
     */
    private void onOpusOpenClick(SOpus opus, View clickView) {
        ClickTracker.onClick(clickView);
        ShareUtils.shareOpusSimple(getHostActivity(), opus);
    }

    private static void triggerOpenClick(PeriodFormatUtil holder, View clickView) {
        ClickTracker.onClick(clickView);
        holder.openButton.callOnClick();
    }

    /**
     * Asks for download permission, then downloads the lesson for param's media id and content
     * type while a progress dialog shows, and passes the first AGC audio item's URL to callback.
     * callback gets null if permission is denied, no lesson arrives, the lesson has no audio, or
     * it has no AGC audio items. A null callback is allowed in every branch.
     */
    public void downloadSelroTro(BaseActivity activity, BookOpener.ShareParams param, ValueCallback2<String> callback) {


        PermissionHelper.instance.requestDownloadPermission(activity, new BooleanFinishListener() {

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    TrackingSession session = new TrackingSession(activity, "downloadStroy", 30 * 1000);
                    ShowPercentProgress progress = new ShowPercentProgress(activity);
                    progress.show();
                    AppBootstrap.userManager.downloadLesson(param.mediaId, param.contentType, session, progress.getProgressListener(), new ResultCallback<Lesson>() {
                        @Override
                        public void onResult(boolean success, Lesson lesson) {
                            // Dismissing the dialog and calling back run in a Runnable posted to
                            // the event bus, not directly inside the download result.
                            AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Dismissed before any branch, so the dialog closes whether or
                                    // not a URL is found.
                                    progress.dismiss();
                                    if (lesson != null && lesson.hasAudio()) {
                                        // Only the first AGC audio item is used; a lesson with
                                        // three items yields the URL of item 0.
                                        if (lesson.getAgcAudioItems().size() > 0) {
                                            if (callback != null) {
                                                callback.onValue(lesson.getAgcAudioItems().get(0).audioUrl);
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onValue(null);
                                            }
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onValue(null);
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onValue(null);
                    }
                }
            }
        });
    }

}
