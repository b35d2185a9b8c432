/*
 * Shows a full-screen dialog listing the departments that are already selected and lets the user
 * remove them one at a time. Confirm or a removal is reported to a DepartmentSelectListener. The
 * rows come from a local list pushed through setDepartmentItems, and PagedListView renders them
 * with this dialog acting as both the page loader and the cell renderer, though paging and
 * pull-to-refresh are turned off. selectedItems is shared with the listener: removals change its
 * departmentList in place, and the same object is passed back in onDepartmentRemoved.
 * setDepartmentItems may be called before or after onCreate, because the adapter and countView are
 * only touched once initViews has created them.
 */
package ui.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;

import statusbar.StatusBarHelper;

import app.cell.DepartmentCell;
import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class DepartmentSelectDialog extends BaseMvpDialog implements View.OnClickListener, PagedLoader<Department>, CellRenderer<Department>, DialogInterface.OnDismissListener {
    /**
     * updateCount reads this field once countView exists, so it must be set before onCreate runs
     * initViews.
     */
    private AddToQPInst.DepartmentItems selectedItems;
    private PagedListView<Department, ListView> departmentAdapter;

    DepartmentSelectListener listener;
    private TextView countView;

    public DepartmentSelectDialog(BaseActivity activity, DepartmentSelectListener dialogListener) {
        super(activity, R.style.FullScreenDialogTheme);
        listener = dialogListener;
    }

    private void initViews() {
        findViewById(R.id.common_dialog_close).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(SkinUtils.getString(R.string.title_yxz));

        PullToRefreshListView pullToRefreshListView = createListView();
        // This runs after createListView has set the height from the dimension resource, so this
        // scaled 1-unit height is the one that takes effect.
        pullToRefreshListView.setDividerHeight(SizeUtils.scaleWidth(1));
        departmentAdapter = new PagedListView<>(getActivity(), this, this, pullToRefreshListView, -1);
        // loadPage does nothing, so rows appear only through setItems calls made by this dialog.
        departmentAdapter.disablePullAndListeners();

        if (selectedItems != null) {
            departmentAdapter.setItems(selectedItems.departmentList);
        }
        View view = getLayoutInflater().inflate(R.layout.listview_footer_organization_schema, null);
        countView = view.findViewById(R.id.department_count);
        countView.setVisibility(View.VISIBLE);
        updateCount();
        ListView refreshableView = pullToRefreshListView.getRefreshableView();
        // The count footer is added after the empty spacer footer from createListView, so it sits
        // below the spacer.
        refreshableView.addFooterView(view);
    }

    private void onDepartmentRemoveClick(Department department, View view) {
        ClickTracker.onClick(view);
        removeDepartment(department);
    }

    private void removeDepartment(Department toBeRemove) {
        // List.remove(Object) matches by equals and drops only the first equal entry. The same
        // list is then set on the adapter again so the removed row disappears.
        selectedItems.departmentList.remove(toBeRemove);
        departmentAdapter.setItems(selectedItems.departmentList);
        updateCount();
        if (null != listener) {
            listener.onDepartmentRemoved(selectedItems, toBeRemove);
        }
    }

    private void updateCount() {
        if (countView != null) {
            // The text is built from the current list size, so 3 remaining departments show as
            // 共3部门.
            String s = String.format("共%d部门", selectedItems.departmentList.size());
            countView.setText(s);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return DepartmentCell.class;
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    @Override
    public void loadPage(int beginPageNum, int pageSize, ListCallback<Department> callback) {

    }

    @Override
    public void bindCell(int rowIdx, View cellView, Department aData) {
        if(cellView.getTag() instanceof DepartmentCell){
            DepartmentCell cell = (DepartmentCell)cellView.getTag();
            cell.bind(rowIdx, aData, false);
            // INVISIBLE rather than GONE keeps the remove button's space, so rows stay aligned
            // whether or not the department may be deselected. The click listener is set again on
            // every bind so that a recycled row removes the department it now shows, not one from
            // an earlier bind.
            cell.actionView.setVisibility(aData.canCancelSelect ? View.VISIBLE : View.INVISIBLE);
            cell.actionView.setOnClickListener(view -> onDepartmentRemoveClick(aData, view));
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return DepartmentCell.createCellView(LayoutInflater.from(parent.getContext()), parent);
    }

    public PullToRefreshListView createListView() {
        PullToRefreshListView lv_fbr = (PullToRefreshListView) findView(R.id.listview_fbr);

        ColorDrawable colorDrawable = new ColorDrawable(SkinUtils.getColor(R.color.ls_new_color_line));
        lv_fbr.getRefreshableView().setDivider(colorDrawable);

        int dividerHeightSize = SizeUtils.scaleWidth(getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height_port));
        lv_fbr.setDividerHeight(dividerHeightSize);

        lv_fbr.getRefreshableView().addFooterView(new View(getContext()));
        // 按下时的颜色
        ColorDrawable cd = new ColorDrawable(0x0000000);
        lv_fbr.getRefreshableView().setSelector(cd);

        return lv_fbr;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        if (view.getId() == R.id.common_dialog_close || view.getId() == R.id.back_btn) {
            dismiss();
        } else if (view.getId() == R.id.confirm_btn) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_selected_users_dialog);

        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        ViewStyleHelper.setupDialogWindowDefault(this);

        StatusBarHelper.setTransparent(window);
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(window);
        // When no status bar height is reported, the status bar gets the dark primary colour after
        // being made transparent.
        if (statusBarHeight == 0) {
            StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
        }

        initViews();

        setOnDismissListener(this);
    }

    public void setDepartmentItems(AddToQPInst.DepartmentItems items) {
        selectedItems = items;
        if (departmentAdapter != null)
            departmentAdapter.setItems(items.departmentList);
        updateCount();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
