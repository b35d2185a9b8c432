/*
 * Builds the view rows for a course card and keeps references to their widgets so callers can fill
 * them in later. Both inflate methods create a ListCellBuilder over the parent's context and add a
 * title, a subtitle, an outline button and a course button. Each row's vertical margin comes from
 * the static margin arrays. Each method stores the holder object as the container's tag and gives
 * the container a pressable background. The locked variant wraps the course button in a lock
 * container and reads the button and an inner group back out of it by child index.
 */
package app.course.manager;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;

import resource.SkinUtils;

public class CourseCardHolder extends ImageCell {

    /**
     * The layoutInflater argument is not read; the parent only supplies the context. Entry i of
     * cellMargins feeds the i-th added row, so all five entries are used, from 8 for the title
     * down to 5 for the more button.
     */
    public static View inflateCell(LayoutInflater layoutInflater, ViewGroup parent) {
        ListCellBuilder holder = new ListCellBuilder(parent.getContext());

        CourseCardHolder refs = new CourseCardHolder();
        refs.titleView = holder.addText(getMargins()[0], 2);
        refs.titleView.setGravity(Gravity.CENTER);
        refs.subtitleView = holder.addText(getMargins()[1], 2);
        refs.outlineButton = holder.addButton(getMargins()[2], 2);
        refs.courseButton = holder.addIconButton(getMargins()[3], R.string.description_p_ke, R.drawable.ls_cell_row_course_icon);
        refs.moreButton = holder.addButton(getMargins()[4], 5);

        holder.getContainer().setTag(refs);
        SkinUtils.setBackground(holder.getContainer(), R.drawable.bg_btn_press);
        return holder.getContainer();
    }


    /**
     * Title and subtitle take their margins from lockedCellMargins (8 and 11), while the outline
     * and locked course rows reuse cellMargins[2] and [3]. No more button is added, so moreButton
     * stays null for these cells.
     */
    public static View inflateLockedCell(LayoutInflater layoutInflater, ViewGroup parent) {
        ListCellBuilder holder = new ListCellBuilder(parent.getContext());

        CourseCardHolder refs = new CourseCardHolder();
        refs.titleView = holder.addText(getLockedMargins()[0], 2);
        refs.titleView.setGravity(Gravity.CENTER);
        refs.subtitleView = holder.addText(getLockedMargins()[1], 2);
        refs.outlineButton = holder.addButton(getMargins()[2], 22);

        refs.lockContainer = holder.addLockedButton(getMargins()[3], R.string.description_p_ke, R.drawable.ls_cell_row_course_icon, R.drawable.ls_cell_row_course_lock);
        // Child 0 of the lock container is cast to the course button and child 1 to a ViewGroup,
        // so the order in which addLockedButton adds its children must match.
        refs.courseButton = (VerticalImageButton) refs.lockContainer.getChildAt(0);
        refs.innerContainer = (ViewGroup) refs.lockContainer.getChildAt(1);

        holder.getContainer().setTag(refs);
        SkinUtils.setBackground(holder.getContainer(), R.drawable.bg_btn_press);
        return holder.getContainer();
    }

    /**
     * Null yields an empty string, and any type not in the switch keeps the label assigned before
     * it. live and public_course share one label, and smartClassroom takes its title from the
     * configured seriesCourses action.
     */
    public static String getTypeLabel(eLectureType lectureType) {
        if (lectureType == null) return "";
        String name = SkinUtils.getString(R.string.description_x_xia);
        switch (lectureType) {
            case live:
                name = SkinUtils.getString(R.string.description_xsbj);
                break;
            case public_course:
                name = SkinUtils.getString(R.string.description_xsbj);
                break;
            case one_to_one_live:
                name = SkinUtils.getString(R.string.description_online_one_to_one);
                break;
            case one_to_many_live:
                name = SkinUtils.getString(R.string.description_online_one_to_many);
                break;
            case interact:
                name = SkinUtils.getString(R.string.description_x_shang);
                break;
            case offline:
                name = SkinUtils.getString(R.string.description_x_xia);
                break;
            case smartClassroom:
                name = ConfigManager.getActionTitle(eMainItemActionType.seriesCourses);
                break;
        }
        return name;
    }

    public CourseCardHolder() {
        super(R.drawable.ls_list_course_default_bg);
    }

    /**
     * The getters return these arrays themselves, so a caller that writes into one changes the
     * margins for every later cell.
     */
    private static final float[] cellMargins = new float[]{8, 5, 8, 5, 5};
    private static final float[] lockedCellMargins = new float[]{8, 11, 7, 5};

    public static float[] getLockedMargins() {
        return lockedCellMargins;
    }

    public static float[] getMargins() {
        return cellMargins;
    }

    public TextView titleView;
    public TextView subtitleView;
    public VerticalImageButton courseButton;
    public VerticalImageButton outlineButton;
    public VerticalImageButton moreButton;
    public ViewGroup lockContainer, innerContainer;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateCell(inflater, parent);
    }

    @Override
    public void bind(int position, Object item, boolean isActive) {
        if (item instanceof SCourseArgu) {
            setImageUrl(((SCourseArgu) item).snapshotUrl);
        }
    }
}
