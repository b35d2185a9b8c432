/*
 * Builds a seven-cell version of LeaveRecordViewHolder's row, with an extra course column and the
 * date placed before the teacher. Its static createView13 and getViewIds hide the parent's
 * versions. Inside this class, the unqualified getViewIds call resolves to the seven-entry
 * version.
 */
package app.course.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.cell.ListCellBuilder;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

public class LeaveRecordWithTeacherHolder extends LeaveRecordViewHolder {
    /**
     * These fields are separate from the inherited ones. createView13 fills only these, so the
     * inherited view fields stay null on holders built here.
     */
    public TextView lectureNameView2;
    public TextView dateView2;
    public TextView teacherNameView2;
    public TextView classView2;
    public TextView statusView2;
    public TextView courseView;
    public VerticalImageButton actionButton5;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView13(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean isSingle) {
    }

    public static View createView13(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        // The implicit super constructor still picks the default drawable through
        // VersionSwitch.pickIntByMode.
        LeaveRecordWithTeacherHolder holder = new LeaveRecordWithTeacherHolder();

        holder.lectureNameView2 = builder.addTextWithLines(getViewIds()[0], 2);
        holder.dateView2 = builder.addSingleLineText(getViewIds()[1]);
        holder.teacherNameView2 = builder.addTextWithLines(getViewIds()[2], 2);
        holder.classView2 = builder.addSingleLineText(getViewIds()[3]);
        holder.statusView2 = builder.addSingleLineText(getViewIds()[4]);
        holder.courseView = builder.addTextWithLines(getViewIds()[5], 2);
        holder.actionButton5 = builder.addSizedButton(getViewIds()[6], 3);

        // Like the parent row, the action button starts hidden and is left for the binding code to
        // show.
        holder.actionButton5.setVisibility(View.GONE);

        builder.getContainer().setTag(holder);
        // Same background rule as the parent: portrait builds get the pressed-state drawable, and
        // others use the builder's own background.
        if (AppBootstrap.isPortraitApp()) {
            SkinUtils.setViewBackgroundDrawable(builder.getContainer(), R.drawable.bg_btn_press);
        } else {
            builder.updateBackground();
        }
        return builder.getContainer();
    }

    public static int[] getViewIds() {
        // Seven entries, one per add call in createView13 and in the same order. Adding or
        // removing a cell means editing both.
        return new int[]{
                7,
                6,
                6,
                5,
                4,
                5,
                2
        };
    }

}
