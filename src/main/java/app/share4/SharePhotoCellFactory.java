/*
 * Renders SShare items into PhotoRecordCell views, optionally with a coloured label showing the
 * kind of content. The simpleMode flag chosen at construction picks both the layout that
 * createCellView inflates and the bind method bindCell uses, so the two agree for one factory. The
 * action button type starts as none, and setActionType changes it for every later bind.
 */
package app.share4;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;

import ui.cell.Cell;
import app.ui.cell.PhotoRecordCell;
import ui.paging.CellRenderer;

import resource.ShapeDrawables;
import resource.SkinUtils;

public class SharePhotoCellFactory implements CellRenderer<SShare> {


    private LayoutInflater inflater;
    private PhotoWithActionCell.eActionType actionType;
    private boolean simpleMode;
    private boolean showTypeLabel;

    public SharePhotoCellFactory(LayoutInflater inflater, boolean simpleMode, boolean showTypeLabel) {
        this.inflater = inflater;
        this.actionType = PhotoWithActionCell.eActionType.none;
        this.simpleMode = simpleMode;
        this.showTypeLabel = showTypeLabel;
    }

    @Override
    public void bindCell(int index, View cellView, SShare item) {
        PhotoRecordCell cell = (PhotoRecordCell) cellView.getTag();
        // Applied on each bind, so a call to setActionType shows on rows bound after it.
        cell.showActionButton(this.actionType);
        // Simple mode binds through bindShareWithProfile, which takes no row index; full mode
        // passes the index to bindShareItem.
        if (this.simpleMode) {
            cell.bindShareWithProfile(item, false);
        }
        else {
            cell.bindShareItem(item, index, false);
        }

        // Every path below sets the label's visibility, so a label left on a view by an earlier
        // item is either restyled or hidden. For example, a Dubbing share gets the third style and
        // its own text, while a Solvent share matches no branch and its label is hidden.
        if (showTypeLabel && cell.reviewedView != null) {
            cell.reviewedView.setVisibility(View.VISIBLE);
            if (item.contentType == eContentType.EduStory) {
                // Each style passes two colour strings to the badge shape and reuses the first one
                // as the text colour.
                cell.reviewedView.setBackground(ShapeDrawables.createShapeDrawable(1, 6, -1, "#FFC950", "#4CFFC950"));
                cell.reviewedView.setText(SkinUtils.getString(R.string.szjy_record));
                cell.reviewedView.setTextColor(Color.parseColor("#FFC950"));
            }
            else if (item.contentType == eContentType.Agc || item.contentType == eContentType.CustomAnswer) {
                cell.reviewedView.setBackground(ShapeDrawables.createShapeDrawable(1, 6, -1, "#FFD221", "#4CFFD221"));
                cell.reviewedView.setText(SkinUtils.getString(R.string.szjy_create));
                cell.reviewedView.setTextColor(Color.parseColor("#FFD221"));
            }
            else if (item.contentType == eContentType.Dubbing) {
                cell.reviewedView.setBackground(ShapeDrawables.createShapeDrawable(1, 6, -1, "#3C87F1", "#4C3C87F1"));
                cell.reviewedView.setText(SkinUtils.getString(R.string.szjy_dub));
                cell.reviewedView.setTextColor(Color.parseColor("#3C87F1"));
            }
            else if (item.contentType == eContentType.AgcShow) {
                cell.reviewedView.setBackground(ShapeDrawables.createShapeDrawable(1, 6, -1, "#229D1A", "#4C229D1A"));
                cell.reviewedView.setText(SkinUtils.getString(R.string.szjy_explain));
                cell.reviewedView.setTextColor(Color.parseColor("#229D1A"));
            }
            else {
                cell.reviewedView.setVisibility(View.GONE);
            }
        }
        else if (cell.reviewedView != null) {
            cell.reviewedView.setVisibility(View.GONE);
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
        return PhotoRecordCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {

        return PhotoRecordCell.inflateRecordView(this.inflater, parent, this.simpleMode);
    }

    public void setActionType(PhotoWithActionCell.eActionType actionType) {
        this.actionType = actionType;
    }
}
