/*
 * Provides the list cell for the group picker, showing a group's title and a checkbox.
 * createView46 inflates the row, builds a cell holding its two views and stores it as the view's
 * tag. bind then fills those views from an SGroupInfo.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class ShareCategoryCell implements Cell {
    public TextView nameText;
    public CheckBox checkBox;

    @Override
    public void setSelectable(boolean bSelectable) {

    }

    @Override
    public void bind(int index, Object object, boolean selected) {
        // The index and selected arguments are ignored; the checkbox follows the group's own
        // isSelect flag.
        bind(object);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup vg) {
        return createView46(layoutInflater, vg);
    }

    public void bind(Object object) {
        // Objects that are not SGroupInfo leave the views as they were.
        if (object instanceof SGroupInfo) {
            SGroupInfo groupInfo = (SGroupInfo) object;
            nameText.setText(groupInfo.title);
            checkBox.setChecked(groupInfo.isSelect);
        }
    }

    /**
     * One shared factory that builds cells from this class.
     */
    private static CellFactory<ShareCategoryCell> factory = new ClassCellFactory<ShareCategoryCell>(ShareCategoryCell.class);

    public static CellFactory<ShareCategoryCell> getFactory() {
        return factory;
    }

    public static View createView46(LayoutInflater layoutInflater, ViewGroup vg) {
        View view = null;
        try {
            view = layoutInflater.inflate(R.layout.item_share_category_2_readarea, vg, false);
        } catch (Exception e) {
            e.printStackTrace();
            // If inflation fails, the stack trace is printed and null is returned instead of a
            // view.
            return null;
        }
        ShareCategoryCell result = new ShareCategoryCell();
        result.nameText = (TextView) view.findViewById(R.id.share_to_read_area_category_name);
        result.checkBox = (CheckBox) view.findViewById(R.id.share_to_read_status);
        ViewStyleHelper.applyTypeface(vg.getContext(), result.nameText);
        // The cell is kept as the view's tag so the holding list can find its views again when
        // binding.
        view.setTag(result);
        return view;
    }
}
