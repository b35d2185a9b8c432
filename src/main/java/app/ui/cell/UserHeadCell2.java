/*
 * Shows one SUser as a fixed-height row. createView lays it out through ListCellBuilder from
 * several sections: position and checkbox, head image with name and phone, role text, state badge,
 * class names, and class/more actions. It keeps their views on this instance, which also tags the
 * container. bind(int, Object, boolean) fills everything except the state badge through bindUser,
 * while bind(SUser) only computes the badge through refreshStatus and setStatus. A row needing
 * both must receive both calls.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.quanevan.common.app.eLan;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.SpanEndTextView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;

import app.device.SizeUtils;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class UserHeadCell2 extends ImageCell {

    public TextView positionText = null;
    public CheckBox checkBox = null;
    public DisguiseImageView headImage = null;
    public TextView nameText = null;
    public TextView phoneText = null;
    public TextView stateText = null;
    public SpanEndTextView classNameText = null;
    public TextView roleText = null;
    public TextView tagText = null;

    public View classItemView = null;

    public ViewGroup checkBoxLayout = null;
    public ViewGroup classLayout = null;
    public ViewGroup moreLayout = null;
    /**
     * Holds the class and more action groups; classLayout and moreLayout inside it are exposed as
     * public fields.
     */
    public View actionView = null;
    private ImageView classIcon = null;
    private TextView classText = null;
    public ImageView moreIcon = null;
    private TextView moreText = null;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        // The container's existing layout params are reused with only the height replaced by the
        // scaled table cell height, so every row of this type has the same height.
        ViewGroup.LayoutParams layoutParams = builder.getContainer().getLayoutParams();
        int tableCellH = ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.table_cell_h);
        layoutParams.height = tableCellH;
        builder.getContainer().setLayoutParams(layoutParams);
        builder.setMarginEnabled(false);

        // The first section gets a fixed scaled width of 106 units, while the later sections are
        // sized by ratios from ViewStyleHelper.
        View headContentView = builder.inflateViewWithWidth(AppBootstrap.appRuntime.dimenScaler.scaleX(106), R.layout.user_head_with_position);
        positionText = ViewStyleHelper.findViewOf(headContentView, R.id.tv_position);
        checkBoxLayout = ViewStyleHelper.findViewOf(headContentView, R.id.hn_checkbox_bg);
        checkBox = ViewStyleHelper.findViewOf(headContentView, R.id.hn_checkbox);

        View userContentView = builder.inflateView(ViewStyleHelper.getLargeTextRatio(), R.layout.user_head_with_name_2);
        headImage = ViewStyleHelper.findViewOf(userContentView, R.id.hn_head);
        headImage.setLevelCenter();
        nameText = ViewStyleHelper.findViewOf(userContentView, R.id.hn_name_tv);
        phoneText = ViewStyleHelper.findViewOf(userContentView, R.id.hm_phone_tv);
        // The tag text belongs to the head image view; this reference lets bindUser toggle its
        // visibility directly.
        tagText = headImage.getHnTag();
        // English uses font_text_t10 and every other language font_text_t6.
        int fontSizeResId = AppBootstrap.kidsSetting.language == eLan.en ? R.dimen.font_text_t10 : R.dimen.font_text_t6;
        float fontSize = ViewStyleHelper.getScaledDimen(parent.getContext(), fontSizeResId);
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        roleText = builder.addTextWithLines(ViewStyleHelper.getTallRatio(), 2);

        View stateContentView = builder.inflateView(ViewStyleHelper.getHeaderRatio(), R.layout.user_head_with_state);
        stateText = ViewStyleHelper.findViewOf(stateContentView, R.id.tv_state);
        // The minimum width is scaled through scaleHeight, so the badge never shrinks below that
        // size for short texts.
        stateText.setMinWidth(SizeUtils.scaleHeight(130));
        classItemView = builder.inflateView(ViewStyleHelper.getSmallRatio(), R.layout.user_head_with_class);
        classNameText = ViewStyleHelper.findViewOf(classItemView, R.id.tv_class_name);
        actionView = builder.inflateView(ViewStyleHelper.getNarrowRatio(), R.layout.eployee_head_with_optione);
        moreLayout = ViewStyleHelper.findViewOf(actionView, R.id.ll_more);
        classLayout = ViewStyleHelper.findViewOf(actionView, R.id.ll_class);
        classIcon = ViewStyleHelper.findViewOf(actionView, R.id.iv_class);
        // Action icons and labels are fixed here at creation; no bind method changes them.
        SkinUtils.setImageResource(classIcon, R.drawable.ls_cell_theme_assign_class);
        classText = ViewStyleHelper.findViewOf(actionView, R.id.tv_class);
        classText.setText(SkinUtils.getString(R.string.button_fb));

        moreIcon = ViewStyleHelper.findViewOf(actionView, R.id.iv_more);
        SkinUtils.setImageResource(moreIcon, R.drawable.ls_cell_theme_more);
        moreText = ViewStyleHelper.findViewOf(actionView, R.id.tv_more);
        moreText.setText(SkinUtils.getString(R.string.button_course_more));

        roleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.text_button_normal_font_small));

        stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.text_button_normal_font_small));

        // Tagging the container with this cell lets a recycled view lead back to its subview
        // references.
        builder.getContainer().setTag(this);
        builder.getContainer().setPadding(0, 0, 0, 0);
        return builder.getContainer();
    }

    public UserHeadCell2() {
        // user_head is the placeholder ImageCell falls back to for this row.
        super(R.drawable.user_head);
    }

    @Override
    public void bind(final int pos, Object data, boolean selected) {
        if (data instanceof SUser) {
            bindUser((SUser) data);
        }
    }

    /**
     * Unlike the three-argument bind, this overload only updates the state badge and touches no
     * other view.
     */
    public  void bind(SUser user) {
        refreshStatus(user);
    }

    /**
     * A user with isvalidate false gets the redo colours. For a valid user with a limited end
     * date, dayS is days from today plus one. A helper result of 6 gives 7 and the near-expiry
     * badge; 7 gives 8 and the normal badge; -1 gives 0 and the expired badge. A valid user
     * without a limited end date gets the normal badge.
     */
    private void refreshStatus(SUser user) {
        if (!user.isvalidate) {
            setStatus(SkinUtils.getColor(R.color.ls_color_task_redo), SkinUtils.getString(R.string.description_wjh), SkinUtils.getColor(R.color.ls_color_task_redo_1));

        } else {
            if (ValidityUtils.isLimitedDate(user.endDate)) {
                int dayS = DateUtils.dateOnlyFormatter.daysFromToday(user.endDate);
                dayS += 1;
                if (dayS > 0 && dayS <= 7) {
                    setStatus(SkinUtils.getColor(R.color.ls_color_task_tip_of_days), SkinUtils.getString(R.string.description_yzndq), SkinUtils.getColor(R.color.ls_color_task_tip_of_days_1));
                } else if (dayS <= 0) {
                    // The expired background is the course-place colour with alpha 0x19 (25 of
                    // 255, about 10 percent), not a separate colour resource.
                    setStatus(SkinUtils.getColor(R.color.ls_my_profile_text_color2), SkinUtils.getString(R.string.description_ygq), ColorUtils.setAlphaComponent(SkinUtils.getColor(R.color.ls_color_course_place_text), 0x19));
                } else {
                    if (user.isvalidate) {
                        setStatus(SkinUtils.getColor(R.color.ls_color_theme), SkinUtils.getString(R.string.description_syz), SkinUtils.getColor(R.color.ls_color_theme_1));
                    }
                }
            } else {
                setStatus(SkinUtils.getColor(R.color.ls_color_theme), SkinUtils.getString(R.string.description_syz), SkinUtils.getColor(R.color.ls_color_theme_1));
            }
        }
    }

    /**
     * The first colour goes to the text and the second fills a solid gradient background, which
     * also receives a scaled value of 8.
     */
    public void setStatus(int textColor, String text, int bgBolor) {

        stateText.setTextColor(textColor);
        stateText.setText(text);
        ViewStyleHelper.setSolidGradientBackground(stateText, bgBolor, AppBootstrap.appRuntime.dimenScaler.scaleX(8));

    }

    public void bindUser(final SUser user) {
        // The head pendant shows only for members with dress data; otherwise its view is hidden,
        // so a recycled row drops an earlier pendant.
        if (user.dress != null && user.isMember()) {
            headImage.setDisguise(user.dress.headPendant);
            headImage.getDisguiseIv().setVisibility(View.VISIBLE);
        } else {
            headImage.getDisguiseIv().setVisibility(View.GONE);
        }
        if (user.isMember()) {
            // Members get their level with the second argument true unless they are the signed-in
            // user; non-members get an empty level with false.
            headImage.setLevelIv(user.level, !AppBootstrap.userSession.isCurrentUserId(user.userId));
        } else {
            headImage.setLevelIv("", false);
        }
        headImage.setSourceUrl(user.photourl);
        tagText.setVisibility(user.isAudition() ? View.VISIBLE : View.GONE);

        // Set on every bind from isSelected, so a recycled row does not keep an earlier check
        // state.
        checkBox.setChecked(user.isSelected);

        // When the display name is null the name view keeps its previous text.
        if (NickNameDisplay.userDisplayName(user) != null) {
            nameText.setText(NickNameDisplay.userDisplayName(user));
        }
        phoneText.setVisibility(View.VISIBLE);
        // The mobile number is preferred, and an empty or null mobile falls back to username; the
        // phone line is made visible on every bind.
        if (!TextUtils.isEmpty(user.mobile)) {
            phoneText.setText(user.mobile);
        } else {
            phoneText.setText(user.username);
        }

        //设置当前身份
        String roleStr = "";
        // A null role, or one not listed, leaves roleStr empty, which clears the role text. Admin
        // checks run super, campus, subject, then plain admin, so the first match wins.
        if (user.role != null) {
            switch (user.role) {
                case groupTeacher:
                    roleStr = SkinUtils.getString(R.string.description_l_shi);
                    break;
                case groupHeadTeacher:
                    roleStr = SkinUtils.getString(R.string.description_fgly);
                    break;
                case groupMember:
                    roleStr = SkinUtils.getString(R.string.description_x_yuan);
                    break;
                case groupAdmin:
                    if (user.isSuperAdmin()) {
                        roleStr = SkinUtils.getString(R.string.title_cjgly);
                    } else if (user.isCampusAdmin()) {
                        roleStr = SkinUtils.getString(R.string.title_xqgly);
                    } else if (user.isSubjectAdmin()) {
                        roleStr = SkinUtils.getString(R.string.title_xkgly);
                    } else {
                        roleStr = SkinUtils.getString(R.string.description_gly);
                    }

                    break;
                case groupUGC:
                    roleStr = SkinUtils.getString(R.string.description_tsgly);
                    break;
                case groupEducator:
                    roleStr = SkinUtils.getString(R.string.description_role_jiaowu);
                    break;
                case groupTrial:
                    roleStr = SkinUtils.getString(R.string.description_syyh);
                    break;
                case saler:
                    roleStr = SkinUtils.getString(R.string.description_x_shou);
                    break;
            }
        }
        roleText.setText(roleStr);
        StringBuilder tips = null;
        if (user.available != null) {
            tips = new StringBuilder(String.valueOf(user.available.intValue()));
        }
        if (tips != null && user.total != null) {
            tips.append("/").append(user.total.intValue());
        }

        // The class-name line is filled from the user by ViewStyleHelper.setUserGroupText.
        ViewStyleHelper.setUserGroupText(classNameText, user);
    }

}
