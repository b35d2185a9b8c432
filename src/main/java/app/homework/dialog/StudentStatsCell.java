/*
 * Builds and fills one list row showing a student's homework statistics: avatar, display name,
 * class name, and completion percentages for today and yesterday. createView inflates the row and
 * caches its child views in the public fields. bind then passes each SUserStats item to bindStats,
 * which writes into those cached views, so createView must run before any bind.
 */
package app.homework.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SUserStats;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.zhy.autolayout.AutoLinearLayout;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.ui.cell.ImageCell;
import app.version.VersionSwitch;

import resource.SkinUtils;

import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class StudentStatsCell extends ImageCell {
    public TextView rankView, nicknameView, classNameView, remarkView, yesterdayRemarkView;
    public AutoLinearLayout containerLayout;
    /**
     * A single factory instance, shared by every list that shows these cells.
     */
    private static CellFactory<StudentStatsCell> factory = new ClassCellFactory<>(StudentStatsCell.class);
    /**
     * Typed only as View because the inflated layout decides the concrete class. bindStats handles
     * CircleImageView and DisguiseImageView, and leaves any other type to setImageUrl alone.
     */
    public View photoView;

    public static CellFactory<StudentStatsCell> getFactory() {
        return factory;
    }

    public StudentStatsCell() {
        super(R.drawable.user_head);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // VersionSwitch picks one of two row layouts. The view is inflated without a parent, so it
        // is returned as the row root rather than attached anywhere.
        View contentView = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.cell_list_examine_homework, R.layout
                .cell_list_examine_homework_port), null);

        containerLayout = (AutoLinearLayout) contentView.findViewById(R.id.exmaine_container);
        photoView = contentView.findViewById(R.id.cell_list_student_points_user_photo);
        rankView = (TextView) contentView.findViewById(R.id.cell_list_student_points_rank_TV);
        nicknameView = (TextView) contentView.findViewById(R.id.cell_list_student_points_nickname);
        classNameView = (TextView) contentView.findViewById(R.id.cell_list_student_points_class_name);

        remarkView = (TextView) contentView.findViewById(R.id.cell_list_student_points_point_remark);
        yesterdayRemarkView = (TextView) contentView.findViewById(R.id.cell_list_student_points_point_remark_yesterday);

        // Tagging the root with the cell lets code that holds only the row view get back to this
        // cell and its cached children.
        contentView.setTag(this);

        // Only non-portrait builds get the pressed-state background and the shared text styling.
        // yesterdayRemarkView is not in the styled set.
        if (!AppBootstrap.isPortraitApp()) {
            SkinUtils.setBackground(containerLayout,R.drawable.bg_btn_press);
            ViewStyleHelper.applyTextStyle(inflater.getContext(), rankView, nicknameView, classNameView, remarkView);
        }
        return contentView;
    }

    @Override
    public void setSelectable(boolean canSelect) {
    }

    @Override
    public void bind(int index, Object obj, boolean selected) {
        // Items of any other type are ignored, and the row keeps whatever it showed before.
        if (obj instanceof SUserStats) {
            SUserStats studentPiont = (SUserStats) obj;
            bindStats(index, studentPiont);
        }
    }

    public void bindStats(int index, SUserStats studentPoint) {

        int dayHomeworkDone = Integer.valueOf(studentPoint.today.done);
        int total = Integer.valueOf(studentPoint.today.total);

        int beforDayHomeworkDone = Integer.valueOf(studentPoint.yesterday.done);
        int beforTotal = Integer.valueOf(studentPoint.yesterday.total);


        setImageUrl(studentPoint.user.photourl);

        nicknameView.setText(NickNameDisplay.userDisplayName(studentPoint.user));


        // Writing an empty string clears class text left from an earlier bind when this student
        // has no classes.
        if (studentPoint.classes != null && studentPoint.classes.size() > 0)
            classNameView.setText(studentPoint.getDisplayClassName());
        else
            classNameView.setText("");


        // Integer division truncates: 2 done of 3 gives 200 / 3 = 66, shown as "66%". A zero total
        // shows "0%" instead of dividing by zero.
        remarkView.setText(total > 0 ? (dayHomeworkDone * 100 / total) + "%" : "0%");
        yesterdayRemarkView.setText(beforTotal > 0 ? (beforDayHomeworkDone * 100 / beforTotal) + "%" : "0%");
        if (photoView instanceof CircleImageView) {
            AppBootstrap.contentObserver.loadWithFallbackName(studentPoint.user.photourl, ((CircleImageView) photoView), studentPoint.user.getShowName());
        } else if (photoView instanceof DisguiseImageView) {
            DisguiseImageView disguiseImageView = (DisguiseImageView) photoView;
            // The head-pendant overlay appears only for members who have a dress. Otherwise it is
            // hidden, so an overlay from a previously bound student does not remain.
            if (null != studentPoint.user.dress && studentPoint.user.isMember()) {
                disguiseImageView.setDisguise(studentPoint.user.dress.headPendant);
                disguiseImageView.getDisguiseIv().setVisibility(View.VISIBLE);
            } else {
                disguiseImageView.getDisguiseIv().setVisibility(View.GONE);
            }
            disguiseImageView.setSourceUrl(studentPoint.user.photourl, studentPoint.user.getShowName());
        }
    }
}
