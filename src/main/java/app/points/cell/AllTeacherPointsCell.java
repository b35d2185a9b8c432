/*
 * Fills one row of a ranked list of per-teacher point summaries. createView inflates a layout
 * picked by VersionSwitch, stores the row's views in this cell's own fields and tags the root view
 * with the cell, and bind later writes into those same fields. The rank shown comes from the list
 * position, not from the data, and a summary without a user still gets its photo and name reset.
 */
package app.points.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SSummaries;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.ui.cell.ImageCell;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class AllTeacherPointsCell extends ImageCell {
    /**
     * One factory shared by every instance, built from this class and handed out by getLogger.
     */
    private static CellFactory<AllTeacherPointsCell> logger = new ClassCellFactory<>(AllTeacherPointsCell.class);

    public VerticalImageButton detailButton;
    public TextView orderText;
    public TextView nicknameText;
    public TextView pointsText;
    public View containerLine;

    public AllTeacherPointsCell() {
        super(R.drawable.ls_head);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {

        // pickIntByFlag chooses between the regular and the _port layout; with a null parent the
        // root gets no layout params from the list it ends up in.
        View view = layoutInflater.inflate(VersionSwitch.pickIntByFlag(R.layout.cell_list_all_teacher_points,R.layout.cell_list_all_teacher_points_port), null);

        orderText = view.findViewById(R.id.cell_list_all_teacher_points_order);
        // placeholderImageView is inherited from ImageCell; assigning it here is what lets
        // setImageUrl in bindSummary reach this row's photo view.
        placeholderImageView = view.findViewById(R.id.cell_list_all_teacher_points_user_photo);
        nicknameText = view.findViewById(R.id.cell_list_all_teacher_points_nickname);
        pointsText = view.findViewById(R.id.cell_list_all_teacher_points_points);
        detailButton = view.findViewById(R.id.cell_list_all_teacher_points_show_detail);

        containerLine = view.findViewById(R.id.container_line);
        SkinUtils.setViewBackground(containerLine, R.drawable.bg_btn_press);

        // The tag points back to this cell, whose fields now hold the views found above.
        view.setTag(this);
        ViewStyleHelper.applyTypeface(layoutInflater.getContext(), orderText, nicknameText, pointsText);
        return view;
    }

    @Override
    public void bind(int index, Object object, boolean selected) {
        // Objects of any other type are ignored and the row keeps whatever it showed before.
        if (object instanceof SSummaries) {
            SSummaries summary = (SSummaries) object;
            bindSummary(index, summary);
        }
    }

    private void bindSummary(int index, SSummaries summary) {
        // Rank is one-based: index 0 shows "1" and index 4 shows "5".
        orderText.setText(String.format("%d", index + 1));
        if (summary.user != null) {
            setImageUrl(summary.user.photourl);
            nicknameText.setText(NickNameDisplay.userDisplayName(summary.user));
        } else {
            // With no user, setImageUrl gets null and the name shows "---", so a reused row does
            // not keep an earlier summary's name.
            setImageUrl(null);
            nicknameText.setText("---");
        }
        // assignedPoint goes through "%d", so it has to be an integer type or format throws.
        pointsText.setText(String.format("%d", summary.assignedPoint));
    }

    public static CellFactory<AllTeacherPointsCell> getLogger() {
        return logger;
    }
}
