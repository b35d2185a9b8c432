/*
 * Word book card cell that is also its own cell factory. createCell and createView build the same
 * card view with a background and an icon drawable, and create(iconRes) returns a new instance set
 * to that icon. Binding does nothing, so cards differ only in their icon.
 */
package ui.wordbook.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;

import com.quanevan.tyty.common.R;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class WordBookCell implements Cell, CellFactory {
    @DrawableRes
    private int iconRes;
    private static CellFactory<WordBookCell> factory = new ClassCellFactory<>(WordBookCell.class);

    public WordBookCell() {
        // The default icon comes from the common module's R, unlike the layout and ids used below.
        this.iconRes = R.drawable.ls_add_item_btn;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View cellView = inflater.inflate(com.quanevan.tyty.inst.R.layout.cell_wordbook, parent, false);
        cellView.findViewById(com.quanevan.tyty.inst.R.id.bg_view).setBackground(SkinUtils.getDrawable(com.quanevan.tyty.inst.R.drawable.ls_card_bg_new_9));
        AutoLinearLayout petLayout = cellView.findViewById(com.quanevan.tyty.inst.R.id.child_layout);
        petLayout.setBackground(SkinUtils.getDrawable(this.iconRes));
        cellView.setTag(this);
        return cellView;
    }

    /**
     * Returns the cell itself as the factory; each call gives a separate instance.
     */
    public static CellFactory<WordBookCell> create(@DrawableRes  int iconRes) {
        return new WordBookCell(iconRes);
    }

    public WordBookCell(@DrawableRes  int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public void bind(int position, Object item, boolean delete) {

    }

    @Override
    public View createCell(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    /**
     * Delegates to a shared ClassCellFactory for WordBookCell, so the class is the same for every
     * icon.
     */
    @Override
    public Class getCellClass() {
        return factory.getCellClass();
    }

    @Override
    public void setSelectable(boolean deletable) {
        // no op
    }

    @Override
    public void bindCell(int position, Object item, Object extra, boolean delete) {
        bind(position, item, delete);
    }
}
