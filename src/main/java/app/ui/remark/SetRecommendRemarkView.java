/*
 * Pull-to-refresh page that lists remark categories for one comment type. requestPage and
 * loadSearchPage both go to loadRemarks, which fetches a page from the social service and hands
 * either the categories or a ServiceResult error to the list callback. Row edit and delete buttons
 * and the footer "add" cell go through static helpers to dialogs. A confirmed dialog calls create,
 * update or delete on the service, and on success the list refreshes and the activity result
 * becomes RESULT_OK. Message 102 from the hosting context triggers the same refresh and result.
 */
package app.ui.remark;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.remark.RecommendRemarkListResponse;
import com.quanevan.service.social.model.remark.RemarkCategoryArgu;
import com.quanevan.service.social.model.remark.SRecommendRemark;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.service.social.model.remark.eRemarkCategoryType;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.remark.recommend.setrecommend.remarklist.GroupRemarkListActivity;
import com.quanevan.tyty.inst.ui.manage.PullListPage;

import resource.SkinUtils;

import app.handler.Callback;

import ui.cell.Cell;
import ui.cell.ItemSelectListener;

import app.dialog5.EditTextDialog;

import app.session.ListCallback;
import app.session.ServiceResult;

import app.groupremark.GroupRemarkCell;

import tracking.ClickTracker;

/**
 * 设置推荐评语
 */

public class SetRecommendRemarkView extends PullListPage<SRecommendRemark> {

    /**
     * This is the page length passed to initListView, so each request asks for up to 20
     * categories.
     */
    private int pageSize = 20;
    private PullToRefreshListView listView2;
    /**
     * Scopes every list request, each new or renamed category, and the remark list opened for a
     * row.
     */
    private eCommentType commentType;

    public SetRecommendRemarkView(BaseActivity activity, eCommentType type1) {
        super(activity, R.layout.subview_set_recommed_remark);
        commentType = type1;
    }

    @Override
    protected void onRootViewReady() {
        listView2 = (PullToRefreshListView) findView3(R.id.set_recommend_remark_list);
        // The list must be set up here before listAdapter is used on the following lines.
        initListView(R.id.set_recommend_remark_list, pageSize);
        listAdapter.refreshKeepPosition();

        // The footer opens the group dialog with an empty name and id "0". The empty name makes
        // showGroupDialog treat it as an add.
        listAdapter.setFooterCells(new GroupRemarkCell(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                requestGroupDialog(SetRecommendRemarkView.this,"", "0");
            }
        }), new ItemSelectListener<Object>() {
            // The listener returns false, so selecting the footer row itself does nothing.
            @Override
            public boolean onItemSelected(int position, Object item) {
                return false;
            }
        });

        // When message 102 arrives, the list reloads in place and the caller is told data changed,
        // the same as after a local edit.
        getContext2().registerCallback(102, new Callback() {
            @Override
            public void onMessage(int what, Object data) {
                listAdapter.refreshKeepPosition();
                getContext2().setResult(Activity.RESULT_OK);

            }
        });
    }

    @Override
    public boolean onItemSelected(int position, SRecommendRemark recommendRemark) {
        // Opens the remark list for the tapped category, then lets the superclass decide the
        // return value.
        GroupRemarkListActivity.start(activity,commentType,recommendRemark);
        return super.onItemSelected(position, recommendRemark);
    }

    @Override
    public Class<?> getCellClass() {
        return RecommendRemarkCell.class;
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        RecommendRemarkCell cell = new RecommendRemarkCell();
        return cell.createView(getLayoutInflater2(), viewGroup);
    }

    @Override
    public void bindCell(int position, View view, SRecommendRemark recommendRemark) {
        // Only views built by createCellView carry this tag, and any other view is left untouched.
        if (!(view.getTag() instanceof  RecommendRemarkCell)) {
            return;
        }
        RecommendRemarkCell cell = (RecommendRemarkCell) view.getTag();
        cell.groupNameText.setText(recommendRemark.getCategoryName());
        // The category's total is inserted into the localized count string.
        String strRemarks = String.format(SkinUtils.getString(R.string.description_sum_remark), recommendRemark.total);
        cell.groupSizeText.setText(strRemarks);
        // Visibility and click handlers are set on every bind, so a recycled row always acts on
        // its current category.
        bindCategoryItem(cell,recommendRemark);
    }

    @Override
    public void setCellVisible(View view, boolean bVisible) {
        // Despite the name, this changes whether the cell can be selected, not whether it is
        // shown.
        if (!(view.getTag() instanceof  Cell)) {
            return;
        }
        Cell cell = (Cell) view.getTag();
        cell.setSelectable(bVisible);
    }

    private void bindCategoryItem(RecommendRemarkCell itemView, SRecommendRemark  category) {

        // The often-used, recommended and ungrouped categories hide the edit and delete options,
        // while every other type shows them.
        eRemarkCategoryType type = category.categoryType;
        if (type == eRemarkCategoryType.oftenRemark ||
                type == eRemarkCategoryType.recommendRemark ||
                type == eRemarkCategoryType.ungrouped) {
            itemView.optionLayout.setVisibility(View.GONE);
        } else {
            itemView.optionLayout.setVisibility(View.VISIBLE);
        }
        // The listeners are attached even when the options are hidden. The hidden layout keeps
        // them from being tapped.
        itemView.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                requestGroupDialog(SetRecommendRemarkView.this,category.getCategoryName(), category.categoryId);
            }
        });
        itemView.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                promptDelete(SetRecommendRemarkView.this,category.categoryId);
            }
        });
    }

    @Override
    public void onStop() {
        // The list is reloaded in place on stop, guarded because the adapter may not exist yet.
        super.onStop();
        if (listAdapter != null) {
            listAdapter.refreshKeepPosition();
        }
    }

    @Override
    protected void requestPage(int skip, int limit, ListCallback<SRecommendRemark> callback) {
        loadRemarks(skip, limit, callback);
    }

    /**
     * The keyword is ignored, so a search returns the same pages as a plain load.
     */
    @Override
    protected void loadSearchPage(String keyword, int skip, int limit, ListCallback<SRecommendRemark> callback) {
        loadRemarks(skip, limit, callback);
    }

    private void loadRemarks(int skip, int limit, ListCallback<SRecommendRemark> callback) {
        ServiceRegistry.socialService.getRecommendRemarks(skip, limit,
                commentType, true, "",new ServiceCallback<RecommendRemarkListResponse>() {
            @Override
            public void onResult(RecommendRemarkListResponse response, Exception e) {
                // A true result means no error. The categories go to the list, and otherwise null
                // data plus a ServiceResult wrapping the response and exception are passed on.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_get_remarks))) {
                    callback.onDataLoaded(response.remarkCategorys, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(response, e));
                }
            }
        });
        //隐藏loading图标
        dismissLoading();
    }

    private void createCategory(String strCategory) {
        // A new category carries only its name and the page's comment type. The server assigns the
        // id.
        RemarkCategoryArgu arg = new RemarkCategoryArgu(strCategory, commentType);
        ServiceRegistry.socialService.addRemarkCategory(arg, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_t_jia))) {
                    listAdapter.refreshKeepPosition();
                    getContext2().setResult(Activity.RESULT_OK);
                }
            }
        });
    }

    private void deleteCategory(String categoryId) {
        ServiceRegistry.socialService.deleteRemarkCategory(categoryId, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                // As with create and update, the list refreshes and RESULT_OK is set only on
                // success.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_dia_delete))) {
                    listAdapter.refreshKeepPosition();
                    getContext2().setResult(Activity.RESULT_OK);
                }
            }
        });

    }

    private void updateCategory(String categoryId, String strCategory) {
        // Unlike createCategory, this argument also carries the category id to rename.
        RemarkCategoryArgu arg = new RemarkCategoryArgu(categoryId, strCategory, commentType);
        ServiceRegistry.socialService.updateRemarkCategory(arg, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_x_gai))) {
                    listAdapter.refreshKeepPosition();
                    getContext2().setResult(Activity.RESULT_OK);
                }
            }
        });
    }

    private void showDeleteDialog(String categoryId) {
        String strTitle = SkinUtils.getString(R.string.message_qdscgrzm);
        String strMsg = SkinUtils.getString(R.string.description_zscfzgfzxdpyqbyzwfz);
        MessageDialog dialog =new MessageDialog(getContext2());
        dialog.setTitleText(strTitle);
        dialog.setMessageText(strMsg);
        // The cancel button has no listener, so it only closes the dialog.
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addConfirmButton(SkinUtils.getString(com.quanevan.common.R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(SetRecommendRemarkView.this, categoryId);
            }
        });
        dialog.show();
    }

    private void showGroupDialog(String name, String categoryId) {
        // An empty name selects the "add group" title and, on confirm, addCategory. Any other name
        // selects the rename title and renameCategory with the given id.
        EditTextDialog dialog = new EditTextDialog(activity,
                SkinUtils.getString(TextUtils.isEmpty(name)?R.string.button_add_remark_group:R.string.title_change_group_name),
                name,
                SkinUtils.getString(R.string.description_add_group_place),
                SkinUtils.getString(R.string.description_add_group_place),
                8,
                new EditTextDialog.InputListener() {
                    @Override
                    public void onConfirm(String value) {
                        // The branch tests the name the dialog was opened with, not the value the
                        // user typed.
                        if (TextUtils.isEmpty(name))
                            addCategory(SetRecommendRemarkView.this,value);
                        else
                            renameCategory(SetRecommendRemarkView.this,categoryId, value);
                    }
                });

        dialog.show();

    }

    /**
     * These static helpers forward to private instance methods. The anonymous listeners call them
     * with SetRecommendRemarkView.this.
     */
    static void addCategory(SetRecommendRemarkView view, String name) { view.createCategory(name); }

    static void renameCategory(SetRecommendRemarkView view,String categoryId,String name){ view.updateCategory(categoryId,name); }

    static void confirmDelete(SetRecommendRemarkView view,String categoryId) { view.deleteCategory(categoryId); }

    static void promptDelete(SetRecommendRemarkView view, String categoryId) { view.showDeleteDialog(categoryId); }

    static void requestGroupDialog(SetRecommendRemarkView view, String name, String categoryId) { view.showGroupDialog(name,categoryId); }
}
