/*
 * Builds and fills one member row in a user list: checkbox, 1-based index, avatar with name, phone
 * and tag, an action button and, in the landscape app, extra columns. createView picks layouts
 * with VersionSwitch and builds the row through a ListCellBuilder, whose column arguments come
 * from textSizes; bind then fills the row from an SUser. Which optional views exist depends on
 * isPortraitApp and isQiPei at creation time, and each later step checks the same conditions or a
 * null view before touching them. updateActiveStatus, bindClassPeriod and updateUserType are
 * separate public steps that write into columns bind also manages.
 */
package com.quanevan.tyty.inst.ui.group;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;

import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;

import java.math.BigDecimal;

public class UserItemHolder extends ImageCell {
    /**
     * Used in order: checkbox cell, index, avatar-name cell, member tag and status (sharing index
     * 3), the two-line column, and the action button.
     */
    private static final float[] textSizes = new float[]{2.0F, 3.0F, 16.0F, 7.0F, 9.0F, 7.0F};
    public CheckBox checkBox;
    public TextView indexTv;
    public TextView nameTv;
    public TextView phoneTv;
    public TextView memberTagTv;
    public TextView tagTv;
    public View linesView;
    public TextView topTv;
    public TextView bottomTv;
    public VerticalImageButton actionButton;
    public TextView statusTv;
    public DisguiseImageView avatarView;
    public View headerView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {

        ListCellBuilder bodyBuilder = new ListCellBuilder(parent.getContext());
        bodyBuilder.setMarginEnabled(false);
        // VersionSwitch chooses between the two checkbox layouts by its flag.
        View cellRoot = bodyBuilder.inflateView(
                textSizes[0],

                VersionSwitch.pickIntByFlag(R.layout.user_head_hn_checkbok, R.layout.user_head_hn_checkbok_port));
        checkBox = ViewStyleHelper.findViewOf(cellRoot, R.id.hn_checkbox);
        indexTv = bodyBuilder.addSingleLineText(textSizes[1]);
        View idHeadWithNameRoot = bodyBuilder.inflateView(
                textSizes[2],

                VersionSwitch.pickIntByFlag(R.layout.user_head_with_name, R.layout.user_head_with_name_port));
        avatarView = idHeadWithNameRoot.findViewById(R.id.hn_head);
        avatarView.setLevelCenter();
        nameTv = ViewStyleHelper.findViewOf(idHeadWithNameRoot, R.id.hn_name_tv);
        phoneTv = ViewStyleHelper.findViewOf(idHeadWithNameRoot, R.id.hm_phone_tv);
        tagTv = ViewStyleHelper.findViewOf(idHeadWithNameRoot, R.id.hn_tag);
        // English uses the font_text_t10 dimension and other languages font_text_t6; the value is
        // scaled and applied in pixels.
        tagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(parent.getContext(), (AppBootstrap.kidsSetting.language == eLan.en) ? R.dimen.font_text_t10 : R.dimen.font_text_t6));
        // Portrait rows never build memberTagTv, statusTv, linesView, topTv or bottomTv, so they
        // stay null there.
        if (!AppBootstrap.isPortraitApp()) {
            memberTagTv = bodyBuilder.addTextWithLines(
                    textSizes[3],
                    2);
            statusTv = bodyBuilder.addTextWithLines(
                    textSizes[3],
                    2);

            // QiPei landscape rows get member tag and status but no two-line column, which leaves
            // topTv and bottomTv null.
            if (!AppBootstrap.isQiPei()) {
                linesView = bodyBuilder.inflateView(
                        textSizes[4],
                        R.layout.lines_2tv);
                topTv = ViewStyleHelper.findViewOf(linesView, R.id.top_tv);
                bottomTv = ViewStyleHelper.findViewOf(linesView, R.id.bottom_tv);
            }
        }

        actionButton = bodyBuilder.addSizedButton(
                textSizes[5],
                5);

        bodyBuilder.getContainer().setTag(this);
        // Zero padding overrides any padding the builder set on the container, and the background
        // gives the row a pressed state.
        bodyBuilder.getContainer().setPadding(0, 0, 0, 0);
        SkinUtils.setViewBackground(bodyBuilder.getContainer(), R.drawable.bg_btn_press);
        return bodyBuilder.getContainer();
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void bind(final int position, Object tempData, boolean selected) {
        // The cast assumes an SUser; any other type throws ClassCastException.
        SUser data = (SUser) tempData;

        // 设置装扮
        if (null != data.dress && data.isMember()) {
            avatarView.setDisguise(data.dress.headPendant);
            avatarView.getDisguiseIv().setVisibility(View.VISIBLE);
        } else {
            avatarView.getDisguiseIv().setVisibility(View.GONE);
        }
        // In portrait the display name is passed to the avatar along with the photo URL.
        if (AppBootstrap.isPortraitApp()) {
            avatarView.setSourceUrl(data.photourl, NickNameDisplay.userDisplayName(data));
        } else {
            avatarView.setSourceUrl(data.photourl);
        }

        // Position 0 shows "1".
        indexTv.setText(String.valueOf(position + 1));
        checkBox.setChecked(data.isSelected);
        // The action button is hidden only for teacher rows while the session is in teacher mode.
        actionButton.setVisibility(AppBootstrap.userSession.isTeacherMode() && data.isTeacher() ? View.GONE : View.VISIBLE);

        // This needs topTv, bottomTv and memberTagTv, which exist only in non-QiPei landscape
        // rows.
        if (!AppBootstrap.isPortraitApp() && !AppBootstrap.isQiPei()) {
            int textSize = topTv.getResources().getDimensionPixelOffset(VersionSwitch.pickIntByMode(R.dimen.text_content_normal_font, R.dimen.font_text_t7));
            int textColor = SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.text_warming_good, R.color.ls_new_color_theme));
            topTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(textSize));
            topTv.setTextColor(textColor);
            bottomTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(textSize));
            bottomTv.setTextColor(textColor);
            // Both branches hide topTv, so bindClassPeriod must run after bind to show the lesson
            // count. A limited end date shows as yyyy/MM/dd. Otherwise an unactivated user with a
            // duration type shows the duration text, but a zero duration or any other case shows
            // "-".
            if (ValidityUtils.isLimitedDate(data.endDate)) {
                topTv.setVisibility(View.GONE);
                bottomTv.setText(DateUtils.dateOnlyFormatter.formatWithPattern(data.endDate, "yyyy/MM/dd"));
            } else {
                topTv.setVisibility(View.GONE);
                if (!data.isvalidate && data.timeDurType != null) {
                    if (data.duration == 0) {
                        bottomTv.setText("-");
                    } else {
                        bottomTv.setText(ValidityUtils.getDurationText(data.timeDurType, data.duration));
                    }
                } else {
                    bottomTv.setText("-");
                }
            }
            if (data.role == eGroupRole.groupMember) {
                memberTagTv.setVisibility(View.VISIBLE);
            } else {
                memberTagTv.setVisibility(View.GONE);
            }
        }

        // With a null display name the previous text stays, which on a recycled row is another
        // user's name.
        if (NickNameDisplay.userDisplayName(data) != null) {
            nameTv.setText(NickNameDisplay.userDisplayName(data));
        }
        phoneTv.setVisibility(View.VISIBLE);
        // Shows username when mobile is null or empty.
        if (!TextUtils.isEmpty(data.mobile)) {
            phoneTv.setText(data.mobile);
        } else {
            phoneTv.setText(data.username);
        }
    }

    public UserItemHolder() {
        // R.drawable.ls_head is the default head image handed to ImageCell.
        super(R.drawable.ls_head);
    }


    /**
     * For non-staff, an unactivated user shows description_wjh. With a limited end date, leftDays
     * is daysUntil + 1: 1 to 7 shows description_yzndq, 0 or less description_ygq, above 7
     * description_syz. So daysUntil 6 gives 7 and a warning, while 7 gives 8 and the normal label.
     * Staff only show activated or not.
     */
    private void updateStatus(SUser data) {

        if (!isStaffRole(data)) {
            if (!data.isvalidate) {
                statusTv.setText(SkinUtils.getString(R.string.description_wjh));
                statusTv.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
            } else if (ValidityUtils.isLimitedDate(data.endDate)) {
                int leftDays = DateUtils.dateOnlyFormatter.daysUntil(data.endDate) + 1;
                if (leftDays > 0 && leftDays <= 7) {
                    statusTv.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
                    statusTv.setText(SkinUtils.getString(R.string.description_yzndq));
                } else if (leftDays <= 0) {
                    statusTv.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
                    statusTv.setText(SkinUtils.getString(R.string.description_ygq));
                } else if (data.isvalidate) {
                    statusTv.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_gray, R.color.text_warming_good)));
                    statusTv.setText(SkinUtils.getString(R.string.description_syz));
                }
            } else if (data.isvalidate) {
                statusTv.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_gray, R.color.text_warming_good)));
                statusTv.setText(SkinUtils.getString(R.string.description_syz));
            }
        } else {
            if (!data.isvalidate) {
                statusTv.setText(SkinUtils.getString(R.string.description_wjh));
                statusTv.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
            } else {
                statusTv.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_gray, R.color.text_warming_good)));
                statusTv.setText(SkinUtils.getString(R.string.description_syz));
            }
        }
    }

    // 根据激活筛选类型更新用户状态
    public void updateActiveStatus(String activeStatus, SUser data) {
        // Portrait rows have no statusTv, so nothing is written there.
        if (AppBootstrap.isPortraitApp()) {
            return;
        }
        // Only the all filter works out status per user. The other filters apply that filter's
        // fixed label without reading the user, and an unmatched string changes nothing.
        if (eQueryActiveType.all.toString().equals(activeStatus)) {
            updateStatus(data);
        } else if (eQueryActiveType.inUse.toString().equals(activeStatus)) {
            statusTv.setText(SkinUtils.getString(R.string.description_syz));
            SkinUtils.setTextColor(statusTv, VersionSwitch.pickIntByMode(R.color.ls_color_gray, R.color.text_warming_good));
        } else if (eQueryActiveType.notActive.toString().equals(activeStatus)) {
            statusTv.setText(SkinUtils.getString(R.string.description_wjh));
            statusTv.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
        } else if (eQueryActiveType.inWeek.toString().equals(activeStatus)) {
            statusTv.setText(SkinUtils.getString(R.string.description_yzndq));
            statusTv.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
        } else if (eQueryActiveType.overdue.toString().equals(activeStatus)) {
            statusTv.setText(SkinUtils.getString(R.string.description_ygq));
            statusTv.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
        }
    }

    private boolean isStaffRole(SUser user) {
        // Staff means a teacher, UGC, admin or head-teacher role, or a group educator.
        return user.role == eGroupRole.groupTeacher || user.role == eGroupRole.groupUGC || user.role == eGroupRole.groupAdmin || user.role == eGroupRole.groupHeadTeacher || user.isGroupEducator();
    }

    /**
     * Returns the shared static array itself, so changes to it affect every later createView.
     */
    public static float[] getTextSizes() {
        return textSizes;
    }

    /**
     * Shows a member's remaining lessons (the sum of availablePeriod over the user's courses) in the
     * top line of the two-line column, above the validity. Rows without that column, or members
     * without courses, keep the top line hidden.
     */
    public void bindClassPeriod(SUser user) {
        // topTv is null in portrait and QiPei rows, where the two-line column was never built.
        if (topTv == null) {
            return;
        }
        if (user.courses == null || user.courses.isEmpty()) {
            topTv.setVisibility(View.GONE);
            return;
        }
        // Courses with "2", "1.50", an empty period and "x" add up to 3.50, shown as "3.5". If no
        // period parses, "0" is shown.
        BigDecimal remaining = BigDecimal.ZERO;
        for (SCourseArgu course : user.courses) {
            if (!TextUtils.isEmpty(course.availablePeriod)) {
                try {
                    remaining = remaining.add(new BigDecimal(course.availablePeriod));
                } catch (NumberFormatException ignored) {
                    // A period that is not a number adds nothing.
                }
            }
        }
        topTv.setVisibility(View.VISIBLE);
        topTv.setText(SkinUtils.getString(R.string.title_syks_sub) + remaining.stripTrailingZeros().toPlainString());
    }

    public void updateUserType(SUser user) {
        // isIntention false shows the formal-user flag and true shows the button_s_tin text.
        memberTagTv.setText(SkinUtils.getString(!user.isIntention ? R.string.flag_formal_user : R.string.button_s_tin));
    }
}
