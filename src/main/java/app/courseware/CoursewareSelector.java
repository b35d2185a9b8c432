/*
 * Shows a paged grid of a user's coursewares in a side panel, loading each page from lessonService
 * and drawing each item with a BookCell2. The fragment is both the page loader and the cell
 * renderer for the PagedListView built in onRootViewReady, which also sets empty states, an
 * optional create header cell and the tap handler. What a tap does, and which buttons a cell
 * shows, depends on showType: normal mode shares, opens or reviews; share and move modes toggle a
 * selection; delete mode asks to delete. A keyword from the search bar or the filter dialog goes
 * with every page request, and changing it reloads from the first page. pullList is null before
 * the root view is ready and after release2, so most entry points check it first.
 */
package app.courseware;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import sharing.ListCallback;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.ui.cell.BookCell2;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.callbacks2.ShareCallback;
import app.courseware2.CoursewareManager;
import app.bookopen.BookOpener;
import app.version.VersionSwitch;

import callback.BooleanFinishListener;

import resource.SkinUtils;
import tracking.ClickTracker;
import ui.listener.ChatStateListener;
import ui.cell.ItemSelectListener;
import ui.paging.AddHeaderCell;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

public class CoursewareSelector extends RightBaseFragment2 implements PagedLoader<SCoursewares>, CellRenderer<SCoursewares> {

    /**
     * Names the holder type for cells; bindCell only fills views whose tag is an instance of this
     * same class.
     */
    @Override
    public Class<?> getCellClass() {
        return BookCell2.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell2.inflateLayout(getLayoutInflater2(), parent, compactMode);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {}

    /**
     * Requests one page with the current keyword, which is null when no search or filter is set,
     * and hands the list view either the page's coursewares or a ServiceResult built from the
     * exception.
     */
    @Override
    public void loadPage(int index, int pageSize, app.session.ListCallback<SCoursewares> callback) {
        ServiceRegistry.lessonService.listCoursewares(userId, keyword, index, pageSize, new ServiceCallback<CoursewareListResponse>() {
            @Override
            public void onResult(CoursewareListResponse r, Exception e) {
                if (ResponseChecker.handleResponse(getContext2(), r, e, "", false, true)) {
                    callback.onDataLoaded(r.coursewares, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(e));
                }

                // Runs after every page, whether it loaded or failed, so the list state is marked
                // checked again while the dialog filter is on.
                if (filterActive && pullList != null)
                    pullList.setStateChecked(true);
            }
        });
    }

    /**
     * Fills a recycled cell from its BookCell2 tag; a view without that tag is left as it was.
     */
    @Override
    public void bindCell(int position, View v, SCoursewares t) {
        if (v.getTag() instanceof BookCell2) {
            BookCell2 bv = (BookCell2) v.getTag();

            AppBootstrap.contentObserver.displayImage(t.snapshotUrl, bv.imageView, false);
            bv.bottomTitle.setText(t.title);

            bv.timeText.setText(DateUtils.dateTimeFormatter.format(t.date));

            // The flag icon appears only for courseware groups, and VersionSwitch picks which of
            // the two drawables it uses.
            setViewShown(bv.flagIcon, t.isCoursewareGroup());
            SkinUtils.setImageResource(bv.flagIcon, VersionSwitch.pickIntByMode(R.drawable.ls_tag_coursewaregroup, R.drawable.ls_tag_coursewaregroup_portrait));

            // The delete button shows only in delete mode, and the send button only in share or
            // move mode, drawn as selected when isSelected finds the item's contentId.
            bv.deleteBtn.setVisibility((showType == eShowType.eDelete) ? View.VISIBLE : View.GONE);
            bv.collectBtn.setVisibility((showType == eShowType.eShare || eShowType.eMove == showType) ? View.VISIBLE : View.GONE);
            SkinUtils.setImageResource(bv.collectBtn, isSelected(t) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);

            if (showType == eShowType.eNormal) {
                if(player!=null && player.isMultiSelect()){
                    if(sharedItems.contains(t)){
                        setViewBackground(bv.collectBtn, R.drawable.ls_icon_send);
                        bv.collectBtn.setVisibility(View.VISIBLE);
                    }
                    else {
                        bv.collectBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Returns to normal mode and clears the selection without notifying selectionListener;
     * setShowType then refreshes the cells if the list exists.
     */
    @Override
    public void onLayoutReady() {
        showType = eShowType.eNormal;
        if (selectedItems != null)
            selectedItems.clear();

        setShowType(showType);
    }

    /**
     * Reloads from the first page; does nothing before the grid is built or after release2.
     */
    public void refreshList() {
        if (pullList != null)
            pullList.resetAndLoad();
    }

    @Override
    public void release2() {
        // Dropping pullList after onReady turns later refreshList, setShowType and pending-task
        // refreshes into no-ops.
        super.release2();
        if (pullList != null) {
            pullList.onReady();
            pullList = null;
        }
    }

    /**
     * Removes the dialog filter, puts the button label back and reloads the list without a
     * keyword.
     */
    public void clearFilter(ColorFiltButton filterButton) {
        keyword = null;
        filterActive = false;
        if (filterButton != null) {
            SkinUtils.setText(filterButton, R.string.button_s_suo);
            filterButton.updateColorFilter();
        }
        refreshList();
    }

    private String userId;
    /**
     * Only read when no ShareCallback is set: chooses the review activity over plain opening.
     */
    private boolean reviewable = false;
    private eShowType showType = eShowType.eNormal;
    /**
     * Sent with every page request; null means unfiltered.
     */
    private String keyword;
    /**
     * True only between a confirmed filter dialog and clearFilter, so showFilterDialog either
     * opens the dialog or clears the filter.
     */
    private boolean filterActive;
    private String filterUrl;
    private PagedListView<SCoursewares, GridView> pullList;
    private ListCallback<SCoursewares> selectionListener;
    /**
     * Selection made in share or move mode, matched by contentId in isSelected.
     */
    private List<SCoursewares> selectedItems = new ArrayList<>();
    /**
     * Set only by the second constructor; when present, normal-mode taps go to sharing instead of
     * opening.
     */
    private ShareCallback player;
    private ChatStateListener controller;
    /**
     * Items whose share succeeded in multi-select mode, with no duplicates added; bindCell marks
     * them.
     */
    public List<SCoursewares> sharedItems = new ArrayList<SCoursewares>();
    /**
     * When true, the grid gets a create header cell and the creation empty states.
     */
    private boolean createMode;
    // Five grid columns instead of four
    private boolean wideLayout;


    /**
     * Leaves player and controller null, so normal-mode taps open or review the item, and
     * wideLayout is turned on.
     */
    public CoursewareSelector(BaseActivity activity, String userId, boolean isReviewable, boolean createMode) {
        super(activity);
        this.userId = userId;
        this.reviewable = isReviewable;
        this.createMode = createMode;
        wideLayout = true;
    }

    /**
     * Leaves createMode and wideLayout false, giving four columns and no create cell; the search
     * header is added only if filterUrl is not empty.
     */
    public CoursewareSelector(BaseActivity activity, String userId, String filterUrl, ShareCallback call, ChatStateListener controller) {
        super(activity);
        this.userId = userId;
        this.player = call;
        this.filterUrl = filterUrl;
        this.controller = controller;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        if (!TextUtils.isEmpty(filterUrl)) {
            buildSearchHeader();
        }

        PullToRefreshGridView pullView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pullView.getRefreshableView().setNumColumns(wideLayout ? 5 : 4);
        // Pages hold 20 items, and this fragment serves as both loader and renderer.
        pullList = new PagedListView<>(getContext2(), this, this, pullView, 20);
        if (createMode) {
            // The create cell plays a click sound, builds creation parameters whose title depends
            // on whether the user is a teacher, and opens the media source dialog.
            pullList.setItemCells(AddHeaderCell.of(R.string.title_c_zuo), new ItemSelectListener<Object>() {
                @Override
                public boolean onItemSelected(int index, Object obj) {
                    AppBootstrap.soundManager.playClickSound();
                    CreateAgcActivity.CreateNewAgcParmeter params = new CreateAgcActivity.CreateNewAgcParmeter
                            (false, userId, SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.title_czzp : R.string.title_create_product), false, null);

                    new MediaSourceDialogHelper().showSelectMediaDialog(getContext2(), params, SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.title_select_creation_work_mode_tea : R.string.title_select_creation_work_mode));
                    return false;
                }
            });
        }

        // When pending task 27 runs, the list is refreshed in place, keeping its scroll position.
        this.addPendingTask(27, (what, data) -> {
            if (pullList != null)
                pullList.refreshKeepPosition();
        });

        // Create mode picks one of three empty states, by teacher role and then by the product
        // flag; other grids show the teacher-share empty header.
        if (createMode) {
            if (AppBootstrap.userSession.isTeacher()) {
                pullList.showHomeworkEmpty(R.drawable.ls_default_works_icon, R.string.nodata_message_header_tea_no_creation_work_yet,
                        R.string.nodata_message_content_tea_no_creation_work_yet, R.string.description_create);
            }
            else {
                if (AppBootstrap.isProduct7Independent()){
                    pullList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, EmptyStateMessages.noTeacherShareHeader(), EmptyStateMessages.noCreationWorkStudentMessage(),
                            EmptyStateMessages.noCreationWorkSpanPromptMessage(), EmptyStateMessages.createDescription());
                }else {
                    pullList.showHomeworkEmpty(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_creation_work_yet,
                            R.string.nodata_message_content_stu_no_creation_work_yet, R.string.description_create);
                }
            }
        }
        else {
            pullList.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share), "");
        }

        pullList.setItemSelectListener(new ItemSelectListener<SCoursewares>() {
            @Override
            public boolean onItemSelected(int pos, SCoursewares resource) {
                switch (showType) {
                    case eNormal:
                        // With multi-select, a successful share is recorded in sharedItems and the
                        // cells are refreshed so bindCell shows the marker; single-select passes
                        // no finish listener.
                        if (player != null) {
                            if(player.isMultiSelect()){
                                player.onShareToggled(resource.toShare(), new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if(success){
                                            if(!sharedItems.contains(resource)){
                                                sharedItems.add(resource);
                                            }
                                            pullList.onRefresh();
                                        }
                                    }
                                });
                            }
                            else{
                                player.onShareToggled(resource.toShare(), null);
                            }
                        } else {
                            // Without a player, the item opens for playing with no record, or
                            // opens in review, passing true when the content type is CustomAnswer
                            // or the record type is answer.
                            if (!reviewable) {
                                BookOpener.openShareDefault(getContext2(), resource.toShare(),
                                        eLoadStoryType.noRecord, eBVShowType.Play
                                        , null, null);
                            } else {
                                CustomeHomeworkReviewActivity.startOpusReview(getContext2(), resource.toOpus(), resource.user, true,
                                        (eContentType.CustomAnswer == resource.contentType)|| resource.recordType == eRecordType.answer);
                            }
                        }
                        break;
                    case eMove:
                    case eShare:
                        // The refresh redraws the send icons so they show the new selection state.
                        CoursewareSelector.this.toggleSelection(resource);
                        pullList.onRefresh();
                        break;
                    case eDelete: //删除
                        // The list reloads from the start only when the delete is confirmed and
                        // succeeds.
                        new CoursewareManager().confirmDeleteCourseware(getContext2(), resource, success -> {
                            if (success)
                                refreshList();
                        });
                        break;
                }
                return false;
            }
        });
        // Starts the first fetch once the list, header cell and handlers are in place.
        pullList.loadNextPage();
    }

    private boolean searchPending;
    /**
     * Set only in the portrait header; onSearchSubmit and toggleKeyboard read it.
     */
    EditText searchInput;

    /**
     * The portrait layout gets a search bar whose clear action drops the keyword, empties the
     * field and reloads, plus a search button that calls controller.onStateChanged. The other
     * layout gets a text button that toggles the filter dialog and an image button that calls the
     * same controller method.
     */
    private void buildSearchHeader() {
        HeaderTitleFragment header = new HeaderTitleFragment(SkinUtils.getString(R.string.title_xznr));
        this.addHeaderView(header);

        if (AppBootstrap.isPortraitApp()) {
            searchInput = header.addDefaultSearchBar(SkinUtils.getString(R.string.description_qsrkbmc), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    searchPending = false;
                    keyword = null;
                    searchInput.setText("");
                    refreshList();
                    if (pullList != null)
                        pullList.setStateChecked(true);
                }
            });
            searchInput.setOnEditorActionListener(this::onSearchSubmit);
            header.getSearchButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    controller.onStateChanged();
                }
            });
        } else {
            ColorFiltButton filterButton;
            filterButton = header.addTextButtonWithSize(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showFilterDialog(filterButton);
                }
            });

            header.addImageButton(R.drawable.ls_close_chat_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    controller.onStateChanged();
                }
            });
        }
    }

    /**
     * Text that is empty or only whitespace shows a toast and reloads nothing; otherwise the
     * trimmed text, such as "math" from "  math ", becomes the keyword. Both paths return true, so
     * the editor action is consumed.
     */
    private boolean onSearchSubmit(TextView arg0, int arg1, KeyEvent arg2) {

        if (TextUtils.getTrimmedLength(searchInput.getText().toString()) <= 0) {
            showLongToast(SkinUtils.getString(R.string.description_qsrkbmc));
            return true;
        }

        searchInput.clearFocus();
        String inputKeyword = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(inputKeyword)) {
            keyword = inputKeyword;
            searchPending = true;
            pullList.resetAndLoad();
        }
        toggleKeyboard(false);
        return true;
    }

    /**
     * Adds the item if isSelected finds no match and removes it otherwise, then reports to the
     * listener whether anything remains selected. For example, tapping A, then B, then A leaves
     * [B] and reports true.
     */
    private void toggleSelection(final SCoursewares courseware) {
        if (selectedItems == null)
            selectedItems = new ArrayList<>();

        if (isSelected(courseware)) {
            selectedItems.remove(courseware);
        } else
            selectedItems.add(courseware);

        if (selectionListener != null)
            selectionListener.onLoaded(selectedItems.size() > 0, selectedItems);

    }

    /**
     * Hiding uses the search field's window token, and showing is tried only while the input
     * method manager reports itself active.
     */
    private void toggleKeyboard(boolean show) {
        InputMethodManager im = (InputMethodManager) getContext2().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!show) {
            im.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        } else {
            if (im.isActive()) {
                im.showSoftInput(searchInput, 0);
            }
        }
    }

    /**
     * Matching is by contentId, so a different object with the same id counts as selected; a null
     * or empty selection gives false.
     */
    private boolean isSelected(SCoursewares src) {
        if (selectedItems == null || selectedItems.size() == 0)
            return false;

        final String id = src.contentId;
        boolean isSelected = false;
        for (SCoursewares item : selectedItems) {
            if (item.contentId.equals(id))
                isSelected = true;
        }
        return isSelected;
    }

    /**
     * Before the grid exists the new type is not stored at all; afterwards it is saved and the
     * cells are redrawn with the matching buttons.
     */
    public void setShowType(eShowType type) {

        if (pullList != null) {
            this.showType = type;
            pullList.onRefresh();
        }
    }

    public eShowType getShowType() {
        return showType;
    }

    /**
     * The listener hears about every selection change made in share or move mode.
     */
    public void setSelectionListener(ListCallback<SCoursewares> listener) {
        selectionListener = listener;
    }

    /**
     * Acts as a toggle: while the filter is on, a tap clears it. Otherwise the dialog's confirmed
     * input is used as the keyword as entered, without the trimming the search bar does, and the
     * list reloads.
     */
    public void showFilterDialog(final ColorFiltButton filterButton) {
        if (filterActive) {
            clearFilter(filterButton);
        } else {
            InputDialog inputDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {

                @Override
                public void onConfirm(String input) {
                    keyword = input;
                    filterActive = true;
                    SkinUtils.setText(filterButton, R.string.button_q_xiao);
                    refreshList();
                    filterButton.updateColorFilter();
                    if (pullList != null)
                        pullList.setStateChecked(true);
                }
            });
            inputDialog.show();
        }
    }
}
