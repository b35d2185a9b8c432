/*
 * Shows a dialog listing the user's groups, loaded 20 at a time from the banner service, so the
 * user can choose the groups to share to. Tapping a row toggles the group's isSelect flag and adds
 * it to or removes it from selectedGroups, and then redraws the list. Confirm passes that list to
 * the listener without closing the dialog; cancel just closes it. Reloading from the first page
 * clears the selection list.
 */
package com.quanevan.tyty.inst.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import ui.cell.ItemSelectListener;
import ui.paging.CellPagedListView;
import resource.SkinUtils;

import java.util.ArrayList;

import tracking.ClickTracker;

/**
 * 选择要分享到的班级的弹框
 */
public class ShareCategoryDialog extends CommonDialog implements PagedLoader<SGroupInfo> {
    private View view;
    private CellPagedListView<SGroupInfo, ListView, ShareCategoryCell> listView;
    /**
     * Kept in tap order; the same list object is handed to the listener, not a copy.
     */
    private ArrayList<SGroupInfo> selectedGroups = new ArrayList<>();
    private String title;
    private GroupSelectListener listener;

    public interface GroupSelectListener {
        void onGroupsSelected(ArrayList<SGroupInfo> selectedGroups);
    }

    public ShareCategoryDialog(BaseActivity context, String title, GroupSelectListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
    }

    private void initList() {
        view = this.inflateContent(R.layout.dialog_share_category_to_read_area);
        ViewStyleHelper.applyTypefaceRecursive(getContext(), view);
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_share_categories_to_read_area);
        int dividerHeight = view.getResources().getDimensionPixelOffset(R.dimen.dialog_list_cell_dividerheight);
        // The divider dimension is scaled by SizeUtils before it is applied to the list.
        int dividerHeightScaled = SizeUtils.scaleWidth(dividerHeight);
        pullToRefreshListView.setDividerHeight(dividerHeightScaled);
        pullToRefreshListView.getRefreshableView().setSelector(R.color.transparent);

        ((TextView) findView(R.id.select_text)).setText(SkinUtils.getString(R.string.description_qxzbj));

        int pageSize = 20;
        listView = new CellPagedListView<>(getActivity(), this, ShareCategoryCell.getFactory(), pullToRefreshListView, pageSize);
        // The first page is requested before position 0 is selected and before the tap listener is
        // attached.
        listView.loadNextPage();
        listView.selectPosition(0);
        listView.setItemSelectListener(new ItemSelectListener<SGroupInfo>() {
            @Override
            public boolean onItemSelected(int position, SGroupInfo item) {
                // The flag on the item drives the checkbox, while the list collects the groups to
                // return; both are toggled together, so a second tap undoes the first.
                item.isSelect = !item.isSelect;
                if (selectedGroups.contains(item)) {
                    selectedGroups.remove(item);
                } else {
                    selectedGroups.add(item);
                }
                // Redraws the rows so the checkbox shows the new flag.
                listView.onRefresh();
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(title);
        initList();
        setCloseVisible(false);
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
        setRightButtonStyle(SkinUtils.getString(R.string.button_qdfb), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The dialog stays open after confirm; closing it is left to the caller or the
                // cancel button.
                if (listener != null) {
                    listener.onGroupsSelected(selectedGroups);
                }
            }
        });
    }

    @Override
    public void loadPage(final int start, int count, final ListCallback<SGroupInfo> callback) {
        ServiceRegistry.bannerService.getAllMineGroupsV2(start, count, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onResult(GroupsResponse getGroupsResult, Exception error) {
                if (ErrorHandler.handleError(getActivity(), getGroupsResult, error)) {
                    // A load from start 0 is a fresh list, so earlier selections are dropped; the
                    // items' own isSelect flags are not reset here.
                    if (start == 0) {
                        if (selectedGroups != null) {
                            selectedGroups.clear();
                        }
                    }
                    // Reached only when handleError returns true; the groups from the response are
                    // passed on as they are.
                    callback.onDataLoaded(getGroupsResult.groups, null);
                } else {
                    // On failure, no data is passed and the error is wrapped in a ServiceResult.
                    callback.onDataLoaded(null, new ServiceResult(error));
                }
            }
        });
    }
}
