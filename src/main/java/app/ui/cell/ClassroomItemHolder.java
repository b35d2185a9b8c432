/*
 * Inflates a classroom row, stores its name, capacity, edit, delete and parent views in a new
 * holder, and sets that holder as the view's tag. bind and setSelectable do nothing, so callers
 * read the tag to fill in the texts and attach the button handlers.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

import ui.cell.Cell;

public class ClassroomItemHolder implements Cell {
    public TextView classroomName;
    public TextView capacity;
    public AutoLinearLayout editBtn;
    public AutoLinearLayout deleteBtn;
    public AutoConstraintLayout parentLayout;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The holder in the returned view's tag is a new instance, not this one.
        return inflateView(inflater, parent);
    }

    @Override
    public void bind(int index, Object data, boolean selected) {
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    public static View inflateView(LayoutInflater inflater, ViewGroup parent){

        View view = inflater.inflate(R.layout.item_classroom, parent,false);

        ClassroomItemHolder holder = new ClassroomItemHolder();

        holder.classroomName = view.findViewById(R.id.tv_classroom_name);
        holder.capacity = view.findViewById(R.id.tv_capacity);
        holder.editBtn = view.findViewById(R.id.ll_edit);
        holder.deleteBtn = view.findViewById(R.id.ll_del);
        holder.parentLayout = view.findViewById(R.id.ll_parent);


        view.setTag(holder);

        return view;
    }
}
