/*
 * Builds and fills one course row with seven weighted columns: a checkbox, five two-line text
 * columns and an action button. The static createView makes the views through ListCellBuilder and
 * stores the CourseCell in the row's tag. bind then copies a course and its selected state into
 * those views, and the action button hands the bound course to the listener after recording the
 * click.
 */
package landarex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SCourseInfoAndState;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ListCellBuilder;

import resource.SkinUtils;

import callback3.SuccessCallback;

import tracking.ClickTracker;

import ui.cell.Cell;

public class CourseCell implements Cell {
    /**
     * One weight per column, in the order createView adds them. LandaRexPage builds its header
     * row from the same array, so both change together.
     */
    private static final int[] columnWeights = {3, 8, 6, 6, 5, 3, 5};
    private VerticalImageButton actionButton;
    private SuccessCallback<SCourseInfoAndState> listener;
    private CheckBox checkBox;
    private TextView titleView;
    private TextView groupView;
    private TextView teacherView;
    private TextView statusView;
    private TextView progressView;

    public static View createView(Context context) {
        ListCellBuilder builder = new ListCellBuilder(context);
        CourseCell cell = new CourseCell();

        cell.checkBox = builder.addCheckBox(getColumnWeights()[0]);
        // The checkbox takes no clicks or focus, so touches reach the row and its check mark comes
        // only from bind's selected flag.
        cell.checkBox.setClickable(false);
        cell.checkBox.setFocusable(false);
        cell.checkBox.setFocusableInTouchMode(false);

        cell.titleView = builder.addTextWithLines(getColumnWeights()[1], 2);
        cell.groupView = builder.addTextWithLines(getColumnWeights()[2], 2);

        cell.teacherView = builder.addTextWithLines(getColumnWeights()[3], 2);
        cell.statusView = builder.addTextWithLines(getColumnWeights()[4], 2);

        cell.progressView = builder.addTextWithLines(getColumnWeights()[5], 2);

        cell.actionButton = builder.addButton(getColumnWeights()[6]);

        View view = builder.getContainer();
        // The tag lets LandaRexPage.bindCell find this cell again when the view is reused.
        view.setTag(cell);
        SkinUtils.setViewBackgroundDrawable(view, R.drawable.bg_btn_press);

        return view;
    }
    /**
     * With no listener set, a click is only recorded.
     */
    private void onItemClicked(SCourseInfoAndState data, View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    @Override
    public void bind(int index, Object data, boolean selected) {
        SCourseInfoAndState item = (SCourseInfoAndState) data;

        checkBox.setChecked(selected);
        titleView.setText(item.title);
        groupView.setText(item.group != null ? item.group.title : SkinUtils.getString(R.string.description_wu));
        teacherView.setText(item.teacher != null ? item.teacher.nickname : SkinUtils.getString(R.string.description_wu));
        // A status outside these three cases leaves whatever text the reused view showed before.
        switch (item.courseStatus) {
            case not_start:
                statusView.setText(SkinUtils.getString(R.string.description_wks));
                break;
            case done:
                statusView.setText(SkinUtils.getString(R.string.description_ywj));
                break;
            case doing:
                statusView.setText(SkinUtils.getString(R.string.description_jxz));
                break;
        }
        // Shown as done over total, so 3 of 10 lectures gives "3/10".
        progressView.setText(item.doneLectureCount + "/" + item.lectureCount);

        // isHasClassEnd picks both the label and the icon, so the two stay in step.
        actionButton.setStyle(SkinUtils.getString(item.isHasClassEnd() ? R.string.description_course_finished : R.string.description_course_non_finish),
                item.isHasClassEnd() ? R.drawable.ls_cell_conclude_the_class_icon : R.drawable.ls_cell_not_conclude_the_class_icon);
        // Replaced on every bind so a reused view's button sends the course bound now, not an
        // earlier one.
        actionButton.setOnClickListener(view -> onItemClicked(item, view));
    }

    /**
     * Left empty; selection reaches the checkbox through bind.
     */
    @Override
    public void setSelectable(boolean selectable) {
    }

    /**
     * Returns the shared array itself, so writing into it changes the header and every row built
     * afterwards.
     */
    public static int[] getColumnWeights() {
        return columnWeights;
    }

    public void setListener(SuccessCallback<SCourseInfoAndState> listener) {
        this.listener = listener;
    }
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView(parent.getContext());
    }
}
