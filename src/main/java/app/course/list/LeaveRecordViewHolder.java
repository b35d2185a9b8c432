/*
 * Builds a leave-record list row in code through ListCellBuilder: five text cells and a hidden
 * action button, with the holder stored as the row's tag. The values from getViewIds are passed,
 * in order, as the first argument of each add call. headerWeights returns the same values, so a
 * header built from it lines up with these cells.
 */
package app.course.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;
import app.version.VersionSwitch;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

public class LeaveRecordViewHolder extends ImageCell {
    public TextView lectureNameView;
    public TextView teacherNameView;
    public TextView dateView;
    public TextView classView;
    public TextView statusView;
    public VerticalImageButton actionButton;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView13(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean isSingle) {
    }

    public LeaveRecordViewHolder() {
        // VersionSwitch.pickIntByMode chooses between the default drawable and the portrait
        // default drawable.
        super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait));
    }

    public static View createView13(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        LeaveRecordViewHolder holder = new LeaveRecordViewHolder();

        // Cell order here fixes the column order. Changing it means changing the array index used
        // on each line to match.
        holder.lectureNameView = builder.addTextWithLines(getViewIds()[0], 2);
        holder.teacherNameView = builder.addTextWithLines(getViewIds()[1], 2);
        holder.dateView = builder.addSingleLineText(getViewIds()[2]);
        holder.classView = builder.addSingleLineText(getViewIds()[3]);
        holder.statusView = builder.addTextWithLines(getViewIds()[4], 2);
        // The button is created but hidden. Whatever binds the row must show it where it is
        // needed.
        holder.actionButton = builder.addSizedButton(getViewIds()[5], 3);

        holder.actionButton.setVisibility(View.GONE);

        builder.getContainer().setTag(holder);
        // Portrait builds use the pressed-state background drawable, and other builds let the
        // builder set its own background.
        if (AppBootstrap.isPortraitApp()) {
            SkinUtils.setViewBackgroundDrawable(builder.getContainer(), R.drawable.bg_btn_press);
        } else {
            builder.updateBackground();
        }
        return builder.getContainer();
    }

    /** The column weights of the header, the same as getViewIds gives. */
    public static int[] headerWeights() {
        return getViewIds();
    }

    public static int[] getViewIds() {
        // Builds a new array on each call, so a caller that changes it does not affect other rows.
        // The six entries must stay in step with the six add calls in createView13.
        return new int[]{
                7,
                6,
                5,
                4,
                5,
                2
        };
    }

}
