/*
 * Shows a searchable, paged list of users in a popup and hands the tapped user to a
 * UserSelectListener before dismissing. The class is both PagedLoader and CellRenderer:
 * PagedListView requests pages of 20 through loadPage, which calls searchUsers with the search
 * text, and bindCell shows each user's nickname in a CourseItemHolder row. show binds the views
 * and asks for the first page, so it must run before the popup is displayed. The search button or
 * the Enter key reloads the list with the current text.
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
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.BitmapLoader;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.util.DefaultIconRes;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class UserSelectPopup extends PopupWindow implements PagedLoader<SUser>,CellRenderer<SUser> {


    /**
     * Receives the tapped user, just before the popup dismisses itself.
     */
    public interface UserSelectListener
    {
        void onUserSelected(SUser user);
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

    private PagedListView<SUser, ListView> listHelper;
    /**
     * 21 frame drawable ids, played in order by loadingAnim.
     */
    private int[] loadingFrames = new int[]{R.drawable.loading_dots_00, R.drawable.loading_dots_01, R.drawable.loading_dots_02, R.drawable.loading_dots_03, R.drawable.loading_dots_04, R.drawable.loading_dots_05, R.drawable.loading_dots_06, R.drawable.loading_dots_07, R.drawable.loading_dots_08, R.drawable.loading_dots_09, R.drawable.loading_dots_10, R.drawable.loading_dots_11, R.drawable.loading_dots_12, R.drawable.loading_dots_13, R.drawable.loading_dots_14, R.drawable.loading_dots_15, R.drawable.loading_dots_16, R.drawable.loading_dots_17, R.drawable.loading_dots_18, R.drawable.loading_dots_19, R.drawable.loading_dots_20};


    private EditText searchEdit;

    private int currentIndex;

    private AutoLinearLayout backLayout;
    private UserSelectListener listener;

    /**
     * Uses the pop_select_class_list layout at wrap-content width and match-parent height,
     * focusable.
     */
    public UserSelectPopup(BaseActivity activity) {
        this(activity, activity.getLayoutInflater().inflate(com.quanevan.tyty.inst.R.layout.pop_select_class_list, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    /**
     * Only stores references; no view lookup happens until show.
     */
    public UserSelectPopup(BaseActivity activity, View itemLayout, int width, int height, boolean layout) {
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


        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down of Enter reloads, so one press reloads once. Returning true
                // consumes the event; other keys reach the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    listHelper.resetAndLoad();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Back closes the popup without calling the listener, so the caller's current teacher is
        // left unchanged.
        backLayout.setOnClickListener(this::onBackClick);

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
     * Stores the listener, then builds the views and starts loading; each call reruns initViews
     * and bindEvents.
     */
    public void show(UserSelectListener listener) {
        currentIndex = currentIndex;
        this.listener = listener;

        initViews(anchorView, SkinUtils.getString(com.quanevan.tyty.inst.R.string.title_xzbzr), SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_qsrbzrxm), false);
        bindEvents();
    }


    /// CellRenderer

    @Override
    public Class<?> getCellClass() {
        return CourseItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Rows come from CourseItemHolder, whose inflateItem sets the tag that bindCell reads.
        return CourseItemHolder.inflateItem(activity.getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean selected) {

    }


    /**
     * Rows are recycled, so the click handler is replaced on every bind to capture the user now
     * shown. A tap notifies the listener and closes the popup.
     */
    @Override
    public void bindCell(int itemIndex, View view, SUser user) {
        CourseItemHolder viewHolder = (CourseItemHolder) view.getTag();
        viewHolder.contentText.setText(user.nickname);
        viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                if (listener != null) {
                    listener.onUserSelected(user);
                }
                dismiss();
            }
        });
    }


    /// PagedLoader

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SUser> listener) {
        // Shows the overlay before the request; the callback hides it again whatever the outcome.
        container.setVisibility(View.VISIBLE);
        loadingAnim.start();

        ServiceRegistry.bannerService.searchUsers(pageIndex, pageSize, searchEdit.getText().toString(), new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse response, Exception e) {
                loadingAnim.stop();
                container.setVisibility(View.GONE);

                // A true result delivers response.users to the pager as returned. Otherwise the
                // pager gets null data and a ServiceResult built from the exception.
                if (ErrorHandler.handleErrorWithMessage(null, response, e, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_hqkc))) {
                    listener.onDataLoaded(response.users, null);
                } else {
                    listener.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }
}
