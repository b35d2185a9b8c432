/*
 * Builds a five-column user row and fills it in two steps. createView lays out index,
 * avatar-with-name-and-phone, role, detail and action columns with ListCellBuilder, using the
 * spans from getSpans, and tags the container with this cell. bind writes only the 1-based row
 * number. bindUser, called separately, fills the avatar, pendant, level label, phone, name and
 * localized role. The action column always shows the same fixed label.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class UserHeadCell3 extends ImageCell {

    public TextView indexText;
    public TextView nameText;
    public TextView roleText;
    public TextView detailText;
    public DisguiseImageView headImage;
    public TextView phoneText;
    public TextView actionText;

    public UserHeadCell3() {
        super(R.drawable.user_head);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder cellBuilder = new ListCellBuilder(parent.getContext());
        cellBuilder.setMarginEnabled(false);
        // Columns are added in getSpans order, so index i of the array is the span of the i-th
        // view added here.
        indexText = cellBuilder.addSingleLineText(getSpans()[0]);
        View headerLayout = cellBuilder.inflateView(getSpans()[1], R.layout.user_head_with_name);
        nameText = (TextView) ViewStyleHelper.findViewOf(headerLayout, R.id.hn_name_tv);
        headImage = (DisguiseImageView) ViewStyleHelper.findViewOf(headerLayout, R.id.hn_head);
        phoneText = (TextView) ViewStyleHelper.findViewOf(headerLayout, R.id.hm_phone_tv);

        // The role may wrap to two lines; the other text columns are single-line.
        roleText = cellBuilder.addTextWithLines(getSpans()[2], 2);
        detailText = cellBuilder.addSingleLineText(getSpans()[3]);
        actionText = cellBuilder.addSingleLineText(getSpans()[4]);
        actionText.setText(SkinUtils.getString(R.string.button_look_course));

        // Role, detail and action share one scaled text size, given in px.
        roleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.text_button_content_rect_font));
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.text_button_content_rect_font));
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.text_button_content_rect_font));
        actionText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));

        cellBuilder.getContainer().setTag(this);
        cellBuilder.getContainer().setPadding(0, 0, 0, 0);

        SkinUtils.setViewBackground(cellBuilder.getContainer(), R.drawable.bg_btn_white_press);

        cellBuilder.updateBackground();
        return cellBuilder.getContainer();
    }


    /**
     * Spans 2, 10, 7, 7 and 4, 30 in all, for index, head, role, detail and action. A new array is
     * returned on each call, so changing one affects no other caller.
     */
    public static int[] getSpans() {
        return new int[]{2, 10, 7, 7, 4};
    }

    @Override
    public void bind(int position, Object obj, boolean isSelected) {
        // Only the number is set here, so position 0 shows "1"; user fields need a separate
        // bindUser call.
        indexText.setText(String.valueOf(position + 1));
    }

    public void bindUser(SUser user) {
        // The pendant shows only for members with a dress; otherwise its view is hidden rather
        // than cleared.
        if (user.dress != null && user.isMember()) {
            headImage.setDisguise(user.dress.headPendant);
            headImage.getDisguiseIv().setVisibility(View.VISIBLE);
        }else{
            headImage.getDisguiseIv().setVisibility(View.GONE);
        }

        //头像级别标签
        if (user.isMember()) {
            // The second argument is true when the user is not the signed-in user.
            headImage.setLevelIv(user.level, !AppBootstrap.userSession.isCurrentUser(user.userId));
        }else{
            headImage.setLevelIv("", false);
        }

        headImage.setSourceUrl(user.photourl);
        phoneText.setVisibility(View.VISIBLE);
        // The mobile number is preferred; when it is empty, the username is shown instead.
        if (!TextUtils.isEmpty(user.mobile)) {
            phoneText.setText(user.mobile);
        } else {
            phoneText.setText(user.username);
        }
        // A null display name leaves the name from the previous bind in place.
        if (NickNameDisplay.userDisplayName(user) != null) {
            nameText.setText(NickNameDisplay.userDisplayName(user));
        }

        String role = "";
        if (user.role != null){
            // An admin's label comes from the first match among super, campus and subject admin,
            // else a generic admin label. Any role not listed, and a null role, leave the text
            // empty.
            switch (user.role) {
                case saler:
                    role = SkinUtils.getString(R.string.description_x_shou);
                    break;
                case groupMember:
                    role = SkinUtils.getString(R.string.description_x_yuan);
                    break;
                case groupAdmin:
                    if (user.isSuperAdmin()) {
                        role = SkinUtils.getString(R.string.title_cjgly);
                    } else if (user.isCampusAdmin()) {
                        role = SkinUtils.getString(R.string.title_xqgly);
                    } else if (user.isSubjectAdmin()) {
                        role = SkinUtils.getString(R.string.title_xkgly);
                    } else {
                        role = SkinUtils.getString(R.string.description_gly);
                    }
                    break;
                case groupTeacher:
                    role = SkinUtils.getString(R.string.description_l_shi);
                    break;
                case groupHeadTeacher:
                    role = SkinUtils.getString(R.string.description_fgly);
                    break;
                case groupTrial:
                    role = SkinUtils.getString(R.string.description_syyh);
                    break;
                case groupUGC:
                    role = SkinUtils.getString(R.string.description_tsgly);
                    break;
                case groupEducator:
                    role = SkinUtils.getString(R.string.description_role_jiaowu);
                    break;
            }
        }
        roleText.setText(role);
    }
}
