/*
 * Shows the selected course time slots in a dialog, lets the user delete entries, and reports the
 * remaining list back. The dialog is its own paging source and row binder for a
 * RecyclerViewBinder. Each refresh calls loadPage, which returns the whole in-memory items list,
 * and bindHolder then fills each row. A delete changes items, passes the list to the registered
 * callback, rewrites the title count and refreshes. setItems and the delete path both use views
 * created in onCreate, so items should be supplied after the dialog has been created.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.CourseTimeCalendarCell;

import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.version.VersionSwitch;

import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

public class CourseTimeListDialog extends BaseMvpDialog implements PagedLoader<ArrangeTime>, ViewHolderBinder<ArrangeTime, CourseTimeCalendarCell> {
    /**
     * Backs every row. setItems replaces it with the caller's own list rather than a copy, so
     * removals made here are visible to that caller.
     */
    List<ArrangeTime> items = new ArrayList<>();
    private RecyclerViewBinder<ArrangeTime, CourseTimeCalendarCell> binder;
    private ColorFiltImageView closeButton;
    private TextView titleText;
    private RecyclerView courseList;
    private ValueCallback2<List<ArrangeTime>> callback;

    public CourseTimeListDialog(BaseActivity baseActivity) {
        super(baseActivity, R.style.DiscoverDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(VersionSwitch.pickIntByFlag(R.layout.dialog_sechedule_course_list, R.layout.dialog_sechedule_course_list_port));
        ViewStyleHelper.setupDialogWindowDefault(this);
        initViews();
    }

    private void initViews() {
        courseList = findView(R.id.gridview_fbr);
        titleText = findView(R.id.tv_title);

        // The binder needs courseList to be found first. setup must run before the first refresh
        // so that loadPage and the holder callbacks are registered.
        binder = new RecyclerViewBinder<>(getActivity(), courseList, null, 4, 1);
        binder.setup(this, this, -1);
        binder.refresh();

        closeButton = (ColorFiltImageView) findViewById(R.id.common_dialog_close);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }


    /**
     * Puts the item count into a format string; for example, three remaining slots put 3 into the
     * title.
     */
    private void updateTitle() {
        String title = String.format(SkinUtils.getString(R.string.description_course_selected_count), items.size());
        titleText.setText(title);
    }

    /*****************************
     *              |             *
     *             \|/            *
     *----------------------------*
     *    implemented methods     *
     *----------------------------*
     *             /|\            *
     *              |             *
     *****************************
     */

    @Override
    public void bindHolder(CourseTimeCalendarCell holder, int dataIndex, ArrangeTime weekdayTime) {

        // Builds a row of the form date (weekday) | start - end | duration plus a unit suffix.
        // substring(0, 5) keeps the first five characters, so "09:30:00" shows as "09:30". Both
        // times therefore need at least five characters.
        holder.timeRangeView.setText(String.format("%s ( %s ) | %s - %s | %s%s", weekdayTime.lectureDate, DateUtils.getChineseWeekdayByNumber(weekdayTime.weekday), weekdayTime.startTime.substring(0, 5), weekdayTime.endTime.substring(0, 5), weekdayTime.duration, SkinUtils.getString(R.string.description_f_zhong)));
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // dataIndex is the position captured when this row was bound. The refresh after
                // each removal rebinds the rows, so later deletes still match the right entry.
                removeItemAt(dataIndex);
            }
        });
    }

    /*****************************
     *              |             *
     *             \|/            *
     *----------------------------*
     *      private methods       *
     *----------------------------*
     *             /|\            *
     *              |             *
     *****************************
     */
    private void removeItemAt(int dataIndex) {
        // The callback receives the live list, not a snapshot, after the entry has been removed.
        items.remove(dataIndex);
        if (callback != null) {
            callback.onValue(items);
        }
        updateTitle();
        binder.refresh();
    }


    /*****************************
     *              |             *
     *             \|/            *
     *----------------------------*
     *      public functions      *
     *----------------------------*
     *             /|\            *
     *              |             *
     ****************************/
    public void setItems(@Nullable List<ArrangeTime> items) {
        // A null argument becomes an empty list, so the title shows zero. Otherwise the given list
        // is sorted in place: ArrangeTime's ordering decides row order, and the caller's own list
        // is reordered.
        if (items == null) items = new ArrayList<>();
        this.items = items;
        Collections.sort(items);
        updateTitle();
        binder.refresh();
    }

    public void setCallback(ValueCallback2<List<ArrangeTime>> callback) {
        this.callback = callback;
    }

    @Override
    public CourseTimeCalendarCell createHolder(ViewGroup viewGroup, int viewType) {
        return new CourseTimeCalendarCell(viewGroup, viewType);
    }

    /**
     * Ignores pageIndex and pageSize and returns the full list in one call, with null as the
     * second argument.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<ArrangeTime> retCB) {
        retCB.onDataLoaded(items, null);
    }
}
