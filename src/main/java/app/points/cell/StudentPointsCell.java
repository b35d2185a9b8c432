/*
 * Renders one student's row in a points list. createView inflates a layout picked by
 * VersionSwitch, labels the class and clear buttons from skin strings, shows the operation area
 * only when Permissions.isSpecialUser() is true, and tags the view with this cell. bind passes an
 * SUserAchieve to bindAchieve, which in landscape sets the avatar and its head pendant, then sets
 * a two-colour point remark, the display name and the username.
 */
package app.points.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SUserAchieve;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.permission.Permissions;
import app.ui.cell.ImageCell;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class StudentPointsCell extends ImageCell {
    /**
     * One factory shared by all instances, built from this class and handed out by getLogger.
     */
    private static final CellFactory<StudentPointsCell> logger = new ClassCellFactory<>(StudentPointsCell.class);

    public VerticalImageButton clearButton;

    public DisguiseImageView avatar;
    public TextView rankText;
    public TextView nicknameText;
    public TextView accountText;
    public VerticalImageButton classButton ;
    public TextView remarkText;
    public View container;


    public StudentPointsCell() {
        super(R.drawable.user_head);
    }


    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(VersionSwitch.pickIntByFlag(R.layout.cell_list_student_points,R.layout.cell_list_student_points_port), null);

        avatar = view.findViewById(R.id.cell_list_student_points_user_photo);
        rankText = view.findViewById(R.id.cell_list_student_points_rank_TV);
        nicknameText = view.findViewById(R.id.cell_list_student_points_nickname);
        accountText = view.findViewById(R.id.cell_list_student_points_account);
        classButton = view.findViewById(R.id.cell_list_student_points_class_name);
        // The class button's label comes from the skin string button_c_kan, not from the layout.
        classButton.setStyle(SkinUtils.getString(R.string.button_c_kan));

        remarkText = view.findViewById(R.id.cell_list_student_points_point_remark);
        container = view.findViewById(R.id.exmaine_container);
        SkinUtils.setViewBackground(container, R.drawable.bg_btn_press);

        clearButton = view.findViewById(R.id.btn_clear);
        // pickIntByMode chooses which of the two string resources labels the clear button.
        clearButton.setStyle(SkinUtils.getString(VersionSwitch.pickIntByMode(R.string.description_course_ql,R.string.button_c_zuo)));

        View operationLayout = view.findViewById(R.id.layout_operation);
        // Visibility is set once here when the view is built; bind never changes it again.
        int vis = Permissions.isSpecialUser() ? View.VISIBLE : View.GONE;
        operationLayout.setVisibility( vis );

        view.setTag(this);
        ViewStyleHelper.applyTypeface(layoutInflater.getContext(), rankText, nicknameText, classButton, remarkText);
        return view;
    }

    @Override
    public void bind(int index, Object object, boolean selected) {
        if( object instanceof SUserAchieve)
            bindAchieve((SUserAchieve)object);

    }

    public static CellFactory<StudentPointsCell> getLogger() {
        return logger;
    }
    public  void bindAchieve(SUserAchieve userAchieve){
        // Rank is forced visible on every bind, though no text is set for it here.
        rankText.setVisibility(View.VISIBLE);
        // The avatar is filled only in landscape; in portrait it keeps whatever it had.
        if(!AppBootstrap.isPortraitApp() ){
            // userAchieve.user is read without a null check. The pendant shows only when the user
            // has a dress and isMember(); otherwise the pendant view is hidden.
            if(userAchieve.user.dress != null && userAchieve.user.isMember()){
                avatar.setDisguise(userAchieve.user.dress.headPendant);
                avatar.getDisguiseIv().setVisibility(View.VISIBLE);
            }else{
                avatar.getDisguiseIv().setVisibility(View.GONE);
            }
            avatar.setSourceUrl(userAchieve.user.photourl,userAchieve.user.getShowName());
        }
        String points = userAchieve.getPointRemark();
        // Remaining points are total minus consumed: with total 120 and consumed 20 this gives
        // "100", so start is 3, and "120" gives end 3.
        String consumeSt = String.valueOf(userAchieve.totalPoints - userAchieve.consumedPoints);
        int start = consumeSt.length();
        String totalSt = String.valueOf(userAchieve.totalPoints);
        int end = totalSt.length();
        // The bounds are lengths of the number strings, not positions searched for in the remark;
        // with the example the call gets 0, 4 and 3, 3, coloured green and main.
        remarkText.setText(SpanHelper.colorTwoRanges(points,
                0, start + 1,
                start, end,
                SkinUtils.getColor(R.color.ls_new_color_green),
                SkinUtils.getColor(R.color.ls_new_color_main)));
        nicknameText.setText(NickNameDisplay.userDisplayName(userAchieve.user));
        accountText.setText(userAchieve.user.username);
    }

    @Override
    public void setSelectable(boolean selectable) {
        // Only delegates, so ImageCell's selection handling stays in effect.
        super.setSelectable(selectable);
    }


}
