/*
 * Renders SShare items into ShareGridCell views for a paged grid. createCellView inflates the cell
 * layout through the activity, and bindCell fills the cell held in the view's tag using the
 * checkable, highlighted and badge flags. The setters only affect binds made after them.
 */
package app.share4;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.ui.adapter.cell.ShareGridCell;

import ui.cell.Cell;
import ui.paging.CellRenderer;

public class ShareCellFactory implements CellRenderer<SShare> {

    private Activity activity;
    private boolean checkable;
    private boolean showBadge;
    private boolean highlighted = false;

    public ShareCellFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void bindCell(int index, View cellView, SShare item) {
        // The view's tag must hold a ShareGridCell made by createCellView, or the cast fails. The
        // item is also stored as the action button's tag, tying the button to the share it was
        // last bound to.
        ShareGridCell cell = (ShareGridCell) cellView.getTag();
        cell.bindShareWithStatus(item, index, checkable, highlighted);
        cell.actionButton.setTag(item);
        // The badge is only ever made visible here, and only for cells that have a reviewed view.
        if (this.showBadge && cell.reviewedView != null) {
            cell.reviewedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Tags that are not a Cell are ignored; the visible flag becomes the cell's selectable
        // state.
        if (cellView.getTag() instanceof Cell) {
            Cell cell = (Cell) cellView.getTag();
            cell.setSelectable(visible);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return ShareGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return ShareGridCell.createView5(activity.getLayoutInflater(), parent);
    }


    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }
}
