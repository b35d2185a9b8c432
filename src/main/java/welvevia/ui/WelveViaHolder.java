/*
 * Search list cell that shows one WelveViaItem as a single name line: a status-type item shows its
 * status text, and any other item shows its label.
 */
package welvevia.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.model.eWelveViaSearchType;
import ui.cell.Cell;

public class WelveViaHolder implements Cell {

    public TextView nameView;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.item_search_lesson_record, container, false);
        // A fresh holder becomes the view's tag. bind writes to the nameView of the instance it is
        // called on, so it must be called on that tag holder.
        WelveViaHolder holder = new WelveViaHolder();
        bindViews(view, holder);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int index, Object item, boolean selected) {
        WelveViaItem data = (WelveViaItem) item;
        if (eWelveViaSearchType.status.equals(data.getType())){
            nameView.setText(data.statusText());
        }else{
            nameView.setText(data.getLabel());
        }
    }


    @Override
    public void setSelectable(boolean selectable) {

    }

    private void bindViews(View view, WelveViaHolder holder) {
        holder.nameView = view.findViewById(R.id.tv_item_name);
    }


}
