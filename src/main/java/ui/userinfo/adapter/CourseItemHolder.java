/*
 * Builds a course list row of five single-line text columns with ListCellBuilder and binds the
 * course snapshot image onto it. The static factory creates a fresh holder, fills its five text
 * fields in column order and stores it as the container's tag, so callers get the holder from the
 * view, not from the instance createView was called on. bind reacts only to SCourseArgu values and
 * sets only the image URL.
 */
package ui.userinfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;

public class CourseItemHolder extends ImageCell {

    public TextView titleView;
    public TextView subtitleView;
    public TextView dateView;
    public TextView statusView;
    public TextView countView;

    public CourseItemHolder() {
        super(R.drawable.ls_list_course_default_bg);
    }

    // Relative widths of the five text columns
    private static final float[] columnWeights = new float[]{3f, 3f, 4f, 2f, 3f};

    /**
     * Returns the shared array itself, so writing into it changes the widths of every row built
     * afterwards. Of a total weight of 15, the date column gets 4, about 27 percent.
     */
    public static float[] getColumnWeights() {
        return columnWeights;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView17(inflater, parent);
    }

    public static View createView17(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext(), false, false);

        CourseItemHolder holder = new CourseItemHolder();
        holder.titleView = builder.addSingleLineText(getColumnWeights()[0]);
        holder.subtitleView = builder.addSingleLineText(getColumnWeights()[1]);
        holder.dateView = builder.addSingleLineText(getColumnWeights()[2]);
        holder.statusView = builder.addSingleLineText(getColumnWeights()[3]);
        holder.countView = builder.addSingleLineText(getColumnWeights()[4]);

        builder.getContainer().setTag(holder);
        return builder.getContainer();
    }

    @Override
    public void bind(int position, Object obj, boolean isSelected) {
        if (obj instanceof SCourseArgu) {
            setImageUrl(((SCourseArgu) obj).snapshotUrl);
        }
    }

}
