/*
 * Shows a paged list of arranged courses, one row per student course, with keyword search and a
 * filter popup. onRootViewReady builds the portrait search bar, header columns weighted like
 * ArrangedCourseHolder, and a PagedListView that calls back into this fragment. loadPage fetches
 * pages of 20, createCellView and bindCell make and fill rows, and setLoading shows progress. The
 * keyword and filter ids are shared state read by loadPage, so each change to them is followed by
 * resetAndLoad to fetch again from the first page. Tapping a row opens the course detail for that
 * row's student.
 */
package course.arranged;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailStudentActivityV2;

import app.course.filter.CourseFilterPopup;

import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import app.device.SizeUtils;

import resource.SkinUtils;

import app.helper.NickNameDisplay;

import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import tracking.ClickTracker;

public class ArrangedCourseListFragment extends RightBaseFragment2
        implements PagedLoader<SArrangedCourse>, CellRenderer<SArrangedCourse>, CourseFilterPopup.FilterCallback {

    /**
     * Drives paging and rendering. It is created in onRootViewReady, so the search and filter
     * handlers rely on that having run.
     */
    private PagedListView<SArrangedCourse, ListView> listLoader;
    private CourseFilterPopup arrangeDialog;
    /**
     * Search text sent with every page request: null until a search is applied, and an empty
     * string after one is cleared.
     */
    private String keyword;
    /**
     * Filter choices written by onFilterConfirmed and fed back into the popup by applyFilters.
     */
    public String areaId, gradeId, stageId, subjectId, semesterId, yearId;
    /**
     * Assigned only when the portrait search bar is built.
     */
    EditText searchInput;

    public ArrangedCourseListFragment(BaseActivity context) {
        super(context);
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();

        addSearchBox();

        // Header order and weights mirror the row columns, so each header sits over its cell.
        createHeaderTextFromRes(R.string.description_x_yuan, ArrangedCourseHolder.getWeights()[0]);
        createHeaderTextFromRes(R.string.description_k_cheng, ArrangedCourseHolder.getWeights()[1]);
        createHeaderTextFromRes(R.string.description_b_ji_ban, ArrangedCourseHolder.getWeights()[2]);
        createHeaderText(SkinUtils.getString(R.string.description_l_shi), ArrangedCourseHolder.getWeights()[3]);
        createHeaderTextFromRes(R.string.description_jdj, ArrangedCourseHolder.getWeights()[4]);
        createHeaderText(SkinUtils.getString(R.string.description_k_hao), ArrangedCourseHolder.getWeights()[5]);

        getHeaderView().setHeaderBackground(R.drawable.top_list_header_bg_f7f9fd);

        //创建列表内容视图
        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.setDividerHeight(0);
        listView.setDivider(SizeUtils.scaleWidth(getContext2().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height_port)), ContextCompat.getColor(getContext2(), R.color.ls_color_grayish));
        setViewBackground2(this.getListContainer(), R.drawable.bottom_rec_half_circle_white);
        // Page size is 20; pull-to-refresh loading is switched off and the first page is requested
        // at once.
        this.listLoader = new PagedListView<>(getContext2(), this, this, listView, 20);
        this.listLoader.setRefreshLoaderEnabled(false);
        this.listLoader.loadNextPage();
        this.listLoader.setItemSelectListener(new ItemSelectListener<SArrangedCourse>() {
            @Override
            public boolean onItemSelected(int position, SArrangedCourse o) {
                // Opens the detail screen with the tapped course and its student's id.
                CourseDetailStudentActivityV2.start(getContext2(), o, o.user.userId);
                return false;
            }
        });
        listLoader.showHomeworkEmpty(R.drawable.ls_default_teaching_material_icon,
                R.string.nodata_message_header_no_member_course_infomation_yet,
                R.string.nodata_message_content_no_member_course_infomation_yet);

        // Creating the popup here lets applyFilters work even if bindArrangeButton is never
        // called; bindArrangeButton replaces this instance.
        this.arrangeDialog = new CourseFilterPopup(getContext2(), this.getRootView(), this);
    }

    private void addSearchBox() {

        // The search bar exists only in the portrait app. Without it, searching goes through
        // toggleFilterButton or toggleSearchImageButton.
        if (AppBootstrap.isPortraitApp()) {
            HeaderBar stringSearchBar = new HeaderTitleFragment();
            //custom header
            addHeaderView(stringSearchBar);
            searchInput = stringSearchBar.addDefaultSearchBar(SkinUtils.getString(R.string.description_qsryhmhsjhjxss), v -> {
                onSearchClicked(v);
            });
            // The listener always reports the action as handled, so the keyboard's default editor
            // action is not run after a search.
            searchInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                onSearchEditorAction(textView, actionId, keyEvent);
                return true;
            });
        }
    }

    /**
     * The bar's button clears the search: it empties the field if needed, reloads with an empty
     * keyword and drops focus.
     */
    private void onSearchClicked(View view) {
        ClickTracker.onClick(view);

        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            searchInput.setText("");
        }
        applyKeyword("");
        searchInput.clearFocus();
    }

    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // Whitespace-only input is rejected with a toast. Otherwise the trimmed text becomes the
        // keyword, so "  ann " searches for "ann".
        if (TextUtils.getTrimmedLength(searchInput.getText().toString()) > 0) {
            searchInput.clearFocus();
            applyKeyword(searchInput.getText().toString().trim());
            KeyboardUtils.hideKeyboard(searchInput);
        } else {
            showLongToast(SkinUtils.getString(R.string.description_qsryhmhsjhjxss));
        }
        return true;
    }

    private void applyKeyword(String keyword) {
        this.keyword = keyword;
        // Resetting before loading discards rows that were fetched with the old keyword.
        listLoader.resetAndLoad();
    }

    @Override
    public void onFilterConfirmed(String areaId, String gradeId, String stageId, String subjectId, String semesterId, String yearId) {
        this.areaId = areaId;
        this.gradeId = gradeId;
        this.stageId = stageId;
        this.subjectId = subjectId;
        this.semesterId = semesterId;
        this.yearId = yearId;
        listLoader.resetAndLoad();
    }

    @Override
    public Class<?> getCellClass() {
        return ArrangedCourseHolder.class;
    }

    @Override
    public View createCellView(ViewGroup container) {
        // Each new row gets its own holder, which createView attaches as the view's tag.
        return new ArrangedCourseHolder().createView(getLayoutInflater2(), container);
    }

    @Override
    public void bindCell(int position, View cellView, SArrangedCourse course) {
        // The tag set by createView carries the holder, so a recycled row reuses it and its
        // columns are written again here.
        ArrangedCourseHolder holder = (ArrangedCourseHolder) cellView.getTag();

        holder.headImage.setSourceUrl(course.user.photourl);
        holder.tagView.setVisibility(course.user.isAudition() ? View.VISIBLE : View.GONE);
        if (NickNameDisplay.userDisplayName(course.user) != null) {
            holder.nameView.setText(NickNameDisplay.userDisplayName(course.user));
        }
        holder.phoneView.setVisibility(View.VISIBLE);
        // The phone column falls back to the username when the mobile number is empty.
        if (!TextUtils.isEmpty(course.user.mobile)) {
            holder.phoneView.setText(course.user.mobile);
        } else {
            holder.phoneView.setText(course.user.username);
        }
        holder.titleView.setText(course.title);
        // A missing group shows an empty string. The count column reads done/total, so 3 and 10
        // give 3/10.
        holder.groupView.setText(course.group != null ? course.group.title : "");
        holder.teacherView.setText(NickNameDisplay.userDisplayName(course.teacher));
        holder.numberView.setText(String.format("%s/%s", course.doneNumber, course.number));
        // The holder fills the remaining column last, from the course's hour and day fields.
        holder.bindCourse(course);

    }

    @Override
    public void loadPage(int start, int count, ListCallback<SArrangedCourse> listCallback) {

        // start and count come from PagedListView. The callback hands back either the page's
        // courses or, when ErrorHandler's check fails, a null list with a ServiceResult built from
        // the exception.
        ServiceRegistry.ticketService.listInstUserArrangements(areaId, semesterId, subjectId, keyword, start, count, new ResponseCallback<ArrangedCourseResponse>() {
            @Override
            public void onResult(ArrangedCourseResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
                    listCallback.onDataLoaded(response.courses, null);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public void dismissPopup() {
        this.onStop();
    }

    @Override
    public void setCellVisible(View v, boolean bVisible) {

    }

    /**
     * A selected button means a dialog search is active. Tapping while selected clears the
     * keyword, restores the search label, reloads and re-enables loader state. Tapping while
     * unselected opens an input dialog; a non-empty answer becomes the keyword, marks the button
     * selected, swaps its label, reloads and disables loader state. Empty input leaves everything
     * unchanged.
     */
    public void toggleFilterButton(ColorFiltButton filterButton) {
        if (filterButton == null) {
            return;
        }

        if (filterButton.isSelected()) {
            filterButton.setSelected(false);
            SkinUtils.setText(filterButton, R.string.button_s_suo);
            this.keyword = "";
            listLoader.resetAndLoad();
            listLoader.setStateEnabled(true);
        } else {
            new InputDialog(ArrangedCourseListFragment.this.getContext2(), SkinUtils.getString(R.string.button_s_suo), "",
                    SkinUtils.getString(R.string.description_qsryhmhsjhjxss), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String inputContent) {
                    if (!TextUtils.isEmpty(inputContent)) {
                        filterButton.setSelected(true);
                        SkinUtils.setText(filterButton, R.string.button_q_xiao);
                        keyword = inputContent;
                        listLoader.resetAndLoad();
                        listLoader.setStateEnabled(false);
                    }
                }
            }).show();
        }
    }

    /**
     * Same toggle as toggleFilterButton, but for an image button, whose selected state swaps
     * between the two search drawables instead of text labels.
     */
    public void toggleSearchImageButton(ColorFiltImageView filterButton) {
        if (filterButton == null) {
            return;
        }

        if (filterButton.isSelected()) {
            filterButton.setSelected(false);
            filterButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_new_style_search_btn));
            this.keyword = "";
            listLoader.resetAndLoad();
            listLoader.setStateEnabled(true);
        } else {
            new InputDialog(ArrangedCourseListFragment.this.getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsryhmhsjhjxss), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String inputContent) {
                    if (!TextUtils.isEmpty(inputContent)) {
                        filterButton.setSelected(true);
                        filterButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_new_style_search_cancel_btn));
                        keyword = inputContent;
                        listLoader.resetAndLoad();
                        listLoader.setStateEnabled(false);
                    }
                }
            }).show();
        }
    }

    private void onArrangeClicked(View view) {
        ClickTracker.onClick(view);

        this.applyFilters();
    }

    /**
     * Re-creates the popup against the current root view, and each click of the button then opens
     * it through applyFilters.
     */
    public void bindArrangeButton(ColorFiltButton arrangeButton) {
        if (arrangeButton == null) {
            return;
        }

        this.arrangeDialog = new CourseFilterPopup(getContext2(), getRootView(), this);
        arrangeButton.setOnClickListener(v -> {
            onArrangeClicked(v);
        });
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            showLoading2();
        } else {
            dismissLoading2();
        }
    }

    /**
     * The popup is seeded again with the current ids each time, so it reopens showing the last
     * confirmed filter. arrangeDialog must already exist.
     */
    public void applyFilters() {
        this.arrangeDialog.setFilter(new CourseFilterPopup.FilterParams(areaId, gradeId, stageId, subjectId, semesterId, yearId));
        this.arrangeDialog.show();
    }

}
