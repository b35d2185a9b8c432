/*
 * Shows a paged, searchable list of papers that the user picks from, then hands the pick back to
 * the caller. The constructor sets one of three modes: a PaperCallback, a LessonCallback, or
 * neither, in which case the picks go out as opuses on the app event bus and the activity
 * finishes. onRootViewReady builds the buttons, the list or grid, the empty state and the tap
 * handler, then requests the first page. loadPage chooses a service query from agcType and
 * ownedOnly, and createCellView with bindCell draws each row. The selection lives in
 * selectedPapers, keyed by contentId; taps change it and bindCell reads it to choose each row's
 * send icon.
 */
package app.select;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import app.footer.FooterBar;
import app.helper.NickNameDisplay;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.BookCell2;
import app.ui.cell.MusicCourseCell;
import app.ui.fragment.SearchListFragment;
import app.version.VersionSwitch;
import app.obvarex.PaperSelectFragment;
import app.data.NamedList;
import app.callbacks2.LessonCallback;
import app.callbacks2.PaperCallback;
import app.callbacks2.ShareCallback;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import review.EventCodes;
import ui.cell.ItemSelectListener;
import ui.header.LegacyHeaderToolbar;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import ui.subview.SubviewCollection;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.CoursewareSelectList;
import com.quanevan.tyty.inst.ui.select.media.SelectContentActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tracking.ClickTracker;

/**
 * The page is given to pagingList as both its loader and its cell renderer, so page requests and
 * row drawing come back into loadPage, createCellView and bindCell.
 */
public class PaperPickerPage extends SearchListFragment implements PagedLoader<Paper>, CellRenderer<Paper> {

    /**
     * Set only by the first constructor, and the other constructors set only lessonCallback, so at
     * most one of the two is non-null.
     */
    private PaperCallback callbackOwner;
    /**
     * Set by the lesson constructors; if it is passed as null, the page runs in the plain mode
     * that submits over the event bus.
     */
    private LessonCallback lessonCallback;
    /**
     * Only isMultiSelect is read; when true, taps add lessons without toggling them off, and rows
     * use a different selected icon rule.
     */
    private ShareCallback teacherInfo;
    /**
     * openLessonPicker pushes a courseware group's lesson list onto this; the first constructor
     * leaves it null.
     */
    private SubviewCollection pickerLauncher;
    /**
     * In plain mode, true makes taps toggle a paper and keeps the confirm button; false makes a
     * single tap select and submit at once.
     */
    private boolean singleSelect;
    /**
     * When true, no header, footer or buttons are built, and a landscape grid gets five columns.
     */
    private boolean gridMode;
    /**
     * Not reassigned in this class; it is sent alongside the opus list in submitSelected.
     */
    private String pageToken = "0";
    /**
     * Null in the lesson constructors; null selects BookCell2 rows and the listMyPapers query, and
     * any value selects MusicCourseCell rows.
     */
    private eAgcType agcType;
    /**
     * With agcType set, true queries listMyPapers instead of listInstPapers; it is also passed on
     * to the group lesson picker.
     */
    private boolean ownedOnly;
    /**
     * Read only when binding MusicCourseCell rows: when true, groups and folders keep their share
     * button.
     */
    private boolean showGroupsAndFolders;
    /**
     * Created in onRootViewReady, so anything that uses it must run after the root view is ready.
     */
    private PagedListView<Paper, ? extends AbsListView> pagingList;
    /**
     * Insertion order is kept so collectOpuses emits opuses in the order they were picked, and
     * keying by contentId holds each paper at most once.
     */
    private Map<String, Paper> selectedPapers = new LinkedHashMap<>();
    /**
     * Name filter passed to every service query; each change is followed by resetAndLoad so the
     * list is fetched again from the start.
     */
    private String searchName;
    /**
     * True while a search started from onEditButtonClick is active; the agcType-null query then
     * marks the list's checked state after each page.
     */
    private boolean editMode;
    /**
     * Search button that exists only in the landscape, non-compact, non-grid header; otherwise it
     * stays null and onNameButtonClick is not wired.
     */
    private ColorFiltButton actionButton = null;
    /**
     * Optional; after each toggle it is told whether the selection is non-empty.
     */
    private sharing.ListCallback<Paper> selectListener;

    /**
     * Paper-callback mode: taps go through callbackOwner, and the result intent is set with code
     * 1003.
     */
    public PaperPickerPage(BaseActivity context, PaperCallback callbackOwner, boolean singleSelect, boolean gridMode, eAgcType agcType, boolean ownedOnly, boolean showGroupsAndFolders) {
        super(context);
        this.callbackOwner = callbackOwner;
        this.singleSelect = singleSelect;
        this.gridMode = gridMode;
        this.agcType = agcType;
        this.ownedOnly = ownedOnly;
        this.showGroupsAndFolders = showGroupsAndFolders;
    }

    /**
     * Lesson mode: agcType stays null, so rows use BookCell2 and papers come from listMyPapers in
     * the category PaperSelectFragment gives.
     */
    public PaperPickerPage(BaseActivity context, boolean singleSelect, boolean gridMode, ShareCallback teacherInfo, LessonCallback lessonCallback, SubviewCollection pickerLauncher) {
        super(context);
        this.lessonCallback = lessonCallback;
        this.teacherInfo = teacherInfo;
        this.pickerLauncher = pickerLauncher;

        this.singleSelect = singleSelect;
        this.gridMode = gridMode;
    }

    /**
     * Same as the lesson-mode constructor above, except that portraitOption is also passed to the
     * base fragment.
     */
    public PaperPickerPage(BaseActivity context, boolean singleSelect, boolean gridMode, ShareCallback teacherInfo, LessonCallback lessonCallback, SubviewCollection pickerLauncher, boolean portraitOption) {
        super(context, portraitOption);
        this.lessonCallback = lessonCallback;
        this.teacherInfo = teacherInfo;
        this.pickerLauncher = pickerLauncher;

        this.singleSelect = singleSelect;
        this.gridMode = gridMode;
    }

    /**
     * Lets the active callback fill an empty intent and sets it as the activity result. It then
     * starts the class named by the from_activity_name and from_live_type extras of the launching
     * intent, passing that same intent. With neither callback set, the intent stays empty and no
     * result is set.
     */
    private void finishWithResult() {
        final Intent intent = new Intent();
        if (callbackOwner != null) {
            callbackOwner.onIntentResult(intent);
            getContext2().setResult(1003, intent);
        } else if (lessonCallback != null) {
            lessonCallback.onIntentResult(intent);
            getContext2().setResult(Activity.RESULT_OK, intent);
        }

        if (getContext2() != null) {
            String stringExtra = getContext2().getIntent().getStringExtra("from_activity_name");

            SelectContentActivity_H.startClassByName(getContext2(),
                    getContext2().getIntent().getStringExtra("from_live_type"),
                    stringExtra, intent);
        }
    }

    private void submitSelected(Map<String, Paper> terms) {
        // The event is posted before finish, so listeners receive the opuses while the picker
        // closes.
        AppBootstrap.appRuntime.eventBus.post(EventCodes.opusSelected, new NamedList<>(pageToken, collectOpuses(terms)));
        getContext2().finish();
    }

    private List<SOpus> collectOpuses(Map<String, Paper> terms) {
        List<SOpus> opuses = new ArrayList<>();

        for (String key : terms.keySet()) {
            Paper selectedItem = terms.get(key);

            // Null values are skipped, so the list can be shorter than the map.
            if (selectedItem != null) {
                opuses.add(selectedItem.tOpus());
            }
        }

        return opuses;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // In grid mode no confirm or search button exists, so refreshButtonText and the search
        // toggle are never set up.
        if (!gridMode) {
            LegacyHeaderToolbar headerBar = new LegacyHeaderToolbar(getContext2(), SkinUtils.getString(R.string.title_xznr), compactMode);
            // In compact mode the header is built but not added, and in landscape it gets no
            // buttons.
            if (!compactMode) {
                addHeaderView(headerBar);
            }

            ColorFiltButton confirmButton = null;

            // Portrait puts only the confirm button, in a footer; landscape puts confirm and
            // search in the header.
            if (AppBootstrap.isPortraitApp()) {
                FooterBar fbar = new FooterBar();
                addFbrBottomView(fbar);
                confirmButton = fbar.addTextButton(SkinUtils.getString(R.string.button_w_cheng));
            } else if (!compactMode) {
                confirmButton = headerBar.addTextButton(R.string.button_w_cheng);
                actionButton = headerBar.addTextButton(R.string.button_s_suo);
            }


            if (confirmButton != null) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        onConfirmClick();
                    }
                });

                // Runs only once, so the button's visibility reflects the callback state at build
                // time.
                refreshButtonText(confirmButton);
            }

            if (actionButton != null) {
                actionButton.setOnClickListener(v -> PaperPickerPage.this.onNameButtonClick(v));
            }
        }

        // Portrait always gets a list and landscape always gets a grid; gridMode only sets the
        // grid's column count.
        PullToRefreshAdapterViewBase<? extends  AbsListView> listView = this.createContentView2(AppBootstrap.isPortraitApp() ?
                iRightBaseViewListener.eContentStyle.ePullToRefreshList
                :iRightBaseViewListener.eContentStyle.ePullToRefreshGrid
        );
        if (!AppBootstrap.isPortraitApp() && gridMode && listView instanceof PullToRefreshGridView) {
            ((PullToRefreshGridView) listView).getRefreshableView().setNumColumns(5);
        }

        // Pages hold 20 rows.
        pagingList = new PagedListView<>(getContext2(), this, this, listView, 20);

        // The empty-state text depends on agcType: music scores and tutorials share a header but
        // use different tips, and with no type the teacher-share header shows with an empty
        // description.
        if (agcType != null) {
            switch (agcType) {
                case music_score:
                    pagingList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_music_score),
                            SkinUtils.getString(R.string.nodata_message_content_no_music_score_tips));
                    break;
                case tutorial:
                    pagingList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_music_score),
                            SkinUtils.getString(R.string.nodata_message_content_no_music_course_tips));
                    break;
            }
        } else {
            pagingList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, EmptyStateMessages.noTeacherShareHeader(), "");
        }

        // Each branch of this handler returns false.
        pagingList.setItemSelectListener(new ItemSelectListener<Paper>() {
            @Override
            public boolean onItemSelected(int position, final Paper paper) {
                // Paper mode: the save must be confirmed first. If the owner then reports busy,
                // the tap toggles the selection; otherwise the paper is submitted and the page
                // finishes.
                if (callbackOwner != null) {
                    callbackOwner.onPaperSave(paper, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isOK) {
                            if (isOK) {
                                if (callbackOwner.isPaperBusy()) {
                                    toggleSelectWithCallback(paper);
                                } else {
                                    acceptPaper(paper);
                                }
                            }
                        }
                    });
                } else if (lessonCallback != null) {
                    // In lesson and plain mode, a courseware group opens its own lesson list
                    // instead of being selected; paper mode does not make this check.
                    if (paper.isCoursewareGroup()) {
                        openLessonPicker(paper);
                        return false;
                    }

                    // Multi-select: once both callbacks accept, the paper is added, and this path
                    // never removes it, so a second tap leaves it selected.
                    if (teacherInfo != null && teacherInfo.isMultiSelect()) {
                        lessonCallback.onLessonSelected(paper.toAgcSimpleLesson(), position, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isOK) {
                                if (isOK) {
                                    lessonCallback.onLessonSelectChanged(paper.toAgcSimpleLesson(), SelectType.Def, 0, 1, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean isOK) {
                                            if (isOK) {
                                                if (!selectedPapers.containsKey(paper.contentId)) {
                                                    selectedPapers.put(paper.contentId, paper);
                                                }
                                                // Redraws the cells so the send icons match the
                                                // new selection.
                                                pagingList.notifyDataChanged();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        lessonCallback.onLessonSelected(paper.toAgcSimpleLesson(), position, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isOK) {
                                if (isOK) {
                                    // Same busy test as in paper mode, here using isLoading.
                                    if (lessonCallback.isLoading()) {
                                        toggleSelectWithCallback(paper);
                                    } else {
                                        acceptPaper(paper);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    if (paper.isCoursewareGroup()) {
                        openLessonPicker(paper);
                        return false;
                    }

                    // Plain mode: with singleSelect true, taps toggle papers until confirm is
                    // pressed; with false, the tapped paper is submitted immediately.
                    if (singleSelect) {
                        toggleSelect(paper);
                    } else {
                        selectAndSubmit(paper);
                    }
                }
                return false;
            }
        });

        // Starts the first page load once the handler is in place.
        pagingList.loadNextPage();
    }

    /**
     * With no active name it prompts for one and reloads filtered; with a name active it clears
     * the name and reloads. The button text shows which action the next tap takes.
     */
    private void onNameButtonClick(View view) {
        ClickTracker.onClick(view);
        if (TextUtils.isEmpty(this.searchName)) {
            InputDialog dlg = new InputDialog(
                    this.getContext2(),
                    SkinUtils.getString(R.string.button_s_suo),
                    "",
                    SkinUtils.getString(R.string.description_please_input_content_name),
                    new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String content) {
                            // Any confirmed text is accepted here, with no empty check as in
                            // onEditButtonClick.
                            searchName = content;
                            actionButton.setText(SkinUtils.getString(R.string.button_q_xiao));
                            pagingList.resetAndLoad();
                        }
                    });
            dlg.show();
        } else {
            this.searchName = null;
            actionButton.setText(SkinUtils.getString(R.string.button_s_suo));
            this.pagingList.resetAndLoad();
        }
    }

    /**
     * Toggles like toggleSelect but also notifies whichever callback is set. The callback is
     * called the same way whether the paper was added or removed.
     */
    private void toggleSelectWithCallback(Paper paper) {
        if(selectedPapers.containsKey(paper.contentId)) {
            selectedPapers.remove(paper.contentId);
        } else {
            selectedPapers.put(paper.contentId, paper);
        }

        if (callbackOwner != null) {
            callbackOwner.onPaperLoaded(paper);
        }

        if (lessonCallback != null) {
            lessonCallback.onLessonAdded(paper.toAgcSimpleLesson(), 0);
        }

        // Redraws so each row's send icon follows selectedPapers.
        pagingList.notifyDataChanged();

        if (selectListener != null) {
            // For example, removing the last paper reports false and adding the first reports
            // true.
            selectListener.onLoaded(selectedPapers.size() > 0 ? true : false, null);
        }
    }

    private void toggleSelect(Paper paper) {
        if(selectedPapers.containsKey(paper.contentId)) {
            selectedPapers.remove(paper.contentId);
        } else {
            selectedPapers.put(paper.contentId, paper);
        }

        pagingList.notifyDataChanged();

        if (selectListener != null) {
            selectListener.onLoaded(selectedPapers.size() > 0 ? true : false, null);
        }
    }

    /**
     * Adds the paper to whatever is already in the map, then submits the whole map.
     */
    private void selectAndSubmit(Paper paper) {
        selectedPapers.put(paper.contentId, paper);
        submitSelected(selectedPapers);
    }

    /**
     * Search toggle for a button owned by the caller. The first tap prompts for a name and rejects
     * empty input with a toast. The next tap restores the search style, sets the name to empty and
     * reloads.
     */
    public void onEditButtonClick(final ColorFiltButton button) {
        if(button == null) {
            return;
        }
        if(this.editMode) {
            LiveContentSubview.styleSearchButton(button, compactMode);
            this.searchName = "";
            this.editMode = false;
            this.pagingList.resetAndLoad();
        } else {
            InputDialog dlg = new InputDialog(
                    this.getContext2(),
                    SkinUtils.getString(R.string.button_s_suo),
                    "",
                    SkinUtils.getString(R.string.description_qsrkbmc),
                    new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String content) {
                            if(TextUtils.isEmpty(content)) {
                                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.description_qsrkbmc), Toast.LENGTH_SHORT).show();
                            } else {
                                editMode = true;
                                searchName = content;
                                LiveContentSubview.styleCancelButton(button, compactMode);
                                pagingList.resetAndLoad();
                            }
                        }
                    });
            dlg.show();
        }
    }

    /**
     * With a callback set, that callback fills the result intent; otherwise the current selection,
     * even an empty one, goes out on the event bus.
     */
    public void onConfirmClick() {
        if (callbackOwner != null || lessonCallback != null) {
            finishWithResult();
        } else {
            submitSelected(this.selectedPapers);
        }
    }

    // Opens the lessons inside a courseware group.
    private void openLessonPicker(Paper selectedPaper) {
        // With no lessonCallback, the group list receives true for the flag that would otherwise
        // come from lessonCallback.isLoading().
        CoursewareSelectList lessonPicker = new CoursewareSelectList(
                getContext2(),
                selectedPaper.contentId,
                selectedPaper.title,
                lessonCallback == null ? true : lessonCallback.isLoading(),
                compactMode,
                teacherInfo,
                lessonCallback,
                pickerLauncher,
                ownedOnly);
        pickerLauncher.pushSubview(lessonPicker);
    }

    /**
     * The button is tied to the flags under which taps toggle rather than submit: owner busy,
     * lesson loading, or singleSelect in plain mode.
     */
    private void refreshButtonText(ColorFiltButton confirmButton) {
        if (callbackOwner != null) {
            setViewShown(confirmButton, callbackOwner.isPaperBusy());
        } else if (lessonCallback != null) {
            setViewShown(confirmButton, lessonCallback.isLoading());
        } else {
            setViewShown(confirmButton, singleSelect);
        }
    }

    /**
     * Submits one paper through the active callback and finishes with the result only if the
     * callback reports success; in plain mode it does nothing.
     */
    public void acceptPaper(Paper paper) {
        if (callbackOwner != null) {
            callbackOwner.onPaperSubmit(paper, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isOK) {
                    if (isOK) {
                        finishWithResult();
                    }
                }
            });
        } else if (lessonCallback != null) {
            lessonCallback.onLessonSelectChanged(paper.toAgcSimpleLesson(), SelectType.Def, 0, 1, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isOK) {
                    if (isOK) {
                        finishWithResult();
                    }
                }
            });
        }
    }

    /**
     * The query is chosen as follows: a music_score or tutorial agcType sets the category, and
     * ownedOnly chooses the user's own papers over the institution's. A null agcType lists the
     * user's own papers in PaperSelectFragment's category. Each service reply passes either papers
     * or an error result to listCallback.
     */
    @Override
    public void loadPage(int start, int size, final ListCallback<Paper> listCallback) {
        if (agcType != null){
            switch (agcType){
                case music_score:
                    if(ownedOnly){
                        ServiceRegistry.lessonService.listMyPapers(start, size, searchName, eCategoryType.music_inst_all, new ServiceCallback<PapersResponse>() {
                            @Override
                            public void onResult(PapersResponse papersResponse, Exception e) {
                                // On success the papers are passed with no error; otherwise null
                                // papers are passed with a ServiceResult holding the response and
                                // the exception.
                                if (ErrorHandler.handleErrorWithMessage(getContext2(), papersResponse, e, SkinUtils.getString(R.string.message_tst_get_create_product))) {
                                    listCallback.onDataLoaded(papersResponse.papers, null);
                                } else {
                                    listCallback.onDataLoaded(null, new ServiceResult(papersResponse, e));
                                }
                            }
                        });
                    }else{
                        ServiceRegistry.lessonService.listInstPapers(start, size, searchName, eCategoryType.music_inst_all, new ServiceCallback<PapersResponse>() {
                            @Override
                            public void onResult(final PapersResponse papersResponse, Exception e) {
                                // Institution queries use the activity-level error handler, and on
                                // failure wrap only the exception.
                                if (ErrorHandler.handleErrorInActivity(papersResponse, e, SkinUtils.getString(R.string.description_hqkj))) {
                                    listCallback.onDataLoaded(papersResponse.papers, null);
                                } else {
                                    listCallback.onDataLoaded(null, new ServiceResult(e));
                                }
                            }
                        });
                    }
                    break;

                case tutorial:
                    if(ownedOnly) {
                        ServiceRegistry.lessonService.listMyPapers(start, size, searchName, eCategoryType.courseware_inst_all, new ServiceCallback<PapersResponse>() {
                            @Override
                            public void onResult(PapersResponse papersResponse, Exception e) {
                                if (ErrorHandler.handleErrorWithMessage(getContext2(), papersResponse, e, SkinUtils.getString(R.string.message_tst_get_create_product))) {
                                    listCallback.onDataLoaded(papersResponse.papers, null);
                                } else {
                                    listCallback.onDataLoaded(null, new ServiceResult(papersResponse, e));
                                }
                            }
                        });
                    }else{
                        ServiceRegistry.lessonService.listInstPapers(start, size, searchName, eCategoryType.courseware_inst_all, new ServiceCallback<PapersResponse>() {
                            @Override
                            public void onResult(final PapersResponse papersResponse, Exception e) {
                                if (ErrorHandler.handleErrorInActivity(papersResponse, e, SkinUtils.getString(R.string.description_hqkj))) {
                                    listCallback.onDataLoaded(papersResponse.papers, null);
                                } else {
                                    listCallback.onDataLoaded(null, new ServiceResult(e));
                                }
                            }
                        });
                    }
                    break;
            }
        } else {
            ServiceRegistry.lessonService.listMyPapers(start, size, searchName, PaperSelectFragment.getCategoryType(), new ServiceCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse papersResponse, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), papersResponse, e, SkinUtils.getString(R.string.message_tst_get_create_product))) {
                        listCallback.onDataLoaded(papersResponse.papers, null);
                    } else {
                        listCallback.onDataLoaded(null, new ServiceResult(papersResponse, e));
                    }
                    // Only this branch does this, and only after the page has been delivered.
                    if(editMode) {
                        pagingList.setStateChecked(true);
                    }
                }
            });
        }
    }

    /**
     * Must agree with createCellView, because bindCell dispatches on the view tag's type.
     */
    @Override
    public Class<?> getCellClass() {
        if (agcType == null) {
            return BookCell2.class;
        }

        return MusicCourseCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Uses the same agcType test as getCellClass.
        if (agcType == null) {
            return BookCell2.inflateLayout(getLayoutInflater2(), parent, compactMode);
        } else {
            MusicCourseCell musicCourseCell = new MusicCourseCell(VersionSwitch.pickIntByMode(R.drawable.ls_book_default ,R.drawable.ls_book_default_portrait));
            return musicCourseCell.createView(getLayoutInflater2(), parent);
        }
    }

    @Override
    public void bindCell(int position, View view, final Paper paper) {
        // The view's tag type decides which layout is filled, so it must match the cell created in
        // createCellView.
        if (view.getTag() instanceof BookCell2) {
            final BookCell2 bookCell2 = (BookCell2) view.getTag();

            bookCell2.bottomTitle.setText(paper.title);

            // Groups show a group image and no time; other papers show their snapshot and
            // formatted date.
            if (!paper.isCoursewareGroup()) {
                AppBootstrap.contentObserver.displayImage(paper.snapshotUrl, bookCell2.imageView, false);
                bookCell2.timeText.setText(DateUtils.dateTimeFormatter.format(paper.date));
                bookCell2.timeText.setVisibility(View.VISIBLE);
            } else {
                AppBootstrap.contentObserver.displayGroupImage(paper.snapshotUrl, bookCell2.imageView, compactMode);
                bookCell2.timeText.setVisibility(View.GONE);
            }

            // The review flag is shown only when the paper has a review.
            bookCell2.contentFlag.setVisibility(paper.hasReview() ? View.VISIBLE : View.GONE);
            SkinUtils.setText(bookCell2.contentFlag, R.string.description_ydp);

            View bookFlagIcon = bookCell2.flagIcon;
            if (bookFlagIcon != null) {
                bookFlagIcon.setVisibility(paper.isCoursewareGroup() ? View.VISIBLE : View.GONE);
            }

            if (paper.isCoursewareGroup()) {
                SkinUtils.setImageResource(bookCell2.flagIcon, VersionSwitch.pickIntByMode(R.drawable.ls_tag_coursewaregroup, R.drawable.ls_tag_coursewaregroup_portrait));
            } else if (paper.isFolder()) {
                SkinUtils.setImageResource(bookCell2.flagIcon, VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder, R.drawable.ls_tag_folder_portrait));
            }

            // Selected papers get the send icon for the current mode, and unselected papers get
            // the plain icon.
            SkinUtils.setImageResource(bookCell2.collectBtn,
                    translatedSent(paper) ? VersionSwitch.pickIntByMode(R.drawable.ls_icon_send, R.drawable.ls_icon_send_portrait) : R.drawable.ls_icon_send_n);

            boolean lessonDoing = false;
            boolean paperDoing = false;
            if (lessonCallback != null) {
                lessonDoing = lessonCallback.isLoading();
            } else if (callbackOwner != null) {
                paperDoing = callbackOwner.isPaperBusy();
            }
            // Because && binds tighter than ||, the button is hidden for groups, for folders, or
            // when nothing is busy and singleSelect is false. For example, a plain paper with
            // lessonCallback loading shows it, while the same paper in plain mode with
            // singleSelect false hides it.
            int visibilify = paper.isCoursewareGroup() || paper.isFolder() || !lessonDoing && !paperDoing && !singleSelect ? View.GONE : View.VISIBLE;
            bookCell2.collectBtn.setVisibility(visibilify);

            // Multi-select overrides the rule above: only selected papers show the button, with
            // the plus or star icon.
            if (teacherInfo != null && teacherInfo.isMultiSelect()) {
                if (translatedSent(paper)) {
                    SkinUtils.setImageResource(bookCell2.collectBtn, VersionSwitch.pickIntByMode(R.drawable.ls_plus_btn, com.quanevan.tyty.common.R.drawable.icon_corner_star));
                    bookCell2.collectBtn.setVisibility(View.VISIBLE);
                } else {
                    bookCell2.collectBtn.setVisibility(View.GONE);
                }
            }
            // authorText may be absent from the layout, so it is checked before use.
            if (bookCell2.authorText != null) {
                if (paper.shareUser != null) {
                    String authorText = SkinUtils.getString(R.string.description_bzr_stx)
                                + NickNameDisplay.userDisplayName(paper.shareUser);
                    bookCell2.authorText.setText(authorText);
                    bookCell2.authorText.setVisibility(View.VISIBLE);
                } else {
                    bookCell2.authorText.setVisibility(View.GONE);
                }
            }
        } else if (view.getTag() instanceof MusicCourseCell) {
            MusicCourseCell musicCourseCell = (MusicCourseCell) view.getTag();

            musicCourseCell.titleDesc.setText(paper.title);
            if (paper.isCoursewareGroup()) {
                AppBootstrap.contentObserver.displayGroupImage(paper.snapshotUrl, musicCourseCell.cover, compactMode);
                // The group label image depends on agcType: a collection tag for music scores and
                // an anthology tag for tutorials.
                if (agcType != null) {
                    switch (agcType) {
                        case music_score:
                            musicCourseCell.label.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_tag_collection));
                            break;

                        case tutorial:
                            musicCourseCell.label.setImageDrawable(SkinUtils.getDrawable(VersionSwitch.pickIntByMode(R.drawable.ls_tag_course_anthology, R.drawable.ls_tag_course_anthology_portrait)));
                            break;
                    }
                }

                setViewShown(musicCourseCell.label, true);
            } else {
                setViewShown(musicCourseCell.label, false);
                AppBootstrap.contentObserver.displayImage(paper.snapshotUrl, musicCourseCell.cover, false);
                // Non-group rows show an uploader line built from paper.user's nickname; group
                // rows do not set titleBottom.
                musicCourseCell.titleBottom.setText(String.format(SkinUtils.getString(R.string.description_upload_music_or_course), paper.user.nickname));
            }
            // The flag is shown only for papers whose content type is AgcShow.
            boolean isVideo = paper.contentType == eContentType.AgcShow;
            setViewShown(musicCourseCell.flag, isVideo);

            SkinUtils.setImageResource(musicCourseCell.shareBtn,
                    translatedSent(paper) ? VersionSwitch.pickIntByMode(R.drawable.ls_icon_send, R.drawable.ls_icon_send_portrait) : R.drawable.ls_icon_send_n);

            boolean lessonDoing = false;
            boolean paperDoing = false;
            if (lessonCallback != null) {
                lessonDoing = lessonCallback.isLoading();
            } else if (callbackOwner != null) {
                paperDoing = callbackOwner.isPaperBusy();
            }

            // Unlike the BookCell2 rule, groups and folders keep the button when
            // showGroupsAndFolders is true. For example, a group with showGroupsAndFolders true
            // and lessonCallback loading gets VISIBLE.
            int visibilify = paper.isCoursewareGroup() && !showGroupsAndFolders || paper.isFolder() && !showGroupsAndFolders || !lessonDoing && !paperDoing && !singleSelect ? View.GONE : View.VISIBLE;
            musicCourseCell.shareBtn.setVisibility(visibilify);

            // Multi-select override for this layout; selected rows get the send icon rather than
            // the plus icon.
            if (teacherInfo != null && teacherInfo.isMultiSelect()) {
                if (translatedSent(paper)) {
                    SkinUtils.setImageResource(musicCourseCell.shareBtn, VersionSwitch.pickIntByMode(R.drawable.ls_icon_send, R.drawable.ls_icon_send_portrait));
                    musicCourseCell.shareBtn.setVisibility(View.VISIBLE);
                } else {
                    musicCourseCell.shareBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean isVisible) {

    }

    private boolean translatedSent(Paper paper) {
        // whether the paper is currently selected
        return selectedPapers.containsKey(paper.contentId);
    }

    /**
     * The listener is read only when the selection changes, so it can be set before or after the
     * view is built.
     */
    public void setSelectListener(sharing.ListCallback<Paper> selectListener) {
        this.selectListener = selectListener;
    }
}
