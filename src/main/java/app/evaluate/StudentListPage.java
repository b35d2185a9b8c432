/*
 * Shows a paged list of students for the current user's group, filtered by user type and by an
 * optional search code. A header row holds the title, a search/cancel button, column labels sized
 * by StudentMeasureViewHolder, and a pull-down status column that opens the type filter menu. A
 * PagedListView calls loadPage with skip and take, which queries the service with the group id,
 * the current code and the selected type. Changing the code or type calls resetAndLoad so the list
 * restarts from the first page. Tapping a row's action button opens the evaluate center for that
 * student.
 */
package app.evaluate;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eUserType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.evaluatecenter.EvaluateCenterActivity;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class StudentListPage extends RightBaseFragment2 implements PagedLoader<SUser>, CellRenderer<SUser> {

    private PagedListView pager;

    /**
     * Parallel to filterNames: menu entry i selects userTypes[i], so both arrays must keep the
     * same order and length.
     */
    private eUserType[] userTypes = new eUserType[]{eUserType.TYPE_BOTH, eUserType.TYPE_FORMAL, eUserType.TYPE_AUDITION};
    private String[] filterNames = new String[]{
            SkinUtils.getString(R.string.button_q_bu),
            SkinUtils.getString(R.string.flag_formal_user),
            SkinUtils.getString(R.string.button_s_tin)
    };

    private eUserType selectedType = eUserType.TYPE_BOTH;
    /**
     * Set together with selectedType when a filter is chosen, and used to position the menu on the
     * current choice.
     */
    private int selectedIndex;

    /**
     * True while a search code is applied; it decides whether the header button clears the filter
     * or asks for a code, and its label switches to match.
     */
    private boolean locked;
    private TextView lockButton;
    /**
     * Sent with every page request; "" means no code filter.
     */
    private String unlockCode = "";


    public StudentListPage(BaseActivity activity) {
        super(activity);
    }

    private void onUnlockClick(View v){
        ClickTracker.onClick(v);
        toggleLock();
    }

    private void onStatusClick(View v){
        ClickTracker.onClick(v);
        showFilterMenu(v);

    }

    /**
     * Null or empty input is ignored and the state stays unchanged; otherwise the code is applied,
     * the button label switches to cancel and the list reloads from the start.
     */
    private void applyUnlockCode(String code) {
        if (TextUtils.isEmpty(code)) return;

        locked = true;
        SkinUtils.setText(lockButton, R.string.button_q_xiao);
        unlockCode = code;

        pager.resetAndLoad();
    }


    private void onUserClick(SUser user, View v){
        ClickTracker.onClick(v);
        EvaluateCenterActivity.start(getBaseActivity(), user);
    }

    /**
     * The header and column labels are added before the list view is created, and the pager issues
     * the first load only after its empty state is set.
     */
    @Override
    protected void onRootViewReady(){

        super.onRootViewReady();

        HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment();
        headerTitleFragment.setTitle(SkinUtils.getString(R.string.title_xscp));
        addHeaderView(headerTitleFragment);


        lockButton = headerTitleFragment.createTextView(SkinUtils.getString(R.string.button_s_suo));
        lockButton.setOnClickListener(v-> onUnlockClick(v) );


        createHeaderText(SkinUtils.getString(R.string.description_comment_stu_name),
                StudentMeasureViewHolder.getWidths()[0]);
        createHeaderText(SkinUtils.getString(R.string.description_sjh),
                StudentMeasureViewHolder.getWidths()[1]);
        CustomPullDownButton  statusButton = createHeaderPullDownButton(SkinUtils.getString(R.string.description_xyzt),
                StudentMeasureViewHolder.getWidths()[2]);
        statusButton.setButtonEnabled(true);
        statusButton.setOnClickListener(v-> onStatusClick(v));

        createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), StudentMeasureViewHolder.getWidths()[3]);


        PullToRefreshListView mPullView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        mPullView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Loads 20 students per page, using this page as both the loader and the cell renderer.
        pager = new PagedListView<>(activity, this, this, mPullView, 20);

        pager.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon,
                SkinUtils.getString(R.string.description_not_measure_stu_data), "");
        pager.loadNextPage();



    }

    /**
     * Acts as a toggle: with a code applied it clears it and reloads; otherwise it opens an input
     * dialog whose entry goes to applyUnlockCode.
     */
    public void toggleLock(){
        if (locked){
            locked = false;
            SkinUtils.setText(lockButton, R.string.button_s_suo);

            unlockCode = "";
            pager.resetAndLoad();
        }


        else{
            new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "",
                    SkinUtils.getString(R.string.description_qsryhmhsjhjxss),
                    code->applyUnlockCode(code) ).show();
        }
    }

    /**
     * Each item captures its own index copy for the listener. Choosing an item stores both the
     * index and the matching type and reloads the list. The anchor button is marked open while the
     * menu shows and reset when the menu is dismissed.
     */
    private void showFilterMenu(View anchor){

        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();

        for (int i = 0; i < filterNames.length; i++) {

            final int index = i;
            builder.addItem(filterNames[i], new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    ClickTracker.onClick(v);
                    selectedIndex = index;
                    selectedType = userTypes[index];

                    pager.resetAndLoad();

                    CustomPullDownButton button = (CustomPullDownButton) v;
                    button.setButtonStatus(false);
                }
            });
        }

        builder.setDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ((CustomPullDownButton)anchor).setButtonStatus(false);
            }
        });

        builder.setStyle(LSSheetMenu.Style.itemStyle);

        // the English labels need a wider menu
        builder.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 310 : 230);
        builder.setActivityAndAnchor(getBaseActivity(), anchor);
        // Offsets the menu by the index of the current choice.
        builder.buildWithOffset(selectedIndex);

        CustomPullDownButton button = (CustomPullDownButton) anchor;
        button.setButtonStatus(true);
    }

    @Override
    public Class<?> getCellClass(){
        return StudentMeasureViewHolder.class;
    }


    @Override
    public View createCellView(ViewGroup container){
        return new StudentMeasureViewHolder().createView(getLayoutInflater2(), container);
    }

    /**
     * Only cells tagged with a StudentMeasureViewHolder are bound; the listener captures this
     * row's user.
     */
    @Override
    public void bindCell(int position, View cell, SUser user){
        if (cell.getTag() instanceof StudentMeasureViewHolder){
            StudentMeasureViewHolder holder = (StudentMeasureViewHolder)cell.getTag();
            holder.bindUser(position, user, false);
            holder.actionButton.setOnClickListener(v-> onUserClick(user, v));
        }
    }




    /**
     * On stop, the list is reset and loading restarts from the first page.
     */
    @Override
    public void onStop(){
        pager.resetAndLoad();
    }


    /**
     * skip and take come straight from the pager. When ErrorHandler.handleError returns true, the
     * response's users are delivered; otherwise the pager gets null data with a ServiceResult
     * wrapping the exception.
     */
    @Override
    public void loadPage(int skip, int take, ListCallback callback){
        ServiceRegistry.bannerService.getStudentUsers(
                AppBootstrap.userSession.profile.groupId,
                unlockCode,
                selectedType,
                skip,
                take,
                new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse response, Exception e){
                if (ErrorHandler.handleError(StudentListPage.this.getBaseActivity(), response, e)) {

                    callback.onDataLoaded(response.users, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }

    /**
     * Cell visibility changes need no handling here, so this method is left empty.
     */
    @Override
    public void setCellVisible(View cell, boolean visible){

    }
}
