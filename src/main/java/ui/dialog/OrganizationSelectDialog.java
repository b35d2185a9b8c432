/*
 * Shows a full-screen dialog listing the selected departments and users together as
 * OrganizationItems, with a footer that counts them. Removing a row or pressing confirm is
 * reported to an OrganizationSelectListener. The items list is never reassigned: setItems clears
 * and refills it and removeItem removes from it, and it is the list handed to the adapter, so each
 * change is followed by notifyDataSetChanged. setItems may run before onCreate, in which case
 * initViews builds the adapter over the already-filled list.
 */
package ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.organizationSchema.dialog.SelectOrganizationAdapter;

import java.util.ArrayList;
import java.util.List;

import app.helper.ViewStyleHelper;
import app.organization.OrganizationItem;

import statusbar.StatusBarHelper;

import tracking.ClickTracker;

import resource.SkinUtils;

public class OrganizationSelectDialog extends BaseMvpDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private SelectOrganizationAdapter adapter;
    private RecyclerView recyclerView;
    private TextView countView;

    List<OrganizationItem> items = new ArrayList<>();

    OrganizationSelectListener listener;

    public OrganizationSelectDialog(BaseActivity activity, OrganizationSelectListener dialogListener) {
        super(activity, R.style.FullScreenDialogTheme);
        listener = dialogListener;
    }


    private void initViews() {
        recyclerView = findViewById(R.id.listview_fbr);
        findViewById(R.id.common_dialog_close).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(SkinUtils.getString(R.string.title_yxz));

        // The adapter receives the dialog's own items list, which is why every change to items
        // ends with notifyDataSetChanged rather than a new list being set.
        adapter = new SelectOrganizationAdapter(getContext(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter ad, View v, int position) {
                if (v.getId() == R.id.cell_action) {
                    // A click on a row's action child removes the item at that adapter position.
                    // Clicks on any other child view are ignored.
                    OrganizationSelectDialog.this.removeItem(position);
                }
            }
        });

        View view = getLayoutInflater().inflate(R.layout.listview_footer_organization_schema, null);
        countView = view.findViewById(R.id.department_count);
        updateCount();
        adapter.addFooterView(view);
    }

    private void removeItem(int position) {
        // List.remove(int) returns the removed element, which is what the listener receives.
        OrganizationItem removed = items.remove(position);
        refreshAdapter();
        updateCount();
        if (null != listener) {
            // The listener gets the dialog's live list after the removal, not a copy.
            listener.onItemRemoved(items, removed);
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * countView is null until initViews runs, so calls that come earlier skip the footer. The
     * footer is made visible here because the inflated layout may hide it.
     */
    private void updateCount() {
        if (countView != null) {
            countView.setVisibility(View.VISIBLE);
            String countFmt = SkinUtils.getString(R.string.description_bottom_select_all_organization_schema_count);

            int userCount = 0;
            int departmentCount = 0;

            // Every item's getCount is added to the user total, departments included, while only
            // department items raise departmentCount. For example, two departments with counts 5
            // and 3 and a user with count 1 give 9 and 2.
            for (OrganizationItem item : items) {
                userCount += item.getCount();
                if (item.isDepartment())
                    departmentCount++;
            }

            countView.setText(String.format(countFmt, userCount, departmentCount));
        }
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
        setContentView(R.layout.common_selected_dialog);

        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        ViewStyleHelper.setupDialogWindowDefault(this);

        StatusBarHelper.setTransparent(window);
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(window);
        if (statusBarHeight == 0) {
            StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
        }

        initViews();

        setOnDismissListener(this);
    }

    public void setItems(List<SUser> selectedUsers, List<Department> selectedDepartments) {
        items.clear();
        // Departments are added before users, so departments are listed first. A null list is
        // skipped and adds nothing.
        if (selectedDepartments != null) {
            for (Department department : selectedDepartments) {
                items.add(new OrganizationItem(department));
            }
        }
        if (selectedUsers != null) {
            for (SUser user : selectedUsers) {
                items.add(new OrganizationItem(user));
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateCount();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
