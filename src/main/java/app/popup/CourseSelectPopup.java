/*
 * Displays a searchable, paged list of courses in a popup and reports the tapped course to a
 * CourseSelectListener before dismissing. The popup is its own PagedLoader and CellRenderer:
 * PagedListView asks loadPage for pages of 20, loadPage queries getMineCourses with the current
 * search text, and bindCell fills each CourseItemHolder row. Views are looked up and the first
 * page is requested only inside show, so show must be called before the popup is displayed. The
 * search button or the Enter key resets the list and loads it again with the new text.
 */
package app.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.CourseListResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.BitmapLoader;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

import app.course.filter2.SeriesFilter;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.util.DefaultIconRes;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

/**
 * 课程选择
 */
public class CourseSelectPopup extends PopupWindow implements PagedLoader<SCourseArgu>,CellRenderer<SCourseArgu> {


    /**
     * Called with the tapped course, just before the popup dismisses itself.
     */
    public interface CourseSelectListener
    {
        void onCourseSelected(SCourseArgu course);
    }

    private final BaseActivity activity;
    /**
     * Holds the inflated content view itself; initViews searches it for every child view.
     */
    private final View anchorView;


    /**
     * Loading overlay, visible only while a page request is in flight.
     */
    private AutoConstraintLayout container;
    private ImageView loadingBar;
    private BitmapLoader.FrameAnimator loadingAnim;

    private PullToRefreshListView listView;

    private PagedListView<SCourseArgu, ListView> listHelper;
    /**
     * 21 frame drawable ids, played in order by loadingAnim.
     */
    private int[] loadingFrames = new int[]{R.drawable.loading_dots_00, R.drawable.loading_dots_01, R.drawable.loading_dots_02, R.drawable.loading_dots_03, R.drawable.loading_dots_04, R.drawable.loading_dots_05, R.drawable.loading_dots_06, R.drawable.loading_dots_07, R.drawable.loading_dots_08, R.drawable.loading_dots_09, R.drawable.loading_dots_10, R.drawable.loading_dots_11, R.drawable.loading_dots_12, R.drawable.loading_dots_13, R.drawable.loading_dots_14, R.drawable.loading_dots_15, R.drawable.loading_dots_16, R.drawable.loading_dots_17, R.drawable.loading_dots_18, R.drawable.loading_dots_19, R.drawable.loading_dots_20};


    private EditText searchEdit;

    private AutoLinearLayout backLayout;

    private CourseSelectListener listener;

    /**
     * Uses the pop_select_class_list layout at wrap-content width and match-parent height,
     * focusable.
     */
    public CourseSelectPopup(BaseActivity activity) {
        this(activity, activity.getLayoutInflater().inflate(com.quanevan.tyty.inst.R.layout.pop_select_class_list, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    /**
     * Only stores references; no view lookup happens until show.
     */
    public CourseSelectPopup(BaseActivity activity, View itemLayout, int width, int height, boolean layout) {
        super(itemLayout, width, height, layout);
        this.activity = activity;
        this.anchorView = itemLayout;
    }

    /**
     * show passes hide as false, so the search box stays visible; an empty hintStr keeps the
     * layout's own hint.
     */
    private void initViews(View itemLayout, String title, String hintStr, boolean hide) {
        container = (AutoConstraintLayout) itemLayout.findViewById(com.quanevan.tyty.inst.R.id.acl_dialog);
        loadingBar = (ImageView) itemLayout.findViewById(com.quanevan.tyty.inst.R.id.loading_bar);
        loadingAnim = BitmapLoader.obtain(activity, 0, 24).createAnimatorFromIds(loadingBar, loadingFrames, 24);

        listView = (PullToRefreshListView) itemLayout.findViewById(com.quanevan.tyty.inst.R.id.listview_fbr);

        // The 20 here is the pageSize that loadPage receives.
        listHelper = new PagedListView<>(activity, this, this, listView, 20);
        listHelper.showEmptyStateTextOnly(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(com.quanevan.tyty.inst.R.string.nodata_message_header_no_course_today), "", 0);
        listHelper.setLoadable(false);


        backLayout = (AutoLinearLayout) itemLayout.findViewById(com.quanevan.tyty.inst.R.id.llBack);
        TextView listTitleTV = (TextView) itemLayout.findViewById(com.quanevan.tyty.inst.R.id.cftvListTitle);
        AutoLinearLayout searchContainer = (AutoLinearLayout) itemLayout.findViewById(com.quanevan.tyty.inst.R.id.search_container);
        searchEdit = (EditText) itemLayout.findViewById(com.quanevan.tyty.inst.R.id.etContentText);
        ColorFiltImageView searchBtn = (ColorFiltImageView) itemLayout.findViewById(com.quanevan.tyty.inst.R.id.search_sure_btn);


        searchBtn.setOnClickListener(this::onSearchClick);

        listTitleTV.setText(title);
        if (!TextUtils.isEmpty(hintStr)) {
            searchEdit.setHint(hintStr);
        }
        searchContainer.setVisibility(hide ? View.GONE : View.VISIBLE);

        // Requested last because loadPage reads container, loadingAnim and searchEdit, which must
        // all be bound first.
        listHelper.loadNextPage();
    }

    private void bindEvents() {

        backLayout.setOnClickListener(this::onBackClick);


        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down of Enter reloads, so one press, with its down and up events,
                // reloads once. Returning true consumes the event; other keys pass through to the
                // field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The reload picks up the current text because loadPage reads searchEdit on
                    // every request.
                    listHelper.resetAndLoad();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void onBackClick(View sender) {
        ClickTracker.onClick(sender);
        this.dismiss();
    }

    private void onSearchClick(View sender) {
        ClickTracker.onClick(sender);
       listHelper.resetAndLoad();
    }

    /**
     * Stores the listener, then builds the views and starts loading. Each call reruns initViews
     * and bindEvents, which creates a new list helper and requests data again.
     */
    public void show(CourseSelectListener listener) {

        this.listener = listener;

        initViews(anchorView, SkinUtils.getString(com.quanevan.tyty.inst.R.string.title_select_course), SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_please_input_course_name), false);
        bindEvents();
    }


    /// CellRenderer

    @Override
    public Class<?> getCellClass() {
        // Rows come from CourseItemHolder, whose inflateItem sets the tag that bindCell reads.
        return CourseItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return CourseItemHolder.inflateItem(activity.getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean selected) {

    }


    /**
     * Rows are recycled, so the click handler is replaced on every bind to capture the course now
     * shown. A tap notifies the listener and closes the popup.
     */
    @Override
    public void bindCell(int itemIndex, View view, SCourseArgu course) {
        CourseItemHolder viewHolder = (CourseItemHolder) view.getTag();
        viewHolder.contentText.setText(course.title);
        viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                if (listener != null) {
                    listener.onCourseSelected(course);
                }
                dismiss();
            }
        });
    }


    /// PagedLoader

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SCourseArgu> listener) {
        // Shows the overlay before the request; the callback hides it again whatever the outcome.
        container.setVisibility(View.VISIBLE);
        loadingAnim.start();
        ServiceRegistry.bannerService.getMineCourses(pageIndex, pageSize, searchEdit.getText().toString(), new ResponseCallback<CourseListResponse>() {
            @Override
            public void onResult(CourseListResponse response, Exception e) {
                loadingAnim.stop();
                container.setVisibility(View.GONE);

                // A true result is treated as success: the courses pass through
                // SeriesFilter.filterCourses before reaching the pager. Otherwise the pager gets
                // null data and a ServiceResult wrapping the exception.
                if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_hqkc))) {
                    listener.onDataLoaded(SeriesFilter.filterCourses(response.courses), null);
                } else {
                    listener.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }
}
