/*
 * Shows a mixed list of organization entries in which each row is either a user or a department.
 * Each row kind has its own layout, registered under the integer item types from
 * eOrganizationSchemaType. convert then picks the matching cell class by isDepartment and binds
 * the row's user or department into it.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema.dialog;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.organizationSchema.model.eOrganizationSchemaType;

import java.util.List;

import app.cell.DepartmentCell;
import app.cell.UserCell;
import app.organization.OrganizationItem;

//选择组织架构列表适配器(部门/成员)
public class SelectOrganizationAdapter extends BaseMultiItemQuickAdapter<OrganizationItem, BaseViewHolder> {

    public SelectOrganizationAdapter(Context mContext, List<OrganizationItem> data) {
        super(data);
        this.mContext=mContext;
        // An item's reported type must equal one of these two values, User 2 or Department 1, for
        // the library to find a layout for it.
        addItemType(eOrganizationSchemaType.User.getItemType(), R.layout.list_cell_user_other);
        addItemType(eOrganizationSchemaType.Department.getItemType(), R.layout.list_cell_department);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrganizationItem item) {
        // isDepartment has to agree with the item's type, so that the cell class built here fits
        // the layout inflated for that row.
        if (item.isDepartment()==false){
            UserCell cell = UserCell.fromHolder(holder);
            // User rows read item.departmentUser.user, so that chain must be non-null for every
            // non-department item.
            cell.bind(holder.getAdapterPosition(),item.departmentUser.user,false);
            cell.bindStatus(item.departmentUser.user);
            holder.o(cell.actionView.getId());
        }else {
            DepartmentCell cell = DepartmentCell.fromHolder(holder);
            cell.bind(holder.getAdapterPosition(),item.department,false);
            // INVISIBLE rather than GONE keeps the action view's space in the row, so department
            // rows stay aligned whether or not they can be deselected.
            cell.actionView.setVisibility(item.department.canCancelSelect== true? View.VISIBLE:View.INVISIBLE);
            holder.o(cell.actionView.getId());
        }
    }
}
