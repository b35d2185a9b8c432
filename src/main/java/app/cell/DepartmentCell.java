/*
 * Holds and fills the views of one department row: a name and a formatted member count, with a
 * default group portrait passed to ImageCell. The views can come from an adapter's BaseViewHolder
 * through fromHolder, or from a freshly inflated list_cell_department layout through
 * createCellView. createCellView also tags the root view with the cell so the cell can be found
 * from the view later. bind acts only on Department items and leaves the views untouched for any
 * other type.
 */
package app.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ImageCell;
import resource.SkinUtils;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class DepartmentCell extends ImageCell{

    public TextView nameView;
    public ColorFiltImageView actionView;
    public TextView countView;

    public DepartmentCell() {
        super(R.drawable.icon_group_head_defult_portrait);
    }

    /**
     * Builds a cell over views the holder has already found. Unlike createCellView, it inflates
     * nothing and sets no tag on any view.
     */
    public static DepartmentCell fromHolder(BaseViewHolder holder) {
        DepartmentCell cell = new DepartmentCell();
        cell.nameView = holder.getView(R.id.cell_name);
        cell.actionView = holder.getView(R.id.cell_action);
        cell.countView = holder.getView(R.id.cell_department_count);

        return cell;
    }

    private static CellFactory<DepartmentCell> factory
            = new ClassCellFactory<>(DepartmentCell.class);

    public static View createCellView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.list_cell_department, parent, false);
        DepartmentCell cell = new DepartmentCell();
        cell.nameView = (TextView) rootView.findViewById(R.id.cell_name);
        cell.actionView = rootView.findViewById(R.id.cell_action);
        cell.countView = rootView.findViewById(R.id.cell_department_count);

        rootView.setTag(cell);
        return rootView;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createCellView(inflater, parent);
    }

    @Override
    public void bind(int index, Object item, boolean cached) {
        if (item instanceof Department) {
            bindDepartment((Department) item);
        }
    }

    public void bindDepartment(Department department) {
        nameView.setText(department.name);

        // The count text is a format string resource filled with getUserCount. Visibility is set
        // on every bind, so the count shows whatever state a reused view was left in.
        countView.setText(String.format(SkinUtils.getString(R.string.description_organization_schema_count), department.getUserCount()));
        countView.setVisibility(View.VISIBLE);
    }
}
