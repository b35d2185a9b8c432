/*
 * Renders one record of points a teacher gave a student: avatar with optional head pendant, name,
 * points, date and comment. createView inflates a layout picked by VersionSwitch, stores the views
 * in this cell and tags the view with it. The edit view goes into one of two fields depending on
 * AppBootstrap.isPortraitApp. bind passes STeacherPoint to bindPoint, which writes through the
 * inherited showText and showNumber helpers.
 */
package app.points.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.STeacherPoint;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.ui.cell.ImageCell;
import app.version.VersionSwitch;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class TeacherPointsCell extends ImageCell {
    /**
     * One factory shared by every instance, built from this class and handed out by getLogger.
     */
    private static CellFactory<TeacherPointsCell> logger = new ClassCellFactory<>(TeacherPointsCell.class);

    public VerticalImageButton editButton;
    public ColorFiltImageView hiddenEditButton;

    public DisguiseImageView avatar;
    public TextView nicknameText;
    public TextView pointsText;
    public TextView timeText;
    public TextView remarkText;

    public TeacherPointsCell() {
        super(R.drawable.user_head);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(VersionSwitch.pickIntByFlag(R.layout.cell_list_teacher_points,R.layout.cell_list_teacher_points_port), null);

        avatar = (DisguiseImageView) view.findViewById(R.id.cell_list_teacher_points_user_photo);
        nicknameText = (TextView) view.findViewById(R.id.cell_list_teacher_points_nickname);
        pointsText = (TextView) view.findViewById(R.id.cell_list_teacher_points_points);
        timeText = (TextView) view.findViewById(R.id.cell_list_teacher_points_time);
        remarkText = (TextView) view.findViewById(R.id.cell_list_teacher_points_remark_tv);

        // 编辑按钮
        if( AppBootstrap.isPortraitApp()){
            // The same id is read in both branches, typed as ColorFiltImageView in portrait and as
            // VerticalImageButton in landscape, so only one of the two edit fields is set in any
            // cell.
            hiddenEditButton = view.findViewById(R.id.cell_list_teacher_points_edit_remark);
            hiddenEditButton.setVisibility(View.GONE);
        }else{
            editButton = view.findViewById(R.id.cell_list_teacher_points_edit_remark);
        }
            
        view.setTag(this);
        ViewStyleHelper.applyTypeface(layoutInflater.getContext(), nicknameText, pointsText, timeText, remarkText);
        return view;
    }

    @Override
    public void bind(int index, Object object, boolean selected) {
        if (object instanceof STeacherPoint) {
            STeacherPoint teacherPoint = (STeacherPoint) object;
            bindPoint(teacherPoint);
        }
    }

    public static CellFactory<TeacherPointsCell> getLogger() {
        return logger;
    }

    public void bindPoint(STeacherPoint teacherPoint) {
        // teacherPoint.student is read without a null check.
        avatar.setSourceUrl(teacherPoint.student.photourl, teacherPoint.student.getShowName());
        // The pendant is set only when the student has a dress and isMember(); otherwise
        // setDisguise gets null, whereas StudentPointsCell hides the pendant view.
        if(teacherPoint.student.dress != null && teacherPoint.student.isMember()){
            avatar.setDisguise( teacherPoint.student.dress.headPendant);
        }else{
            avatar.setDisguise(null);
        }

        showText(nicknameText, NickNameDisplay.userDisplayName(teacherPoint.student));
        showNumber(pointsText,teacherPoint.points);
        // The date goes through DateUtils.dateOnlyFormatter.shiftDate before display.
        showText(timeText, DateUtils.dateOnlyFormatter.shiftDate(teacherPoint.date));
        showText(remarkText,teacherPoint.comment);
    }

}
