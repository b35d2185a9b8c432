/*
 * Shows the lessons of one book as a paged list or grid and lets the user pick lessons for a
 * LessonCallback. The constructor only stores its arguments; onRootViewReady builds the header,
 * search, select-all, confirm and finish controls, then loads the first page. loadPage fetches
 * pages from the exercise service, and bindCell draws each cell and attaches its click handlers. A
 * lesson click runs through onLessonClicked, which checks it and then calls the callback.
 * Depending on the callback, the lesson is toggled in selectedLessons, or the host activity is
 * finished with a result. In homework mode a persisted "isPaging" setting switches between
 * finishing directly and choosing pages first.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.CheckedPagesMapExpress;
import com.quanevan.service.media.model.SLessonMapExpress;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import app.ui.fragment.SearchListFragment;

import callback.BooleanFinishListener;

import ui.header.LegacyHeaderToolbar;

import app.handler.Callback;

import app.search2.SearchBarHelper;
import app.search2.SearchListener;

import ui.cell.ItemSelectListener;
import ui.cell.Cell;

import app.ui.cell.BookMediaCell;

import tracking.ClickTracker;

import resource.SkinUtils;

import app.bookopen.PaidBookLauncher;

import app.footer.FooterBar;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.util.ToastUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own PagedLoader and CellRenderer, and serves as the portrait search bar's
 * SearchListener.
 */
public class SelectLessonListFragment extends SearchListFragment implements PagedLoader<SSimpleLesson>, CellRenderer<SSimpleLesson>, SearchListener {

    /**
     * Created in onRootViewReady with a page size of 20, so it is null until then.
     */
    public PagedListView<SSimpleLesson, GridView> listView;
    private LegacyHeaderToolbar titleBar;
    private TextView headerLeftText;
    private TextView headerRightText;
    /**
     * Its concrete type and its flags (isAvailable, isCompleted, isLoading, isLessonSelected)
     * decide which controls are built and how a click selects a lesson.
     */
    private LessonCallback callback;
    private ShareCallback shareChecker;
    /**
     * Set by selectAll and cleared by deselectAll; while it is true, each page that loadPage
     * receives is added to the selection.
     */
    private boolean addingToPlaylist;
    private FooterBar footerBar;
    private ColorFiltButton confirmButton;
    private ColorFiltButton finishButton;
    private TextView searchButton;
    private InputDialog inputDialog;
    private eShowSelectType selectType;
    /**
     * Used without a null check by the paging switch and the finish button, so setListener must be
     * called before either is used.
     */
    private SelectLessonSubview2.SelectionStateListener listener;
    // 配音对象类型
    private eVoiceAssessType assessType;

    /**
     * Keyed by lesson ID in insertion order; bindCell uses membership to pick the sent or not-sent
     * icon.
     */
    private Map<String, SSimpleLesson> selectedLessons = new LinkedHashMap<>();
    /**
     * Passed to getChapterSimpleLessons as the search filter; cancelling or clearing a search
     * resets it to "".
     */
    private String keyword;
    private String bookId;
    private eShowType showType = eShowType.eNormal;
    private eActiveOrigin activeOrigin;
    // 作业参数
    private SelectBookCreateHomework.Parameter homeworkParameter;
    /**
     * Used only by the landscape search button, which opens the dialog when this is false and
     * cancels the search when it is true.
     */
    private boolean searching = false;
    private boolean isHomework = false;
    /**
     * True only once the paging switch has been created; it gates the paging check in
     * onLessonClicked and the button layout in onFocusChanged.
     */
    private boolean isPaging = false;
    // 偏移应课文的结果
    private int bookIndex;
    private eBookType bookType;
    private eTaskType taskType;

    /**
     * Homework detection has to run before the paging block, because isHomework gates it.
     * setPagingMode runs here before the confirm and finish buttons exist, so on that first call
     * it only persists the mode and updates the callback. onFocusChanged sets the button
     * visibility later.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Homework mode depends only on the callback's concrete type, and homeworkParameter is
        // assigned only here.
        if (callback instanceof SelectBookCreateHomework) {
            homeworkParameter = ((SelectBookCreateHomework) callback).getParameter();
            isHomework = true;
        }

        titleBar = new LegacyHeaderToolbar(getContext2(), SkinUtils.getString(R.string.title_xzkw));
        addHeaderView(titleBar);

        if (!AppBootstrap.isQiPei() && isHomework) {
            if (taskType == eTaskType.record || taskType == eTaskType.read) {
                if (!callback.isAvailable()) {
                    // The switch starts from the persisted value, and setPagingMode writes every
                    // change back under the same key.
                    boolean pagingEnabled = AppBootstrap.kidsSetting.getBooleanValueByKey("isPaging");
                    setPagingMode(pagingEnabled);
                    titleBar.createSwitch(getContext2(), SkinUtils.getString(R.string.page_lesson_title), pagingEnabled, true, new LegacyHeaderToolbar.SwitchListener() {
                        @Override
                        public void onSwitchRequested(boolean newState, final BooleanFinishListener finishListener) {
                            // If the listener reports a selectable state, the switch waits for the
                            // confirmation dialog. Confirming completes the switch and then resets
                            // the selection through refreshSelection.
                            if (listener.isSelectable()) {
                                //**如果切换了页面任务类型，就清除了已经选的课的Checked*/
                                MessageDialog.showSingleListener(getContext2(), SkinUtils.getString(R.string.title_t_shi), SkinUtils.getString(R.string.page_lesson_message),
                                        SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finishListener.onFinish(true);
                                                listener.refreshSelection();
                                            }
                                        });
                            } else {
                                finishListener.onFinish(true);
                            }
                        }

                        @Override
                        public void onSwitchChanged(boolean isOn) {
                            setPagingMode(isOn);
                        }
                    });
                    isPaging = true;
                }
            }
        }

        // Portrait uses a search bar that reports to onSearch and onCleared. Landscape uses a text
        // button together with showSearchDialog.
        if (AppBootstrap.isPortraitApp()) {
            SearchBarHelper helper = new SearchBarHelper();
            helper.bindSearchBarToView(titleBar, SkinUtils.getString(R.string.title_dig_srkwmc), this);
        } else {
            searchButton = titleBar.addTextButton(R.string.button_s_suo);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // While a search is active, the button reads as cancel, and clicking it clears
                    // the keyword and reloads from the first page.
                    if (searching == false) {
                        showSearchDialog();
                    } else {
                        SkinUtils.setText(searchButton, R.string.button_s_suo);
                        keyword = "";
                        searching = false;
                        listView.resetAndLoad();
                    }
                }
            });
        }

        // Clicking clears the local map first, then either selects every loaded lesson or
        // deselects them all. It flips the button's state and label, and redraws the list so the
        // icons match.
        if (callback.isCompleted()) {
            final ColorFiltButton allSelectedButton = titleBar.addTextButton(R.string.button_all_selected);
            allSelectedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    selectedLessons.clear();
                    if (allSelectedButton.isSelected()) {
                        deselectAll();
                        allSelectedButton.setSelected(false);
                        allSelectedButton.setText(SkinUtils.getString(R.string.button_all_selected));
                    } else {
                        selectAll();
                        allSelectedButton.setSelected(true);
                        allSelectedButton.setText(SkinUtils.getString(R.string.button_q_xiao));
                    }
                    listView.onRefresh();
                }
            });
        }

        // Confirm and finish exist only when the callback is loading and not available; portrait
        // puts them in a footer bar, landscape in the title bar.
        if (callback.isLoading() && !callback.isAvailable()) {
            footerBar = new FooterBar();
            if (AppBootstrap.isPortraitApp()) {
                addFbrBottomView(footerBar);
                confirmButton = footerBar.addTextButton(SkinUtils.getString(R.string.button_q_ding));
            } else {
                confirmButton = titleBar.addTextButtonWithWidth(R.string.button_q_ding, R.dimen.spinner_2_length_w);
            }
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Confirm reads the selection from homeworkParameter, not from
                    // selectedLessons; that field is set only in homework mode.
                    LinkedHashMap<String, SSimpleLesson> selectLessons = homeworkParameter.getSelectLessons();
                    if (selectLessons.isEmpty()) {
                        ToastUtils.showResToast(getContext2(), R.string.message_tst_not_selecte_lesson);
                    } else {
                        openPagesSelector(selectLessons);
                    }
                }
            });

            if (AppBootstrap.isPortraitApp()) {
                finishButton = footerBar.addTextButton(SkinUtils.getString(R.string.button_w_cheng));
            } else {
                finishButton = titleBar.addTextButtonWithWidth(R.string.button_w_cheng, R.dimen.spinner_2_length_w);
            }
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Finish requires the listener to report a selectable state; otherwise it only
                    // shows a toast.
                    if (!listener.isSelectable()) {
                        ToastUtils.showResToast(getContext2(), R.string.message_tst_not_selecte_lesson);
                    } else {
                        finishWithResult();
                    }
                }
            });
        }

        // Portrait shows a pull-to-refresh list, and landscape shows a pull-to-refresh grid.
        PullToRefreshAdapterViewBase contentView = createContentView2(
                AppBootstrap.isPortraitApp() ? iRightBaseViewListener.eContentStyle.ePullToRefreshList : iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        if (AppBootstrap.isPortraitApp()) {
            setListParentPadding(0, 20, 0, 0);
        }
        listView = new PagedListView<>(getContext2(), this, this, contentView, 20);
        listView.setItemSelectListener(new ItemSelectListener<SSimpleLesson>() {
            @Override
            public boolean onItemSelected(int index, SSimpleLesson itemObject) {
                // onLessonClicked returns false on every path, and any selection happens later in
                // the callback's finish listeners.
                return onLessonClicked(index, itemObject);
            }
        });

        // Loads the first page, which calls loadPage with this fragment's bookId and keyword.
        listView.loadNextPage();

        // task 71: finish with the current selection
        addPendingTask(71, new Callback() {
            @Override
            public void onMessage(int id, Object data) {
                finishWithResult();
            }
        });
    }

    /**
     * Portrait search path: unlike applySearch, it does not reject empty text and leaves the
     * searching flag alone.
     */
    @Override
    public void onSearch(String key) {
        keyword = key;
        listView.resetAndLoad();
    }

    @Override
    public Class<?> getCellClass() {
        return BookMediaCell.class;
    }

    /**
     * Returns null if inflating the cell layout throws.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        try {
            return BookMediaCell.inflateSelectMedia(getLayoutInflater2(), parent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Cell views are reused through the view tag, so click listeners are set again on every bind,
     * capturing the current index and lesson.
     */
    @Override
    public void bindCell(int index, View itemView, final SSimpleLesson lesson) {
        Object cell = itemView.getTag();
        if (cell instanceof BookMediaCell) {
            final BookMediaCell cell2 = (BookMediaCell) cell;
            View slContaner = itemView.findViewById(R.id.sl_contaner);
            if (null != slContaner) {
                slContaner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        onLessonClicked(index, lesson);
                    }
                });
            }
            // The related-lock overlay appears only for lessons with related content, and clicking
            // it opens the lesson only while it is still locked.
            if (lesson.hasRelated) {
                cell2.showLockState(lesson.isRelatedLock);
                cell2.relatedLockView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (lesson.isRelatedLock) {
                            showLessonMenu(lesson);
                        }
                    }
                });
            }
            // INVISIBLE rather than GONE keeps the lock icon's space in the layout.
            cell2.lockView.setVisibility(lesson.isLock ? View.VISIBLE : View.INVISIBLE);
            cell2.lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    onLessonClicked(index, lesson);
                }
            });

            //设置音频评测标记
            cell2.updateEvaluateBadge(lesson, assessType);

            // The exam badge is updated only when applyExamVisibility returns true for this
            // selectType and the cell's test view.
            if (SelectBookActivity_H.applyExamVisibility(selectType, cell2.canTestView)) {
                //设置考试标记
                cell2.updateExamBadge(lesson);
            }

            cell2.setImageUrl(lesson.snapshotUrl);
            cell2.titleBottom.setText(lesson.title);

            boolean hasPhoto = lesson.hasPhoto;
            // An audio-only lesson counts as video. For example, hasPhoto false, hasAudio true and
            // hasVideo false gives true, while the same lesson with hasPhoto true gives false.
            boolean hasVideo = (!lesson.hasPhoto && lesson.hasAudio) || lesson.hasVideo;
            boolean hasExam = lesson.hasExam;

            cell2.actionButton.setVisibility(View.VISIBLE);
            if (selectedLessons.containsKey(lesson.getID())) {
                SkinUtils.setImageResource(cell2.actionButton, R.drawable.ls_icon_send);
            } else {
                SkinUtils.setImageResource(cell2.actionButton, R.drawable.ls_icon_send_n);
            }

            // The more menu appears when at least two features are present and
            // callback.isLessonSelected() is true; photo plus exam counts 2, so it is shown.
            if (hasMultipleFeatures(hasPhoto, hasVideo, hasExam) && callback.isLessonSelected()) {
                cell2.moreIcon.setVisibility(View.VISIBLE);
                cell2.moreIcon.setOnClickListener(new LessonMenuClickListener(this, hasPhoto, hasExam, hasVideo, itemView, lesson));
            } else {
                cell2.moreIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The local map and the callback are both cleared, then the list redraws so every cell shows
     * the not-sent icon.
     */
    public void clearSelection() {
        selectedLessons.clear();
        callback.onLessonsCleared();
        listView.onRefresh();
    }

    @Override
    public void onCleared() {
        keyword = "";
        listView.resetAndLoad();
    }

    /**
     * Re-reads the persisted paging flag each time focus changes, so the confirm or finish layout
     * follows the latest saved mode; paging homework shows exactly one of the two buttons.
     */
    @Override
    public void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);

        boolean isPage = AppBootstrap.kidsSetting.getBooleanValueByKey("isPaging");
        if (null != confirmButton && null != finishButton) {
            if (isHomework && isPaging) {
                confirmButton.setVisibility(isPage ? View.VISIBLE : View.GONE);
                finishButton.setVisibility(isPage ? View.GONE : View.VISIBLE);
            } else {
                confirmButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
            }
        }

        if (null != headerLeftText && null != headerRightText) {
            titleBar.setSwitchState(isPage);
        }

    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        Object cell = cellView.getTag();
        if (cell instanceof Cell) {
            ((Cell) cell).setSelectable(visible);
        }
    }

    /**
     * A null bookId reports an empty load with no error after a toast. A failed request passes a
     * ServiceResult so the list can show the error.
     */
    @Override
    public void loadPage(int startIndex, int count, final ListCallback<SSimpleLesson> listCallback) {
        if (bookId == null) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_whqdc), Toast.LENGTH_SHORT).show();
            listCallback.onDataLoaded(null, null);
        } else {
            ServiceRegistry.exerciseService.getChapterSimpleLessons(bookId, keyword, startIndex, count, new ResponseCallback<SimpleLessonResponse>() {
                @Override
                public void onResult(SimpleLessonResponse items, Exception ex) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), items, ex, SkinUtils.getString(R.string.message_tst_get_content))) {
                        listCallback.onDataLoaded(items.simpleLessons, null);
                        // During select-all, each newly loaded page is added to the selection and
                        // redrawn, so lessons beyond the first page join it as they arrive.
                        if (addingToPlaylist && items.simpleLessons != null) {
                            addLessons(items.simpleLessons);
                            listView.onRefresh();
                        }
                    } else {
                        listCallback.onDataLoaded(null, new ServiceResult(items, ex));
                    }
                }
            });
        }
    }

    /**
     * Confirming the dialog passes its text to applySearch.
     */
    private void showSearchDialog() {
        inputDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.title_dig_srkwmc),
                new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        applySearch(text);
                    }
                });
        inputDialog.show();
    }

    /**
     * addingToPlaylist makes later pages join the selection in loadPage. The playlist callback's
     * own selection is cleared before the loaded items are re-added, and then the list reloads.
     */
    private void selectAll() {
        addingToPlaylist = true;
        if (callback instanceof SelectLessonsAddToPlayerlist && listView.getItems() != null) {
            ((SelectLessonsAddToPlayerlist) callback).clearSelection();
        }
        if (listView.getItems() != null) {
            addLessons(listView.getItems());
            listView.onRefresh();
        }
        listView.refresh();
    }

    /**
     * Null-safe. Each lesson that passes canSelectLesson and is not yet in the map is stored and
     * reported to the callback with index 0.
     */
    private void addLessons(List<SSimpleLesson> lessons) {
        if (lessons == null) {
            return;
        }

        for (SSimpleLesson lesson : lessons) {
            if (canSelectLesson(lesson) && !selectedLessons.containsKey(lesson.lessonId)) {
                selectedLessons.put(lesson.getID(), lesson);
                callback.onLessonAdded(lesson, 0);
            }
        }
    }

    /**
     * Empty text only shows a toast and leaves the current keyword and results unchanged.
     */
    private void applySearch(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_input_bookName), Toast.LENGTH_SHORT).show();
            return;
        }
        keyword = text;
        searching = true;
        if (!AppBootstrap.isPortraitApp()) {
            SkinUtils.setText(searchButton, R.string.button_q_xiao);
        }
        listView.resetAndLoad();
    }

    /**
     * Locked lessons are never selectable. For a playlist callback a lesson must also not lack
     * audio, and every other callback accepts any unlocked lesson.
     */
    private boolean canSelectLesson(SSimpleLesson lesson) {
        if (lesson.isLock) {
            return false;
        }

        if (callback instanceof SelectLessonsAddToPlayerlist) {
            boolean lacksAudio = ((SelectLessonsAddToPlayerlist) callback).lacksAudio(lesson);
            return !lacksAudio;
        } else {
            return true;
        }
    }

    /**
     * Stops loadPage from adding more pages, and tells a playlist callback to drop the loaded
     * items; the caller has already cleared the local map.
     */
    private void deselectAll() {
        addingToPlaylist = false;
        if (callback instanceof SelectLessonsAddToPlayerlist && listView.getItems() != null) {
            ((SelectLessonsAddToPlayerlist) callback).removeLessons(listView.getItems());
        }
    }

    /**
     * Passes the homework task type, or null for other callbacks, to the pages screen. Only
     * RESULT_OK with a "checkedPages" extra is handled: the checked map goes to the callback, the
     * callback fills the result intent, and the host activity finishes.
     */
    private void openPagesSelector(LinkedHashMap<String, SSimpleLesson> selectLessons) {
        final SLessonMapExpress lessonExpress = new SLessonMapExpress(selectLessons);

        eTaskType taskType = null;
        if (callback instanceof SelectBookCreateHomework) {
            taskType = ((SelectBookCreateHomework) callback).getTaskType();
        }
        SelectLessonPagesActivity.launch(getContext2(), lessonExpress, taskType, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    CheckedPagesMapExpress checkedLessons = (CheckedPagesMapExpress) data.getSerializableExtra("checkedPages");
                    if (checkedLessons == null) {
                        return;
                    }

                    callback.onAssetsLoaded(checkedLessons.getMap());

                    Intent intent = new Intent();
                    callback.onIntentResult(intent);
                    if (null != getContext2()) {
                        getContext2().setResult(Activity.RESULT_OK, intent);
                        getContext2().finish();
                    }
                }
            }
        });
    }

    /**
     * The callback decides what goes in the result intent; the null check covers a fragment whose
     * host is gone.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        callback.onIntentResult(intent);
        if (getContext2() != null) {
            getContext2().setResult(Activity.RESULT_OK, intent);
            getContext2().finish();
        }
    }

    /**
     * Saving under "isPaging" is what onFocusChanged and onLessonClicked read later, and
     * setMultiSelect keeps the callback in step with the switch.
     */
    private void setPagingMode(boolean paging) {
        if (null != confirmButton && null != finishButton) {
            confirmButton.setVisibility(paging ? View.VISIBLE : View.GONE);
            finishButton.setVisibility(paging ? View.GONE : View.VISIBLE);
        }
        callback.setMultiSelect(paging);
        AppBootstrap.kidsSetting.saveByKey("isPaging", paging);
    }

    /**
     * The checks run in order: task support, then lock state, then the paging restriction. A
     * locked lesson opens through showLessonMenu instead of being selected.
     */
    private boolean onLessonClicked(final int index, final SSimpleLesson lesson) {
        if (!checkTaskSupport(lesson)) {
            return false;
        }

        if (lesson.isLock) {
            showLessonMenu(lesson);
            return false;
        }

        // Stamps the fragment's book type on the lesson before the callback sees it.
        lesson.bookType = bookType;

        // With paging on, a lesson that has video or audio but no photo, or that has a link, is
        // rejected with a toast.
        if (isPaging && AppBootstrap.kidsSetting.getBooleanValueByKey("isPaging") && ((!lesson.hasPhoto && (lesson.hasVideo || lesson.hasAudio)) || lesson.hasLink)) {
            ToastUtils.showResToast(getContext2(), R.string.page_lesson_unsupported_message);
            return false;
        }

        // Share multi-select: the lesson is added to the map only after both onLessonSelected and
        // onLessonSelectChanged succeed, and this path never removes it.
        if (shareChecker != null && shareChecker.isMultiSelect()) {
            showType = eShowType.eShare;

            callback.onLessonSelected(lesson, bookIndex + index, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        callback.onLessonSelectChanged(lesson, SelectType.Def, bookIndex + index, 1, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success1) {
                                if (success1) {
                                    if (!selectedLessons.containsKey(lesson.getID())) {
                                        selectedLessons.put(lesson.getID(), lesson);
                                    }
                                    listView.notifyChanged();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            callback.onLessonSelected(lesson, bookIndex + index, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        // A loading callback toggles the lesson in place; otherwise selectLesson
                        // finishes the activity on success.
                        if (callback.isLoading()) {
                            toggleLesson(lesson, bookIndex + index);
                        } else {
                            selectLesson(lesson, bookIndex + index);
                        }
                    }
                }
            });
        }
        return false;
    }

    /**
     * 查检当前任务是否支持选择课
     */
    private boolean checkTaskSupport(SSimpleLesson lesson) {
        if (taskType != null && PaidBookTypeConstant.isAttainmentType(lesson.paidBookType)) {
            switch (taskType) {
                case read:
                    if (lesson.hasAudio) {
                        showLongToastRes(R.string.message_tst_this_type_does_not_support_read);
                        return false;
                    }
                    break;
                case record:
                    if (lesson.hasAudio) {
                        showLongToastRes(R.string.message_tst_this_type_does_not_support_recording);
                        return false;
                    }
            }
        }

        return true;
    }

    /**
     * Opens the lesson through PaidBookLauncher and, on success, refreshes the list without losing
     * the scroll position so its lock state can redraw.
     */
    private void showLessonMenu(final SSimpleLesson lesson) {
        PaidBookLauncher.openLesson(activity, lesson, activeOrigin, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    listView.refreshKeepPosition();
                }
            }
        });
    }


    /**
     * Counts the true flags: any two or all three return true, and zero or one returns false.
     */
    private boolean hasMultipleFeatures(boolean hasPhoto, boolean hasVideo, boolean hasExam) {
        int i = 0;
        if (hasPhoto) {
            i++;
        }

        if (hasVideo) {
            i++;
        }

        if (hasExam) {
            i++;
        }

        return i > 1;
    }

    /**
     * The result of onLessonSelectChanged picks the next step. Success finishes with the
     * callback's result, and failure opens the pages selector for the homework selection.
     */
    void doSelectLesson(final SSimpleLesson lesson, final SelectType selectType, final int index) {

        callback.onLessonSelectChanged(lesson, selectType, index, 1, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    finishWithResult();
                } else {
                    LinkedHashMap<String, SSimpleLesson> selectLessons = homeworkParameter.getSelectLessons();
                    openPagesSelector(selectLessons);
                }
            }
        });
    }

    public boolean isSelectionEmpty() {
        if (selectedLessons.isEmpty()) { return true; }
        return false;
    }

    public void setListener(SelectLessonSubview2.SelectionStateListener listener) {
        this.listener = listener;
    }

    public void selectLesson(SSimpleLesson lesson, int index) {
        doSelectLesson(lesson, SelectType.Def, index);
    }


    /**
     * The callback is told through onLessonAdded on both add and remove, and the map entry is
     * flipped before the list redraws.
     */
    private void toggleLesson(SSimpleLesson lesson, int index) {
        callback.onLessonAdded(lesson, index);
        if (selectedLessons.containsKey(lesson.getID())) {
            selectedLessons.remove(lesson.getID());
        } else {
            selectedLessons.put(lesson.getID(), lesson);
        }
        listView.notifyChanged();
    }

    /**
     * Only stores the arguments; nothing is built until onRootViewReady runs.
     */
    public SelectLessonListFragment(BaseActivity context, eBookType bookType, String bookId, int index, eVoiceAssessType assessType, eShowSelectType selectType, eActiveOrigin activeOrigin, LessonCallback callback, ShareCallback shareChecker, eTaskType taskType) {
        super(context);
        this.bookId = bookId;
        this.callback = callback;
        this.bookIndex = index;
        this.selectType = selectType;
        this.assessType = assessType;
        this.shareChecker = shareChecker;
        this.activeOrigin = activeOrigin;
        this.bookType = bookType;
        this.taskType = taskType;
    }

}
