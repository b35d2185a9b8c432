/*
 * A list cell that shows one SeekHelpController.SeekHelpItem as a name with a selected or
 * unselected check icon, and passes clicks on its container to a listener the caller sets.
 * createView inflates the row, then creates a fresh SeekHelpUserCell holding the found views and
 * stores it as the view's tag. So bind and setClickListener must be called on that tagged cell,
 * not on the instance that created the view.
 */
package app.cydanex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.live.tools.SeekHelpController;

import com.quanevan.tyty.inst.R;

import resource.SkinViewHelper;
import ui.cell.Cell;

public class SeekHelpUserCell implements Cell {

    private ImageView icon;
    private TextView label;
    private LinearLayout container;

    /**
     * Writes into the given holder rather than into this, which is how createView fills the new
     * tagged cell.
     */
    private void bindViews(View itemView, SeekHelpUserCell holder) {
        holder.icon =  itemView.findViewById(R.id.iv_left_btn);
        holder.label =  itemView.findViewById(R.id.tv_name);
        holder.container = itemView.findViewById(R.id.item_container);
    }

    private void updateCheckIcon(boolean checked) {
        int resId = checked ? R.drawable.ic_selected : R.drawable.ic_unselected;
        SkinViewHelper.setImageResource(icon, resId);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_seek_help_user, parent, false);
        SeekHelpUserCell cell = new SeekHelpUserCell();
        bindViews(itemView, cell);
        itemView.setTag(cell);
        return itemView;
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void bind(int index, Object itemObject, boolean forMeasure) {
        // The cast throws ClassCastException for any other item type.
        SeekHelpController.SeekHelpItem details = (SeekHelpController.SeekHelpItem)itemObject;
        label.setText(details.name);
        updateCheckIcon(details.selected);
    }

    public void setClickListener(View.OnClickListener listener) {
        // container stays null until bindViews has run for this instance.
        container.setOnClickListener(listener);
    }
}
