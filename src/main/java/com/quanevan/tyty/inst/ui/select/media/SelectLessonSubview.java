/*
 * Shows the lessons of one course unit as a selectable grid and returns the choice to the calling
 * activity through a CourseLessonCallback. The fragment is its own PagedLoader and CellRenderer:
 * loadPage hands the unit's whole lesson list to the PagedListView in one pass, and bindCell draws
 * each cell from selectedLessons and the lock flag. A tap on an unlocked lesson first goes through
 * the listener's download step. Depending on the listener's isSelected(), it then either toggles
 * the lesson in selectedLessons or plays it and finishes the activity with RESULT_OK. Locked
 * lessons open the paid-content flow instead and may flag the host activity for a refresh.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.bookopen.PaidBookLauncher;
import app.callbacks2.CourseLessonCallback;
import ui.cell.Cell;
import ui.cell.ItemSelectListener;
import app.ui.fragment.SearchListFragment;
import app.ui.cell.MediaGridCell;
import ui.header.LegacyHeaderToolbar;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import tracking.ClickTracker;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectLessonSubview extends SearchListFragment implements
        PagedLoader<CourseBookListResponse.Units.CourseLesson>,
        CellRenderer<CourseBookListResponse.Units.CourseLesson> {

    public PagedListView<CourseBookListResponse.Units.CourseLesson, GridView> adapter;
    private CourseBookListResponse.Units units;
    private CourseLessonCallback selectionListener;
    /**
     * Checked with contains and remove, so membership follows the lesson class's equals; the Done
     * button submits only when this list is non-empty.
     */
    public List<CourseBookListResponse.Units.CourseLesson> selectedLessons = new ArrayList<>();
    private ColorFiltButton selectAllButton;
    /**
     * Supplies the course id and title for the paid-lesson flow and the fallback snapshot image
     * for cells.
     */
    private CourseBookListResponse response;

    public SelectLessonSubview(BaseActivity context, CourseBookListResponse.Units units, CourseLessonCallback listener, CourseBookListResponse response) {
        super(context);
        this.units = units;
        this.selectionListener = listener;
        this.response = response;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        LegacyHeaderToolbar pagerHelper = new LegacyHeaderToolbar(getContext2(), SkinUtils.getString(R.string.title_xzkw));
        addHeaderView(pagerHelper);

        // The select-all toggle exists only while the listener reports downloading; each tap flips
        // the button's own selected state and label and redraws the grid.
        if (selectionListener.isDownloading()) {
            selectAllButton = pagerHelper.addTextButton(R.string.button_all_selected);
            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    if (selectAllButton.isSelected()) {
                        clearSelectionPlaceholder();
                        selectAllButton.setSelected(false);
                        selectAllButton.setText(SkinUtils.getString(R.string.button_all_selected));
                    } else {
                        onSelectAllPlaceholder();
                        selectAllButton.setSelected(true);
                        selectAllButton.setText(SkinUtils.getString(R.string.button_q_xiao));
                    }
                    adapter.onRefresh();
                }
            });
        }

        // The Done button appears only in selection mode while the listener is not enabled; it
        // routes to submitSelection, which lets the listener write the result.
        if (selectionListener.isSelected() && !selectionListener.isEnabled()) {
            ColorFiltButton point = pagerHelper.addTextButtonWithWidth(R.string.button_w_cheng, R.dimen.spinner_2_length_w);
            point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    if (selectedLessons.isEmpty()) {
                        // 没有选中课程
                        ToastUtils.showResToast(getContext2(), R.string.message_tst_not_selecte_lesson);
                    } else {
                        submitSelection();
                    }
                }
            });
        }

        iRightBaseViewListener.eContentStyle style = iRightBaseViewListener.eContentStyle.ePullToRefreshGrid;
        PullToRefreshGridView pullToRefreshAdapterView = (PullToRefreshGridView) createContentView2(style);

        // This fragment serves as both the page loader and the cell renderer; loadNextPage below
        // is what triggers the first loadPage.
        adapter = new PagedListView<>(getContext2(), this, this, pullToRefreshAdapterView, -1);
        adapter.setItemSelectListener(new ItemSelectListener<CourseBookListResponse.Units.CourseLesson>() {
            @Override
            public boolean onItemSelected(int position, CourseBookListResponse.Units.CourseLesson item) {
                return onLessonClick(position, item);
            }
        });
        adapter.loadNextPage();
    }

    private void onSelectAllPlaceholder() {
    }

    private void clearSelectionPlaceholder() {
    }

    /**
     * Plays the lesson through the listener and closes the screen with the result only when the
     * play step reports finished; false leaves the screen open.
     */
    private void applyLessonRemote(final CourseBookListResponse.Units.CourseLesson lesson, final int position) {
        selectionListener.onCourseLessonPlay(lesson, position, new callback.BooleanFinishListener() {
            @Override
            public void onFinish(boolean finished) {
                if (finished) {
                    submitSelection();
                }
            }
        });
    }

    /**
     * Entry point for both grid taps and lock-overlay taps. Example: with isSelected() true, a
     * finished download of an unselected lesson adds it and refreshes, and tapping again removes
     * it. Returns false in every case, which the item listener passes back to PagedListView.
     */
    private boolean onLessonClick(final int position, final CourseBookListResponse.Units.CourseLesson lesson) {
        if (lesson.isLock()) {
            showLockedLessonDialog(lesson);
        } else {
            selectionListener.onCourseLessonDownload(lesson, position, new callback.BooleanFinishListener() {
                @Override
                public void onFinish(boolean finished) {
                    if (finished) {
                        if (selectionListener.isSelected()) {
                            toggleLessonSelection(lesson, position);
                        } else {
                            applyLessonRemote(lesson, position);
                        }
                    }
                }
            });
        }
        return false;
    }

    /**
     * When the paid flow reports isOver, the host is marked for refresh only if it is a
     * SelectCourseLessonActivity; other hosts are left alone.
     */
    private void showLockedLessonDialog(CourseBookListResponse.Units.CourseLesson courseLesson) {
        PaidBookLauncher.openUnitLesson(activity, courseLesson, response.getCourseId(), response.getCourseTitle(), new callback.BooleanFinishListener() {
            @Override
            public void onFinish(boolean isOver) {
                if (isOver) {
                    BaseActivity context2 = getContext2();
                    if (context2 != null && context2 instanceof SelectCourseLessonActivity) {
                        ((SelectCourseLessonActivity) context2).setNeedRefresh(true);
                    }
                }
            }
        });
    }

    /**
     * Updates the list before refreshing so bindCell sees the new state, then reports the lesson
     * and position to the listener whether it was added or removed.
     */
    private void toggleLessonSelection(CourseBookListResponse.Units.CourseLesson courseLesson, int position) {
        if (selectedLessons.contains(courseLesson)) {
            selectedLessons.remove(courseLesson);
        } else {
            selectedLessons.add(courseLesson);
        }
        adapter.onRefresh();
        selectionListener.onCourseLessonSelected(courseLesson, position);
    }

    /**
     * The listener fills the result Intent before it is attached with RESULT_OK; with no host
     * context nothing happens.
     */
    private void submitSelection() {
        if (getContext2() != null) {
            Intent data = new Intent();
            selectionListener.onIntentResult(data);
            getContext2().setResult(Activity.RESULT_OK, data);
            getContext2().finish();
        }
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public void bindCell(final int index, View cellView, final CourseBookListResponse.Units.CourseLesson item) {
        // Cells whose tag is not a MediaGridCell are left as they are.
        if (cellView.getTag() instanceof MediaGridCell) {
            final MediaGridCell cell = (MediaGridCell) cellView.getTag();

            // An empty per-lesson snapshot falls back to the course-level image from response.
            if (!TextUtils.isEmpty(item.getSnapshotUrl())) {
                cell.setImageUrl(item.getSnapshotUrl());
            } else {
                cell.setImageUrl(response.getSnapshotUrl());
            }
            cell.titleBottom.setText(item.getTitle());

            cell.lockContainer.setVisibility(item.isLock() ? View.VISIBLE : View.INVISIBLE);
            // The overlay gets its own click handler and runs the same onLessonClick path, so a
            // locked lesson opens the paid flow whichever part of the cell is tapped.
            cell.lockContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    onLessonClick(index, item);
                }
            });
            // Selected lessons show the ls_plus_btn image; others hide the icon but keep its
            // space, since INVISIBLE still takes layout room.
            if (selectedLessons.contains(item)) {
                cell.selectedIcon.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(cell.selectedIcon, R.drawable.ls_plus_btn);
            } else {
                cell.selectedIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Returns null if creating the cell throws; the exception is only printed.
        try {
            return MediaGridCell.createMediaCell(getLayoutInflater2(), parent, compactMode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }

    /**
     * Before onRootViewReady the adapter is null, so the new units are only stored and are read by
     * the first load.
     */
    public void setUnits(CourseBookListResponse.Units units) {
        this.units = units;
        if (adapter != null) {
            adapter.resetAndLoad();
        }
    }

    @Override
    public void loadPage(int page, int from, ListCallback<CourseBookListResponse.Units.CourseLesson> callback) {
        // page and from are ignored: every call delivers the full lesson list, and a missing unit
        // delivers null after a toast.
        if (units == null) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_whqdc), Toast.LENGTH_SHORT).show();
            callback.onDataLoaded(null, null);
        } else {
            callback.onDataLoaded(units.getCourseLessons(), null);
        }
    }

}
