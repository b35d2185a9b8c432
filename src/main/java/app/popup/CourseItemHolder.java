/*
 * Holds the single text view of a list row and builds rows tagged with this holder, which is how
 * the select popups' bindCell finds the text to fill.
 */
package app.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import ui.cell.Cell;

public class CourseItemHolder implements Cell {
    public TextView contentText;

    /**
     * Inflates without attaching to parent so the list can add the row itself. The holder is then
     * stored as the view tag; if the layout lacks cftvContentText, contentText stays null.
     */
    public static View inflateWithLayout(LayoutInflater inflater, ViewGroup parent, int layout) {
        View view = inflater.inflate(layout, parent, false);
        CourseItemHolder dvh = new CourseItemHolder();
        TextView tv = (TextView) view.findViewById(R.id.cftvContentText);
        dvh.contentText = tv;
        view.setTag(dvh);
        return view;
    }
    public static View inflateItem(LayoutInflater inflater, ViewGroup parent) {
        return inflateWithLayout(inflater, parent, R.layout.item_intention_pop_list2);
    }

    /**
     * Left empty; the popups fill rows in their own bindCell through the tag.
     */
    @Override
    public void bind(int position, Object data, boolean highlight) {

    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return inflateItem(layoutInflater, viewGroup);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }
}
