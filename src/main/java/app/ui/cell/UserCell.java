/*
 * Fills the user grid item and decides whether a role label shows. createView6 inflates the user
 * grid layout, looks up its views into a new UserCell and tags the view with it. updateRoleState
 * then shows or hides the role container for a given user, based on the user's group role and
 * teacher state.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTeacher;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class UserCell extends UserGridCell {

    public static View createView6(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.grid_cell_user, container, false);
        UserCell cell = new UserCell();

        cell.roleContainer = (AutoFrameLayout) view.findViewById(R.id.ac_role);
        cell.roleText = (TextView) view.findViewById(R.id.grid_cell_user_role);
        cell.imageView = (ImageView) view.findViewById(R.id.grid_cell_photo);
        cell.nameText = (TextView) view.findViewById(R.id.grid_cell_name);
        cell.phoneText = (TextView) view.findViewById(R.id.grid_cell_phone);
        cell.actionButton = (ColorFiltImageView) view.findViewById(R.id.grid_cell_action);
        cell.validateText = (TextView) view.findViewById(R.id.grid_cell_user_validate);
        cell.redDotText = (TextView) view.findViewById(R.id.grid_cell_user_red_dot);
        cell.levelContainer = (AutoRelativeLayout) view.findViewById(R.id.level_test_tv_container);
        cell.levelText = (TextView) view.findViewById(R.id.level_test_tv);
        cell.selectButton = (ColorFiltImageView) view.findViewById(R.id.select_btn);
        cell.purchasedText = view.findViewById(R.id.tv_purchased);
        // The app typeface is applied only to the name and the red dot text.
        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.nameText, cell.redDotText);
        view.setTag(cell);

        return view;
    }

    @Override
    public void updateRoleState(SUser user) {
        // A user counts as an educator through one of three group roles or through
        // isGroupEducator. For anyone else the role container is hidden.
        if (user.role == eGroupRole.groupAdmin || user.role == eGroupRole.groupTeacher
                || user.role == eGroupRole.groupHeadTeacher || user.isGroupEducator()) {
            // When isQiPei is true the container is neither shown nor hidden, so it keeps the
            // visibility it already had from the layout or an earlier call.
            if (!AppBootstrap.isQiPei()) {
                roleContainer.setVisibility(View.VISIBLE);
                // Educators are cast to SUserTeacher, so a user who passes the check above must be
                // an SUserTeacher or the cast throws ClassCastException.
                SUserTeacher teacher = (SUserTeacher) user;
                // Manager is tested first, so a manager who is also in the class gets the
                // main-teacher text. An educator who is neither has the container hidden again,
                // after it was made visible above.
                if (teacher.isManager()) {
                    SkinUtils.setText(roleText, R.string.description_class_main_teacher);
                } else if (teacher.isInClass()) {
                    SkinUtils.setText(roleText, R.string.title_bbls);
                } else {
                    roleContainer.setVisibility(View.GONE);
                }
            }
        } else {
            roleContainer.setVisibility(View.GONE);
        }
    }
}
