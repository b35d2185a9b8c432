/*
 * Drives a horizontal strip of numbered day cells for a lesson series, with one highlighted cell
 * and a check mark per day. The constructor pads the cell list and hands this object to a
 * RecyclerViewBinder as both its page loader and its holder binder, so cells come from loadPage
 * and are drawn by bindHolder. A click handler installed by setClickListener or one of the bind
 * methods moves selectedPosition and redraws. The static fetch methods show a loading dialog, call
 * a remote service for one day and pass a DailyTask to the caller's callback. Cells past dayCount
 * are padding only and ignore clicks.
 */
package app.dalmevia;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.AssignmentDetailResponse;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.lessonlist.SerialDaysViewHolder;

import callback.PairCallback;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.ViewHolderBinder;

import app.session.ListCallback;
import app.session.PagedLoader;

public class SerialDaysAdapter implements PagedLoader<String>, ViewHolderBinder<String, SerialDaysViewHolder> {

    private Context context;
    /**
     * Format applied to each cell's 1-based day number to build its label; a string resource is
     * used when null is passed.
     */
    private String labelFormat;

    /**
     * Checked only on the plain click path in onItemClicked; the fetching click paths ignore it.
     */
    private boolean clickable = true;

    private View prevButton;
    private View nextButton;
    private RecyclerView recyclerView;

    private RecyclerViewBinder<String, SerialDaysViewHolder> binder;
    /**
     * Index of the highlighted cell; it is 0 after construction and after reset.
     */
    private int selectedPosition;
    /**
     * Real number of days, which can be lower than items.size() in week mode; positions at or
     * beyond it are padding cells.
     */
    private int dayCount;
    /**
     * Placeholder entries that only set how many cells exist; bindHolder labels cells from their
     * position, not from this content.
     */
    private List<String> items;
    /**
     * Check flag per cell, filled to the same length as items.
     */
    private List<Boolean> checked;

    private PairCallback<Integer, DailyTask> listener;
    /**
     * Read by alignCount, so it has to be assigned before alignCount is first called.
     */
    private boolean weekMode;

    public SerialDaysAdapter(Context xiContext, View xiPrevious, View xiNext, RecyclerView xiRecyclerView, int xiDayCount, @Nullable String xiLabelFormat) {
        this(xiContext, xiPrevious, xiNext, xiRecyclerView, xiDayCount, xiLabelFormat, true);
    }

    // option 参数未被使用，周模式始终开启
    public SerialDaysAdapter(Context context, View xiPrevious, View xiNext, RecyclerView xiRecyclerView, int xiDayCount, @Nullable String xiLabelFormat, boolean option) {
        this(context, xiPrevious, xiNext, xiRecyclerView, xiDayCount, xiLabelFormat, option, true);
    }

    public SerialDaysAdapter(Context context, View xiPrevious, View xiNext, RecyclerView xiRecyclerView, int xiDayCount, @Nullable String xiLabelFormat, boolean option, boolean weekMode) {
        this.context = context;
        this.prevButton = xiPrevious;
        this.nextButton = xiNext;
        this.recyclerView = xiRecyclerView;
        this.dayCount = xiDayCount;
        this.labelFormat = xiLabelFormat == null ? SkinUtils.getString(R.string.description_d_tian_enq_s) : xiLabelFormat;
        this.weekMode = weekMode;

        items = new ArrayList<>();
        checked = new ArrayList<>();
        // weekMode was assigned above because alignCount reads it; for example, 10 days in week
        // mode gives 14 cells, all unchecked.
        int count = alignCount(xiDayCount);
        for (int i = 0; i < count; i++) {
            items.add("1");
            checked.add(false);
        }

        // The binder is set up last so that items and checked are already filled when it first
        // loads.
        setupBinder();
    }

    // 周模式下，7 天以上的天数向上取整为 7 的倍数
    private int alignCount(int xiDayCount) {
        if (weekMode) {
            if (xiDayCount < 7) {
                return xiDayCount;
            } else {
                // Example: 10 days gives 10 % 7 = 3, so 10 / 7 + 1 = 2 weeks and 14 cells; 14 days
                // gives exactly 14 cells, and 5 days stays 5.
                int count = xiDayCount % 7;
                count = xiDayCount / 7 + (count == 0 ? 0 : 1);
                count = count * 7;
                return count;
            }
        } else {
            return xiDayCount;
        }
    }

    private void setupBinder() {
        // This object is passed to setup as both the loader and the holder binder.
        binder = new RecyclerViewBinder<>(context, recyclerView, null, 1, 1);
        binder.setup(this, this, -1);
        binder.refresh();

        // Both buttons must be non-null; each press scrolls the strip by its own full width, one
        // visible page forward or back.
        nextButton.setOnClickListener(this::scrollForward);
        prevButton.setOnClickListener(this::scrollBackward);
    }

    private void scrollForward(View view) {
        ClickTracker.onClick(view);
        recyclerView.smoothScrollBy(recyclerView.getWidth(), 0);
    }

    private void scrollBackward(View view) {
        ClickTracker.onClick(view);
        recyclerView.smoothScrollBy(-recyclerView.getWidth(), 0);
    }

    public void setClickable(boolean xiClickable) {
        clickable = xiClickable;
    }

    /**
     * lessonDays is read by cell index and must not be null; a shorter list leaves the remaining
     * cells unchecked and extra entries are dropped, so 5 days with [true, false] gives [true,
     * false, false, false, false].
     */
    public void reset(int dayCount, List<Boolean> lessonDays) {
        items.clear();
        checked.clear();
        // The selection returns to the first cell because the old position may not exist in the
        // new cell count.
        selectedPosition = 0;

        this.dayCount = dayCount;
        int count = alignCount(dayCount);
        for (int j = 0; j < count; j++) {
            items.add("1");
            if (j < lessonDays.size()) {
                checked.add(lessonDays.get(j));
            } else {
                checked.add(false);
            }
        }

        binder.refresh();
    }

    /**
     * index is a 0-based cell position and must be below the cell count, or List.set throws.
     */
    public void setChecked(int index, boolean xiValue) {
        checked.set(index, xiValue);
        binder.notifyDataChanged();
    }

    /**
     * Indices are 1-based day numbers, so day 3 marks cell 2; values above the cell count are
     * skipped.
     */
    public void markChecked(List<Integer> indices) {
        for (int i = 0; i < indices.size(); i++) {
            int integer = indices.get(i) - 1;
            if (checked.size() > integer) {
                checked.set(integer, true);
            }
        }
        binder.notifyDataChanged();
    }

    /**
     * Returns the live list held here, so changes made through it affect what bindHolder draws.
     */
    public List<Boolean> getChecked() {
        return checked;
    }

    /**
     * Plain selection mode: a click reports its position with a null task and fetches nothing.
     */
    public void setClickListener(PairCallback<Integer, DailyTask> listener) {
        this.listener = listener;
        binder.setOnItemClickListener((holder, position, item) -> {
            onItemClicked(holder, position, item);
        });
    }

    private void onItemClicked(SerialDaysViewHolder viewBinder, int position, String item) {
        // The guards run before any state change, so a padding click, a missing listener or a
        // disabled strip leaves the selection unchanged; with 10 days and 14 cells, positions 10
        // to 13 are ignored.
        if (position > dayCount - 1) return;
        if (listener == null) return;
        if (!clickable) return;

        // The listener is called before the highlight moves.
        listener.onResult(position, null);
        selectedPosition = position;
        binder.notifyDataChanged();
    }

    public void bindAssignmentsSimple(String lessonId, PairCallback<Integer, DailyTask> callback) {
        bindAssignments(lessonId, false, callback);
    }

    public void bindAssignments(String lessonId, boolean minimalMode, PairCallback<Integer, DailyTask> callback) {
        // The listener is set here so that the null check in loadAssignmentsForDay passes;
        // minimalMode later chooses the shared-service endpoint in fetchAssignments.
        listener = callback;
        binder.setOnItemClickListener((holder, position, item) -> {
            loadAssignmentsForDay(lessonId, minimalMode, callback, holder, position, item);
        });
    }

    private void loadAssignmentsForDay(String lessonId, boolean minimalMode, PairCallback<Integer, DailyTask> callback, SerialDaysViewHolder holder, int position, String item) {
        if (position > dayCount - 1) return;

        if (listener != null) {
            // lessonId goes in as fetchAssignments' classId argument, and the day is sent as
            // 1-based text, so position 0 becomes "1"; the selection moves at once, without
            // waiting for the response.
            fetchAssignments(context, lessonId, String.valueOf(position + 1), minimalMode, callback);

            selectedPosition = position;
            binder.notifyDataChanged();
        }
    }

    public void bindHomeworkTasks(String lessonId, String classId, PairCallback<Integer, DailyTask> callback) {
        listener = callback;
        binder.setOnItemClickListener((holder, position, item) -> {
            loadTasksForDay(lessonId, classId, callback, holder, position, item);
        });
    }

    private void loadTasksForDay(String lessonId, String classId, PairCallback<Integer, DailyTask> callback, SerialDaysViewHolder holder, int position, String item) {
        if (position > dayCount - 1) return;

        if (listener != null) {
            // The day is sent as 1-based text, and the highlight moves before the response
            // arrives.
            fetchDayTasks(context, lessonId, classId, String.valueOf(position + 1), callback);
            selectedPosition = position;
            binder.notifyDataChanged();
        }
    }

    /**
     * startPosition is the cell whose date is startDate; the dates of other cells are counted from
     * it.
     */
    public void bindDetailSource(String lessonId, int startPosition, String startDate, PairCallback<Integer, DailyTask> callback) {
        listener = callback;
        binder.setOnItemClickListener((holder, position, item) -> {
            loadDayDetail(startDate, startPosition, lessonId, callback, holder, position, item);
        });
    }

    private void loadDayDetail(String startDate, int startPosition, String lessonId, PairCallback<Integer, DailyTask> callback, SerialDaysViewHolder holder, int position, String item) {
        if (position > dayCount - 1) return;

        if (listener != null) {
            // Example: with startPosition 2, a click on position 5 gives startDate plus 3 days and
            // is sent with day "6"; a click before startPosition gives a negative offset.
            String date = DateUtils.instance.addDays(startDate, position - startPosition);
            fetchDayDetail(context, lessonId, date, String.valueOf(position + 1), null, callback);

            selectedPosition = position;
            binder.notifyDataChanged();
        }
    }


    // 索引直接是时间周期 1，2，3，。。。
    public static void fetchDayTasks(Context context, String classId, String lessonId, String day, PairCallback<Integer, DailyTask> callback) {
        // The dialog is shown before the request and is dismissed first in the response callback,
        // before the result is handled.
        DotsLoadingDialog dialog = new DotsLoadingDialog(context);
        dialog.show();
        ServiceRegistry.commentService.getWorkcellPreviewDay(classId, lessonId, day,
                (ResponseCallback<AssignmentsResponse>) (response, exception) -> {
                    dialog.dismiss();

                    // The callback always gets a DailyTask, which stays empty when the error
                    // handler returns false or no assignment list came back.
                    DailyTask dailyTask = new DailyTask();
                    if (ErrorHandler.handleErrorWithMessage(context, response, exception, SkinUtils.getString(R.string.message_tst_homework_preview))) {
                        if (response.assignments != null) {
                            for (SAssignment assignment : response.assignments) {
                                dailyTask.addElements(assignment);
                            }
                        }
                    }

                    // day is parsed back with Integer.valueOf, so it must be numeric text.
                    callback.onResult(Integer.valueOf(day), dailyTask);
                });
    }

    public static void fetchAssignments(Context context, String classId, String day, boolean minimalMode, PairCallback<Integer, DailyTask> callback) {
        DotsLoadingDialog dialog = new DotsLoadingDialog(context);
        dialog.show();

        ResponseCallback<AssignmentsResponse> responseCallback = (response, exception) -> {
            dialog.dismiss();

            DailyTask dailyTask = new DailyTask();
            if (ErrorHandler.handleErrorWithMessage(context, response, exception, SkinUtils.getString(R.string.message_tst_homework_preview))) {
                if (response.assignments != null) {
                    for (SAssignment assignment : response.assignments) {
                        dailyTask.addElements(assignment);
                    }
                }
            }

            callback.onResult(Integer.valueOf(day), dailyTask);
        };

        // Both endpoints share the same response callback, so the result is handled the same way.
        if (minimalMode) {
            ServiceRegistry.shareService.getSharedDayAssignments(classId, day, responseCallback);
        } else {
            ServiceRegistry.commentService.getWorkcellPreview(classId, day, responseCallback);
        }
    }

    public static void fetchDayDetail(Context context, String lessonId, String date, String day, String lessonMiniClassId, PairCallback<Integer, DailyTask> callback) {
        DotsLoadingDialog dialog = new DotsLoadingDialog(context);
        dialog.show();
        ServiceRegistry.commentService.getShareAssignmentDetails(lessonId, date, 0, 0, lessonMiniClassId, (ResponseCallback<AssignmentDetailResponse>) (response, exception) -> {
            dialog.dismiss();

            // Unlike the two list fetches, a failure or a missing assignment is reported as null
            // rather than as an empty task.
            if (ErrorHandler.handleErrorWithMessage(context, response, exception, SkinUtils.getString(R.string.message_tst_homework_preview))) {
                if (response.assignment != null) {
                    DailyTask dailyTask = new DailyTask();
                    dailyTask.addElements(response.assignment);
                    callback.onResult(Integer.valueOf(day), dailyTask);
                } else {
                    callback.onResult(Integer.valueOf(day), null);
                }
            } else {
                callback.onResult(Integer.valueOf(day), null);
            }
        });
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        if (binder != null) {
            binder.notifyDataChanged();
        }
    }

    // PagedLoader<..>
    @Override
    public void loadPage(int start, int count, ListCallback<String> xiCallback) {
        // start and count are ignored; the whole cell list is returned in one load, with null as
        // the second argument.
        xiCallback.onDataLoaded(items, null);
    }

    public List<String> getItems() {
        return items;
    }

    // ViewHolderBinder<..>
    @Override
    public SerialDaysViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SerialDaysViewHolder(parent, viewType);
    }

    @Override
    public void bindHolder(SerialDaysViewHolder bindable, int position, String info) {
        // The selected cell gets the circle background and white text; the others get a
        // transparent background and the unselected text color.
        if (selectedPosition == position) {
            SkinUtils.setViewBackground(bindable.dayText, R.drawable.bg_little_circle_36_white);
            bindable.dayText.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        } else {
            bindable.dayText.setBackgroundColor(Color.TRANSPARENT);
            bindable.dayText.setTextColor(SkinUtils.getColor(R.color.live_prepare_text_unselected_color));
        }

        // Every cell, padding included, is labelled with its 1-based number, so position 0 shows
        // day 1.
        bindable.dayText.setText(String.format(labelFormat, position + 1));

        // Padding cells never show a check, and returning here keeps checked from being read for
        // them.
        if (position >= dayCount || checked == null) {
            bindable.checkIcon.setVisibility(View.GONE);
            return;
        }

        boolean isChecked = checked.get(position);
        if (isChecked) {
            bindable.checkIcon.setVisibility(View.VISIBLE);
            // A checked cell uses the white icon variant when it is selected and the other variant
            // when it is not.
            if (selectedPosition == position) {

                SkinUtils.setImageResource(bindable.checkIcon,
                        R.drawable.bg_little_icon_white);
            } else {

                SkinUtils.setImageResource(bindable.checkIcon,
                        R.drawable.bg_little_icon_assite);
            }
        } else {
            bindable.checkIcon.setVisibility(View.GONE);
        }
    }
}
