/*
 * Builds and fills one row of the autocomplete result list. createItemView inflates the row
 * layout, creates a holder, stores it as the view's tag and applies the app typeface, and bind or
 * bindItem later put a CourseOption's title into the row's text view.
 */
package app.dialog5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import app.coursemodel.CourseOption;
import app.helper.ViewStyleHelper;
import app.ui.cell.BaseViewHolder2;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class AutoCompleteItemHolder extends BaseViewHolder2 implements Cell {
    private static CellFactory<AutoCompleteItemHolder> cellFactory =
            new ClassCellFactory<>(AutoCompleteItemHolder.class);

    public TextView textView;

    public static View createItemView(LayoutInflater inflater, ViewGroup parent){
        final View view = inflater.inflate(R.layout.layout_item_auto_complete_search, parent, false);
        final AutoCompleteItemHolder holder = new AutoCompleteItemHolder();
        holder.textView = (TextView) view.findViewById(R.id.auto_complete_search);
        // The holder is kept as the view's tag so that code given only the view, such as
        // AutoCompleteSearchDialog.bindCell, can get it back with getTag.
        view.setTag(holder);
        ViewStyleHelper.applyTypeface(inflater.getContext(), holder.textView);
        return view;
    }


    public void bindItem(int position, Object object) {
        // Objects that are not a CourseOption are ignored, so a recycled row keeps the text it
        // showed before.
        if (object instanceof CourseOption) {
            final CourseOption co = (CourseOption) object;
            textView.setText(co.title);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createItemView(inflater, parent);
    }

    @Override
    public void bind(int position, Object object, boolean isRefresh) {
        bindItem(position, object);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }
}
