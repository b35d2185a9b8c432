/*
 * A list cell that shows a single add-remark button at the end of a group list. Each click is
 * tracked and then passed to the listener given at construction. The class is also its own
 * factory: createCell calls createView, and bindCell calls an empty bind, since the cell holds no
 * per-item data.
 */
package app.groupremark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

/**
 * 添加小组 备注
 */
public class GroupRemarkCell implements Cell, CellFactory {

    /**
     * Built with GroupRemarkCell.class and read only by getCellClass.
     */
    private static CellFactory<GroupRemarkCell> cellCreator = new ClassCellFactory<>(GroupRemarkCell.class);
    private ColorFilterTextView addRemarkView;
    private View.OnClickListener clickListener;

    public GroupRemarkCell(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cell_set_recommend_remark_group_list_end, parent, false);
        // addRemarkView is overwritten each time createView runs, so after several rows are
        // inflated it refers to the last one.
        addRemarkView = (ColorFilterTextView) itemView.findViewById(R.id.cftvAddRemarkGroup);
        addRemarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded before it reaches the listener passed to the constructor.
                ClickTracker.onClick(v);
                clickListener.onClick(v);
            }
        });
        // The tag is this instance, so every row inflated by one GroupRemarkCell shares the same
        // tag object.
        itemView.setTag(this);
        return itemView;
    }



    @Override
    public View createCell(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater,parent);
    }

    @Override
    public void bind(int position, Object cellItem, boolean selected) {

    }

    @Override
    public void bindCell(int position, Object cellItem, Object group, boolean selected) {
        bind(position,cellItem,selected);
    }

    @Override
    public Class getCellClass() {
        return cellCreator.getCellClass();
    }
}
