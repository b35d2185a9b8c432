/*
 * Inflates one of two attendance-row layouts, picked by a VersionSwitch flag, and builds a holder
 * with a name label, nine attendance text cells and two dividers, which it stores as the view's
 * tag. The holder that gets filled is a new instance, not the one createView is called on, so
 * callers must read it back from the tag. bind is empty, so the shown code sets row contents only
 * through the public fields.
 */
package app.course.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.cell.ImageCell;
import app.version.VersionSwitch;

import com.quanevan.tyty.inst.R;

public class AttendItemCell extends ImageCell {

    public View headDivider;

    /**
     * Fixed at nine slots; createView fills indices 0 to 8 from attend_item_0 to attend_item_8,
     * and on any instance other than the tagged holder every slot stays null.
     */
    public TextView[] attendCells = new TextView[9];
    public TextView nameText;

    public View bottomDivider;

    /**
     * Only valid on the holder taken from a view's tag; on any other instance the slots are null
     * and setText throws a NullPointerException.
     */
    public void clearCells() {
        for (TextView cell : attendCells) {
            cell.setText("");
        }
    }

    public AttendItemCell() {
        super(R.drawable.ls_head);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied until a parent assigns layout params.
        View view = layoutInflater.inflate(VersionSwitch.pickIntByFlag(R.layout.cell_attend_item, R.layout.cell_attend_item_port), null);

        AttendItemCell cell = new AttendItemCell();
        cell.headDivider = view.findViewById(R.id.head_divider);
        cell.bottomDivider = view.findViewById(R.id.bottom_divider);
        cell.nameText = (TextView) view.findViewById(R.id.attend_item_name);
        cell.attendCells[0] = (TextView) view.findViewById(R.id.attend_item_0);
        cell.attendCells[1] = (TextView) view.findViewById(R.id.attend_item_1);
        cell.attendCells[2] = (TextView) view.findViewById(R.id.attend_item_2);
        cell.attendCells[3] = (TextView) view.findViewById(R.id.attend_item_3);
        cell.attendCells[4] = (TextView) view.findViewById(R.id.attend_item_4);
        cell.attendCells[5] = (TextView) view.findViewById(R.id.attend_item_5);
        cell.attendCells[6] = (TextView) view.findViewById(R.id.attend_item_6);
        cell.attendCells[7] = (TextView) view.findViewById(R.id.attend_item_7);
        cell.attendCells[8] = (TextView) view.findViewById(R.id.attend_item_8);

        view.setTag(cell);

        return view;
    }

    @Override
    public void bind(int position, Object data, boolean showSeparator) {

    }
}
