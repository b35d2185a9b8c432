/*
 * Builds and fills one multi-column row of a user list: index, avatar with name and phone, course,
 * role, status, validity and two buttons. createView lays out the columns left to right with a
 * ListCellBuilder, using the weights from getColumnWeights, and tags the container with this
 * holder. bind writes the 1-based row number and delegates to bindUser, which fills every column
 * except status. Callers fill the status column separately through bindStatusFilter, which either
 * maps the active query filter to a fixed label or, for the all filter, works the label out from
 * the user's validity dates.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class UserItemHolder extends ImageCell {
    public TextView indexText;
    public CheckBox selectBox;
    public DisguiseImageView avatarView;
    public TextView nameText;
    public TextView phoneText;
    public TextView tagText;
    public TextView countText;
    public TextView roleText;
    public TextView statusText;
    public View linesView;
    public TextView topText;
    public TextView bottomText;
    public VerticalImageButton leadButton;
    public VerticalImageButton trailButton;

    // Column weights of the row cells
    public static int[] getColumnWeights() {
        // A new array is built on each call, so no caller can change the weights another caller
        // sees. createView gives index 4 to both leadButton and roleText.
        return new int[]{3, 2, 10, 6, 7, 7, 7, 4};
    }

    /**
     * Passes the user_head drawable id to ImageCell as its default image.
     */
    public UserItemHolder() {
        super(R.drawable.user_head);
    }

    /**
     * Columns are added in call order, so the order of the builder calls defines the left-to-right
     * column order. The user_head_with_name layout supplies the checkbox, avatar, name, phone and
     * tag views.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        builder.setMarginEnabled(false);

        this.indexText = builder.addSingleLineText(getColumnWeights()[1]);
        View v = builder.inflateView(getColumnWeights()[2], R.layout.user_head_with_name);
        this.selectBox = (CheckBox) ViewStyleHelper.findViewOf(v, R.id.hn_checkbox);
        this.avatarView = (DisguiseImageView) ViewStyleHelper.findViewOf(v, R.id.hn_head);
        this.nameText = (TextView) ViewStyleHelper.findViewOf(v, R.id.hn_name_tv);
        this.phoneText = (TextView) ViewStyleHelper.findViewOf(v, R.id.hm_phone_tv);
        this.tagText = (TextView) ViewStyleHelper.findViewOf(v, R.id.hn_tag);
        this.countText = builder.addSingleLineText(getColumnWeights()[3]);
        // The tag text uses the font_text_t10 size when the app language is English and
        // font_text_t6 otherwise.
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewStyleHelper.getScaledDimen(parent.getContext(),AppBootstrap.kidsSetting.language == eLan.en ? R.dimen.font_text_t10 : R.dimen.font_text_t6));
        this.leadButton = builder.addSizedButton(getColumnWeights()[4], 22);
        this.roleText = builder.addTextWithLines(getColumnWeights()[4], 2);
        this.statusText = builder.addSingleLineText(getColumnWeights()[5]);
        this.linesView = builder.inflateView(getColumnWeights()[6], R.layout.lines_2tv);
        this.topText = (TextView) ViewStyleHelper.findViewOf(linesView, R.id.top_tv);
        this.bottomText = (TextView) ViewStyleHelper.findViewOf(linesView, R.id.bottom_tv);
        this.trailButton = builder.addSizedButton(getColumnWeights()[7], 5);

        this.roleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.text_button_content_rect_font));
        this.statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.text_button_content_rect_font));

        // The holder is stored on the container so the list can recover it. Padding is cleared and
        // the pressed-state background is set before updateBackground runs.
        builder.getContainer().setTag(this);
        builder.getContainer().setPadding(0, 0, 0, 0);
        SkinUtils.setViewBackground(builder.getContainer(), R.drawable.bg_btn_white_press);
        builder.updateBackground();
        return builder.getContainer();
    }

    @Override
    public void bind(int index, Object item, boolean zhonghang) {
        // A null item or a non-user item leaves the row unchanged.
        if (!(item instanceof SUser)) {
            return;
        }
        // Rows are numbered from 1, so index 0 shows "1".
        indexText.setText(String.valueOf(index + 1));
        bindUser((SUser) item);
    }
    /**
     * Compares the filter string with each eQueryActiveType's toString. A null or unmatched filter
     * leaves statusText as it was.
     */
    public void bindStatusFilter(String q_active,SUser user){
        if(eQueryActiveType.all.toString().equals(q_active)){
            bindValidity(user);
        }else if(eQueryActiveType.inUse.toString().equals(q_active)){
            statusText.setText(SkinUtils.getString(R.string.description_syz));
            statusText.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
        }else if(eQueryActiveType.notActive.toString().equals(q_active)){
            statusText.setText(SkinUtils.getString(R.string.description_wjh));
            statusText.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
        }else if(eQueryActiveType.inWeek.toString().equals(q_active)){
            statusText.setText(SkinUtils.getString(R.string.description_yzndq));
            statusText.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
        }else if(eQueryActiveType.overdue.toString().equals(q_active)){
            statusText.setText(SkinUtils.getString(R.string.description_ygq));
            statusText.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
        }
    }
    /**
     * Fills every column except status, which bindStatusFilter handles.
     */
    public void bindUser(SUser user) {
        setIconImageView(user);
        if (user.isMember()) {
            // Members get their level badge, with the second flag true unless the user is the
            // current session user. Non-members get an empty level.
            avatarView.setLevelIv(user.level,!AppBootstrap.userSession.isCurrentUser(user.userId));
        } else {
            avatarView.setLevelIv("",false);
        }
        avatarView.setSourceUrl(user.photourl);

        tagText.setVisibility(user.isAudition()? View.VISIBLE : View.GONE);
        selectBox.setChecked(user.isSelected);
        // Users with a limited end date show that date formatted as yyyy/MM/dd. Otherwise the text
        // shows the duration for a not-yet-validated user with a duration type and a non-zero
        // duration, and "-" in all other cases. topText is hidden in both branches, and the sizes
        // are reset each time so a reused row doesn't keep the other branch's font.
        if(ValidityUtils.isLimitedDate(user.endDate)){
            int normal = topText.getResources().getDimensionPixelOffset(R.dimen.text_content_normal_font);
            topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(normal));
            bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewStyleHelper.scaleDp(normal));

            topText.setVisibility(View.GONE);
            bottomText.setText(DateUtils.dateOnlyFormatter.formatDate(user.endDate, "yyyy/MM/dd"));
        }else{
            int text_button_content_rect_font = topText.getResources().getDimensionPixelOffset(R.dimen.text_button_content_rect_font);
            topText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewStyleHelper.scaleDp(text_button_content_rect_font));
            bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewStyleHelper.scaleDp(text_button_content_rect_font));

            topText.setVisibility(View.GONE);
            if (!user.isvalidate&&null != user.timeDurType && 0 != user.duration) {
                bottomText.setText(ValidityUtils.getDurationText(user.timeDurType, user.duration));
            } else {
                bottomText.setText("-");
            }
        }

        // When the display name is null, the name from an earlier bind stays on a reused row.
        if (NickNameDisplay.userDisplayName(user) != null) {
            nameText.setText(NickNameDisplay.userDisplayName(user));
        }

        phoneText.setVisibility(View.VISIBLE);
        // The phone column falls back to the username when mobile is empty.
        if (!TextUtils.isEmpty(user.mobile)) {
            phoneText.setText(user.mobile);
        } else {
            phoneText.setText(user.username);
        }

        String role = "";
        if (user.role != null) {
            // Maps the role to a label; a null role or an unlisted one gives an empty label. For
            // admins the super, campus and subject checks are applied in that order, so the first
            // that matches wins.
            switch (user.role) {
                case groupTeacher:
                    role = SkinUtils.getString(R.string.description_l_shi);
                    break;
                case groupAdmin:
                    role = SkinUtils.getString(R.string.description_gly);
                    if(user.isSuperAdmin()){
                        role = SkinUtils.getString(R.string.title_cjgly);
                    }else if(user.isCampusAdmin()){
                        role = SkinUtils.getString(R.string.title_xqgly);
                    }else if(user.isSubjectAdmin()){
                        role = SkinUtils.getString(R.string.title_xkgly);
                    }
                    break;
                case groupTrial:
                    role = SkinUtils.getString(R.string.description_syyh);
                    break;
                case groupMember:
                    role = SkinUtils.getString(R.string.description_x_yuan);
                    break;
                case saler:
                    role = SkinUtils.getString(R.string.description_x_shou);
                    break;
                case groupUGC:
                    role = SkinUtils.getString(R.string.description_tsgly);
                    break;
                case groupEducator:
                    role = SkinUtils.getString(R.string.description_role_jiaowu);
                    break;
                case groupHeadTeacher:
                    role = SkinUtils.getString(R.string.description_fgly);
                    break;
                default:
                    break;
            }
        }

        roleText.setText(role);

        StringBuilder sb = null;
        if(user.available!=null) {
            sb = new StringBuilder(String.valueOf(user.available.intValue()));
        }
        if(sb!=null && user.total!=null) {
            sb.append("/").append(user.total.intValue());
        }
        SSubject course = user.course;
        // The count column shows the course name, or empty text when the user has no course.
        countText.setText(course!=null? course.courseName: "");
    }

    /**
     * Users who are not validated are labelled not active. Users with unlimited dates are labelled
     * in use.
     */
    private void bindValidity(SUser user) {
        if(!user.isvalidate){
            statusText.setText(SkinUtils.getString(R.string.description_wjh));
            statusText.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
        }else if(ValidityUtils.isLimitedDate(user.endDate)){
            // One is added to the days remaining until the end date. For example, if getDaysUntil
            // returns 0 the day count is 1, which falls in the 1 to 7 expiring-soon range; -1
            // gives 0 and the expired label; 7 gives 8 and the in-use label.
            int day = DateUtils.dateOnlyFormatter.getDaysUntil(user.endDate) + 1;
            if(day >0 && day <=7){
                statusText.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
                statusText.setText(SkinUtils.getString(R.string.description_yzndq));
            }else if(day <=0){
                statusText.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
                statusText.setText(SkinUtils.getString(R.string.description_ygq));
            }else{
                if (user.isvalidate) {
                    statusText.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
                    statusText.setText(SkinUtils.getString(R.string.description_syz));
                }

            }
        }else{
            statusText.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
            statusText.setText(SkinUtils.getString(R.string.description_syz));

        }
    }

    /**
     * The head-pendant overlay is shown only for members who have a dress, and is hidden for
     * everyone else so reused rows don't keep it.
     */
    private void setIconImageView(SUser user) {
        if (user.dress != null && user.isMember()) {
            avatarView.setDisguise(user.dress.headPendant);
            avatarView.getDisguiseIv().setVisibility(View.VISIBLE);
        } else {
            avatarView.getDisguiseIv().setVisibility(View.GONE);
        }
    }

}
