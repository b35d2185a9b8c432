/*
 * Shows the remarks of one category in a pull-to-refresh list and lets the user view, add, edit,
 * delete and move them to another group. Every page request, search included, reloads the whole
 * category through loadRemarks. loadRemarks gives the first returned category's remark list to the
 * list callback and then updates the bottom bar. The batch button turns on a manage mode with row
 * checkboxes and select-all, set-group and delete controls. The selection lives in selectedRemarks
 * together with selectAllState, and toggleSelection, the select-all click and bindCell keep the
 * two in step.
 */
package app.remark.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.remark.RecommendRemarkDet;
import com.quanevan.service.social.model.remark.RecommendRemarkListResponse;
import com.quanevan.service.social.model.remark.RemarkTeacherArgu;
import com.quanevan.service.social.model.remark.SRecommendRemark;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.service.social.model.remark.eRemarkCategoryType;
import com.quanevan.service.social.model.remark.eRemarkSource;
import com.quanevan.tyty.common.customView.BatchButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.remark.recommend.setrecommend.addnewremark.EditRecommendRemarkActivity;
import com.quanevan.tyty.inst.ui.course.remark.recommend.setrecommend.remarklist.eSelectAll;
import com.quanevan.tyty.inst.ui.manage.PullListPage;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.dialog5.MoveRemarkGroupDialog;
import app.handler.Callback;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.util.ToastUtils;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.cell.Cell;

public class RecommendRemarkListPage extends PullListPage<RecommendRemarkDet> implements View.OnClickListener {

    private PullToRefreshListView listView3;
    private eCommentType commentType;

    /**
     * Only these three values are kept from the category given to the constructor. categoryType
     * decides whether rows can be edited or deleted and whether the bottom bar shows.
     */
    private eRemarkCategoryType categoryType;
    private String categoryId;
    private String categoryName;
    private int listIndex = 0;
    /**
     * True while batch management is on. Only then does bindCell show row checkboxes and hide the
     * edit and delete buttons.
     */
    private boolean manageMode = false;
    /**
     * Holds none, part or all. In the all state, selectedRemarks is rebuilt from the adapter's
     * items on each bindCell rather than kept by toggleSelection.
     */
    private eSelectAll selectAllState = eSelectAll.none;

    /**
     * The third argument is a whole category, not an id. Only its type, id and name are copied.
     */
    public RecommendRemarkListPage(BaseActivity activity, eCommentType commentType, SRecommendRemark categoryId) {
        super(activity, R.layout.subview_group_remark_list);
        this.commentType = commentType;
        this.categoryType = categoryId.categoryType;
        this.categoryId = categoryId.categoryId;
        this.categoryName = categoryId.getCategoryName();
    }

    private AutoRelativeLayout selectAllLayout;
    private ImageView selectAllIcon;
    private ColorFilterTextView selectAllText;


    private BatchButton batchButton;
    private ColorFiltImageView batchCloseButton;
    private Button setGroupButton;
    private Button deleteButton;
    /**
     * Remarks picked in manage mode, matched by remarkId. The delete and set-group buttons act on
     * this list, and each shows a toast instead when it is empty.
     */
    private ArrayList<RecommendRemarkDet> selectedRemarks = new ArrayList<>();

    private AutoRelativeLayout addGroupLayout;
    private ColorFilterTextView addGroupText;

    private AutoLinearLayout bottomBar;

    /**
     * Collects the remarkId of every selected remark and asks for confirmation before anything is
     * deleted.
     */
    private void deleteSelectedRemarks() {
        if (selectedRemarks.size() == 0) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_select));
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < selectedRemarks.size(); i++) {
            ids.add(selectedRemarks.get(i).remarkId);
        }
        showDeleteConfirm(ids);
    }

    /**
     * Fetches the categories for the move dialog, using flag true and an empty category id where
     * loadRemarks uses false and this page's id. The dialog opens only when the request succeeds.
     */
    private void loadGroupsForSetting() {
        if (selectedRemarks.size() == 0) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_select));
            return;
        }
        ServiceRegistry.remarkService.getRecommendRemarks(0, 0, commentType, true, "", new ResponseCallback<RecommendRemarkListResponse>() {
            @Override
            public void onResult(RecommendRemarkListResponse response, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.description_get_remarks))) {
                    showGroupDialog(response.remarkCategorys);
                }
            }
        });

    }

    /**
     * Runs on every bind, so a recycled row's listeners always point at the remark it now shows.
     * Edit opens the same activity that openAddRemark uses, passing the existing remark. The row's
     * delete puts its single id in a list so it can reuse the batch confirmation.
     */
    private void bindCellButtons(RemarkItemHolder viewHolder, RecommendRemarkDet det) {
        viewHolder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                EditRecommendRemarkActivity.launch(activity, commentType, det);
            }
        });

        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ArrayList<String> s = new ArrayList<>();
                s.add(det.remarkId);
                showDeleteConfirm(s);
            }
        });
    }

    /**
     * No request is made here. The listener given to the dialog calls deleteRemarks with these
     * ids.
     */
    private void showDeleteConfirm(ArrayList<String> ids) {

        String message = SkinUtils.getString(R.string.description_zschjbnsygtpyyjdpgdbsyx);
        String yes = SkinUtils.getString(R.string.button_q_xiao);
        String no = SkinUtils.getString(R.string.button_q_ding);

        MessageDialog.showSingleListener(getContext2(), SkinUtils.getString(R.string.description_qdyscpym), message,
                yes, no, new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteRemarks(ids, v);
                    }
                });
    }

    /**
     * Requests this page's category and hands only the first returned category's remark list to
     * the callback, so get(0) needs the response to hold at least one category. On failure the
     * callback gets null data and a ServiceResult built from the response and error.
     */
    private void loadRemarks(final ListCallback<RecommendRemarkDet> callback) {
        ServiceRegistry.remarkService.getRecommendRemarks(0, 0, this.commentType, false, this.categoryId, new ResponseCallback<RecommendRemarkListResponse>() {
            @Override
            public void onResult(RecommendRemarkListResponse response, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.description_get_remarks))) {
                    callback.onDataLoaded(response.remarkCategorys.get(0).remarkList, null);
                    // Runs after the data has been handed to the callback.
                    updateBottomBar();
                } else {
                    callback.onDataLoaded(null, new ServiceResult(response, error));
                }
            }
        });
        // Runs as soon as the request is sent, not when its result arrives.
        dismissLoading();
    }

    /**
     * Needs the views already looked up by onRootViewReady. The six controls all go to this page's
     * onClick. The context callback registered for code 102 refreshes the list in place.
     */
    private void bindClickListeners() {
        addGroupText.setOnClickListener(this);
        batchButton.setOnClickListener(this);
        batchCloseButton.setOnClickListener(this);
        setGroupButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        getContext2().registerCallback(102, new Callback() {
            @Override
            public void onMessage(int what, Object obj) {
                listAdapter.refreshKeepPosition();
            }
        });
    }

    /**
     * Adds or removes the tapped remark by remarkId, then sets the state from the counts. Example
     * with 3 rows: picking the third gives size 3, so the state becomes all. Dropping back to 0
     * gives none, and 1 or 2 gives part. The header icon is checked only in all.
     */
    private void toggleSelection(RecommendRemarkDet curRemark) {
        RecommendRemarkDet found = null;
        for (RecommendRemarkDet remark : selectedRemarks) {
            if (TextUtils.equals(remark.remarkId, curRemark.remarkId)) {
                found = remark;
                break;
            }
        }
        if (found != null) {
            this.selectedRemarks.remove(found);
        } else {
            this.selectedRemarks.add(curRemark);
        }
        // When every row is selected, the state becomes "all" and the list is emptied. bindCell
        // then fills it again with every item of the list, so "all" is kept as a state.
        if (this.listAdapter.getCount() == this.selectedRemarks.size()) {
            this.selectAllState = eSelectAll.all;

            this.selectedRemarks.clear();
        } else if (this.selectedRemarks.size() == 0) {
            this.selectAllState = eSelectAll.none;
        } else {
            this.selectAllState = eSelectAll.part;
        }
        setCheckIcon(this.selectAllState == eSelectAll.all, selectAllIcon);
    }

    /**
     * Swaps the batch button for the select-all, close, set-group and delete controls, or back.
     * Leaving the mode clears the selection and unchecks the header icon. onRefresh rebinds every
     * row so its checkbox and its edit and delete buttons match the mode.
     */
    private void toggleManageMode() {
        this.manageMode = !manageMode;
        this.batchButton.setVisibility(manageMode ? View.GONE : View.VISIBLE);
        this.selectAllLayout.setVisibility(manageMode ? View.VISIBLE : View.GONE);
        this.batchCloseButton.setVisibility(manageMode ? View.VISIBLE : View.GONE);
        this.setGroupButton.setVisibility(manageMode ? View.VISIBLE : View.GONE);
        this.deleteButton.setVisibility(manageMode ? View.VISIBLE : View.GONE);
        if (!this.manageMode) {
            this.selectedRemarks.clear();
            this.selectAllState = eSelectAll.none;
            setCheckIcon(this.selectAllState == eSelectAll.all, selectAllIcon);
        }
        this.listAdapter.onRefresh();
    }

    /**
     * Removes oftenRemark and recommendRemark categories from the given list in place. It walks
     * backwards so that a removal never shifts an index still to be checked. The remaining
     * categories are offered as move targets.
     */
    private void showGroupDialog(List<SRecommendRemark> categorys) {
        for (int j = categorys.size() - 1; j >= 0; j--) {
            if (categorys.get(j).categoryType == eRemarkCategoryType.oftenRemark ||
                    categorys.get(j).categoryType == eRemarkCategoryType.recommendRemark) {
                categorys.remove(j);
            }
        }
        new MoveRemarkGroupDialog(getContext2(), categorys, commentType, new MoveRemarkGroupDialog.OnGroupMoveListener() {
            @Override
            public void onGroupSelected(SRecommendRemark category) {
                // The chosen category id is written onto the selected remark objects themselves,
                // and all of them go in one modify request.
                for (int i = 0; i < selectedRemarks.size(); i++) {
                    selectedRemarks.get(i).categoryId = category.categoryId;
                }
                ServiceRegistry.remarkService.modifyRemarks(new RemarkTeacherArgu(selectedRemarks), new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception error) {
                        // The selection is cleared whatever the result, and onStop then refreshes
                        // the list in place.
                        selectedRemarks.clear();
                        ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.message_tst_modify));
                        onStop();
                    }
                });
            }


            @Override
            public void onGroupCreated() {
                // Refetches the categories and opens a new dialog. This needs the selection to
                // still be non-empty, or loadGroupsForSetting only shows a toast.
                RecommendRemarkListPage.this.loadGroupsForSetting();
            }
        }).show();
    }

    /**
     * An empty list also turns the adapter's checked state off. The bar is hidden for
     * recommendRemark and oftenRemark categories and for an empty list, and shown otherwise.
     */
    private void updateBottomBar() {

        if (this.listAdapter.getCount() <= 0)
            this.listAdapter.setStateChecked(false);

        if (this.categoryType == eRemarkCategoryType.recommendRemark ||
                this.categoryType == eRemarkCategoryType.oftenRemark ||
                this.listAdapter.getCount() == 0) {
            this.bottomBar.setVisibility(View.GONE);
        } else {
            this.bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views not tagged with a RemarkItemHolder are left untouched.
     */
    @Override
    public void bindCell(int index, View convertView, RecommendRemarkDet remarkDet) {
        if (convertView.getTag() instanceof RemarkItemHolder) {
            RemarkItemHolder viewHolder = (RemarkItemHolder) convertView.getTag();
            bindCellButtons(viewHolder, remarkDet);
            // In "all" the selection is every item of the list, and in "none" the selection is
            // emptied. In "part" the stored selection decides each row's icon.
            if (this.manageMode) {
                if (this.selectAllState == eSelectAll.all) {
                    this.selectedRemarks.clear();
                    this.selectedRemarks.addAll(this.listAdapter.getItems());
                } else if (this.selectAllState == eSelectAll.none) {
                    this.selectedRemarks.clear();
                }
                boolean state = false;
                for (RecommendRemarkDet remark : selectedRemarks) {
                    if (TextUtils.equals(remark.remarkId, remarkDet.remarkId)) {
                        state = true;
                        break;
                    }
                }
                // The model's isSelected follows the row checkbox, and it is only updated in
                // manage mode.
                remarkDet.isSelected = state;
                setCheckIcon(state, viewHolder.selectImage);
            }
            viewHolder.nameText.setText(remarkDet.getContent());
            viewHolder.selectImage.setVisibility(this.manageMode ? View.VISIBLE : View.GONE);
            // Edit is hidden in manage mode and in recommendRemark categories. In oftenRemark
            // categories it is hidden only for defaultRemark sources. Delete is hidden in manage
            // mode and in both of those categories whatever the source.
            viewHolder.editImage.setVisibility(this.manageMode || this.categoryType == eRemarkCategoryType.recommendRemark || (this.categoryType ==
                    eRemarkCategoryType.oftenRemark && remarkDet.sourceRemark == eRemarkSource.defaultRemark) ? View.GONE : View.VISIBLE);
            viewHolder.deleteLayout.setVisibility(this.manageMode || this.categoryType == eRemarkCategoryType.recommendRemark || this.categoryType ==
                    eRemarkCategoryType.oftenRemark ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sends all ids in one request. Only on success is the list refreshed and the selection
     * cleared, so a failed delete keeps the selection.
     */
    private void deleteRemarks(ArrayList<String> ids, View v) {
        ServiceRegistry.remarkService.deleteRemarks(ids, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.message_dia_delete))) {
                    listAdapter.refreshKeepPosition();
                    selectedRemarks.clear();
                }
            }
        });
    }

    /**
     * Every view must be looked up before initListView and bindClickListeners use it. After the
     * first refresh, an empty state with the comments icon and the main color is set.
     */
    @Override
    protected void onRootViewReady() {
        this.listView3 = (PullToRefreshListView) findView3(R.id.remark_list);

        this.selectAllLayout = (AutoRelativeLayout) findView3(R.id.rlSelectAll);
        this.selectAllIcon = (ImageView) findView3(R.id.ivSelectAll);
        this.selectAllText = (ColorFilterTextView) findView3(R.id.tvSelectAll);
        this.addGroupLayout = (AutoRelativeLayout) findView3(R.id.rlAddRemarkGroup2);
        this.addGroupText = (ColorFilterTextView) findView3(R.id.cftvAddRemarkGroup2);
        this.listView3 = (PullToRefreshListView) findView3(R.id.remark_list);
        this.bottomBar = (AutoLinearLayout) findView3(R.id.manager_user_bottom);
        this.batchCloseButton = (ColorFiltImageView) findView3(R.id.manager_batch_btn_close);
        this.setGroupButton = (Button) findView3(R.id.manager_set_group);
        this.deleteButton = (Button) findView3(R.id.manager_delete);
        this.batchButton = (BatchButton) findView3(R.id.manager_batch_btn);
        initListView(R.id.remark_list, this.listIndex);
        this.listAdapter.refreshKeepPosition();

        this.listAdapter.showEmptyStateWithText(R.drawable.ls_default_comments_icon, SkinUtils.getString(R.string.description_zwzjcy), "",
                SkinUtils.getColor(R.color.ls_new_color_main), R.dimen.text_tab_bottom_title_font);
        this.listAdapter.setStateChecked(false);

        bindClickListeners();
    }

    /**
     * In manage mode a tap toggles the row and rebinds all rows so the checkboxes and header icon
     * agree. Otherwise the remark's full text opens in a dialog that back or an outside tap cannot
     * dismiss.
     */
    @Override
    public boolean onItemSelected(int index, RecommendRemarkDet selectedItem) {
        if (this.manageMode) {
            toggleSelection(selectedItem);
            this.listAdapter.onRefresh();
        } else {
            MessageDialog messageDialog = new MessageDialog(getContext2());
            messageDialog.setCancelable(false);
            messageDialog.setMessage(selectedItem.getContent());
            messageDialog.setButtonText(SkinUtils.getString(R.string.button_wzdl_le));
            messageDialog.show();
        }
        return false;
    }

    /**
     * The batch button is matched through getClickViewId, not its own id. Both it and the close
     * button toggle manage mode.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        if (v.getId() == R.id.cftvAddRemarkGroup2) {
            openAddRemark();
        } else if (v.getId() == this.batchButton.getClickViewId()) {
            toggleManageMode();
        } else if (v.getId() == R.id.manager_batch_btn_close) {
            toggleManageMode();
        } else if (v.getId() == R.id.manager_set_group) {
            loadGroupsForSetting();
        } else if (v.getId() == R.id.manager_delete) {
            deleteSelectedRemarks();
        } else if (v.getId() == R.id.tvSelectAll) {
            // Both outcomes empty the stored selection. For "all", the following onRefresh lets
            // bindCell refill it with every item of the list.
            if (this.selectAllState == eSelectAll.all) {
                this.selectAllState = eSelectAll.none;
            } else {
                this.selectAllState = eSelectAll.all;
            }
            this.selectedRemarks.clear();
            setCheckIcon(this.selectAllState == eSelectAll.all, selectAllIcon);
            this.listAdapter.onRefresh();
        }
    }

    /**
     * Used for both the header select-all icon and each row's checkbox. It picks the checked or
     * unchecked square through SkinUtils.
     */
    private void setCheckIcon(boolean state, ImageView imageView) {
        int resId = state ? R.drawable.icon_square_select : R.drawable.icon_square_unselect;
        SkinUtils.setImageResource(imageView, resId);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }

    /**
     * Page number and size are ignored, so each call reloads the whole category.
     */
    @Override
    protected void requestPage(int pageNo, int pageSize, ListCallback<RecommendRemarkDet> callback) {
        loadRemarks(callback);
    }

    /**
     * The search key is ignored too, so a search shows the same full list.
     */
    @Override
    protected void loadSearchPage(String key, int pageNo, int pageSize, ListCallback<RecommendRemarkDet> callback) {
        loadRemarks(callback);
    }

    /**
     * The new remark is built with this page's category id and type before the shared edit
     * activity opens.
     */
    public void openAddRemark() {
        RecommendRemarkDet remarkDet = new RecommendRemarkDet(this.categoryId, this.categoryType);
        EditRecommendRemarkActivity.launch(this.activity, this.commentType, remarkDet);
    }

    /**
     * Also called by showGroupDialog after a move. The null check skips the refresh when no
     * adapter exists yet.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.listAdapter != null)
            this.listAdapter.refreshKeepPosition();
    }

    @Override
    public Class<?> getCellClass() {
        return RemarkItemHolder.class;
    }

    /**
     * createView tags each row with its holder, which bindCell reads back from the view's tag.
     */
    @Override
    public View createCellView(ViewGroup parentView) {
        return new RemarkItemHolder().createView(getLayoutInflater2(), parentView);
    }
}
