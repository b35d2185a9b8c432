/*
 * Builds and fills a user row for a management list. The row holds a selection checkbox and
 * position, a head image with level and pendant, name and phone, account type, course, a validity
 * status badge, class names, an end-date or duration column, and skinned option buttons.
 * createView adds each block in order through ListCellBuilder and keeps the views in fields. bind
 * passes SUser data to bindUser, which sets visibility and text for each user. updateStatus picks
 * the status badge from isvalidate and the days left before endDate, and it is reached only
 * through refreshStatus, not from bindUser. No click listeners are set here.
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

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import app.device.SizeUtils;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import com.quanevan.common.app.eLan;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.SpanEndTextView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;

import resource.SkinUtils;

public class UserHeadCell extends ImageCell {
    public DisguiseImageView headImage;
    public TextView nameText;
    public TextView phoneText;
    public TextView courseText;
    public TextView tagText;
    public TextView dividerText;
    public TextView stateText;
    public TextView topText;
    public TextView bottomText;
    public ViewGroup shareLayout;//分享内容
    public ViewGroup nickLayout;//编辑昵称
    public View lineRow;

    public View moreLayout;
    public View optionLayout;
    public ViewGroup managerOptionLayout;
    public ViewGroup teachOptionLayout;
    public ViewGroup buyRootLayout;//购买课程
    public ViewGroup rewardLayout; //奖励机制
    public View dispenseLayout;  //布置班级
    /**
     * The private icon and text views get their skin resources and labels once, in createView, and
     * are not touched again when binding.
     */
    private ImageView dispenseIcon;
    private TextView dispenseText;
    public View buyLayout;
    private ImageView buyIcon;
    private TextView buyText;
    private ImageView moreIcon;
    private TextView moreText;
    public View classRow;
    public SpanEndTextView classNameText;

    public TextView positionText;
    public CheckBox selectCheckBox;
    public ViewGroup checkboxBgLayout;

    public UserHeadCell(){
        super(R.drawable.user_head);
    }

    @Override
    public View createView(LayoutInflater inflater, final ViewGroup parent) {
        ListCellBuilder cellBuilder = new ListCellBuilder(parent.getContext());
        // Relies on the builder's container already having layout params; its height is set to
        // table_cell_h so each row gets that height.
        ViewGroup.LayoutParams layoutParams = cellBuilder.getContainer().getLayoutParams();
        layoutParams.height = ViewStyleHelper.getDimensionPixelSize(parent.getContext(), R.dimen.table_cell_h);
        cellBuilder.getContainer().setLayoutParams(layoutParams);
        cellBuilder.setMarginEnabled(false);

        // This block gets an absolute width of 106 scaled by dimenScaler.scaleX, while the blocks
        // after it get ratio values from ViewStyleHelper.
        View optionPositionLayout = cellBuilder.inflateViewWithWidth(AppBootstrap.appRuntime.dimenScaler.scaleX(106), R.layout.user_head_with_position);
        this.positionText = (TextView) ViewStyleHelper.findViewOf(optionPositionLayout, R.id.tv_position);
        this.checkboxBgLayout = (ViewGroup) ViewStyleHelper.findViewOf(optionPositionLayout, R.id.hn_checkbox_bg);
        this.selectCheckBox = (CheckBox) ViewStyleHelper.findViewOf(optionPositionLayout, R.id.hn_checkbox);

        View nameLayout = cellBuilder.inflateView(ViewStyleHelper.getNameRatio(), R.layout.user_head_with_name_2);
        headImage = (DisguiseImageView) ViewStyleHelper.findViewOf(nameLayout, R.id.hn_head);
        // tagText belongs to the head image and is not inflated separately, so its size and
        // visibility change the tag drawn on the head.
        headImage.setLevelCenter();
        tagText = headImage.getHnTag();
        this.nameText = (TextView) ViewStyleHelper.findViewOf(nameLayout, R.id.hn_name_tv);
        this.phoneText = (TextView) ViewStyleHelper.findViewOf(nameLayout, R.id.hm_phone_tv);


        this.dividerText = cellBuilder.addSingleLineText(3.0F);
        // The account type text is hidden whenever the current subject is enabled, which is
        // decided once when the view is built.
        dividerText.setVisibility(AppBootstrap.isCurrentSubjectEnabled() ? View.GONE : View.VISIBLE);
        this.courseText = cellBuilder.addSingleLineText(ViewStyleHelper.getUnitRatio());
        // The tag font is font_text_t10 for English and font_text_t6 for other languages.
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimension(parent.getContext(), AppBootstrap.kidsSetting.language == eLan.en ? R.dimen.font_text_t10 : R.dimen.font_text_t6));

        View stateRow = cellBuilder.inflateView(ViewStyleHelper.getTallRatio(), R.layout.user_head_with_state);
        this.stateText = (TextView) ViewStyleHelper.findViewOf(stateRow, R.id.tv_state);
        // A scaled minimum width keeps status badges with short text as wide as longer ones.
        this.stateText.setMinWidth(SizeUtils.scaleHeight(130));
        classRow = cellBuilder.inflateView(ViewStyleHelper.getMediumRatio(), R.layout.user_head_with_class);
        classNameText = ViewStyleHelper.findViewOf(classRow, R.id.tv_class_name);

        // This row holds the end-date or duration column that bindUser fills through topText and
        // bottomText.
        lineRow = cellBuilder.inflateView(ViewStyleHelper.getWideRatio(), R.layout.lines_2tv_new);
        this.topText = (TextView) ViewStyleHelper.findViewOf(lineRow, R.id.top_tv);
        this.bottomText = (TextView) ViewStyleHelper.findViewOf(lineRow, R.id.bottom_tv);

        optionLayout = cellBuilder.inflateView(ViewStyleHelper.getWideRatio(), R.layout.user_head_with_optione);
        moreLayout = (View)ViewStyleHelper.findViewOf(optionLayout, R.id.ll_more);
        managerOptionLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_manager_option);
        teachOptionLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_teach_option);
        buyLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_buy);
        buyRootLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_buy_root);
        dispenseLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_dispense_class);
        dispenseIcon = ViewStyleHelper.findViewOf(optionLayout, R.id.iv_dispense_class);
        // Icons and labels of the option buttons come from SkinUtils, so they follow the current
        // skin when the view is built.
        SkinUtils.setImageResource(dispenseIcon, R.drawable.ls_cell_theme_assign_class);
        dispenseText = ViewStyleHelper.findViewOf(optionLayout, R.id.tv_dispense_class);
        dispenseText.setText(SkinUtils.getString(R.string.button_fb));
        buyIcon = ViewStyleHelper.findViewOf(optionLayout, R.id.iv_buy);
        buyText = ViewStyleHelper.findViewOf(optionLayout, R.id.tv_buy);
        SkinUtils.setImageResource(buyIcon, R.drawable.ls_cell_theme_buycourse);
        buyText.setText(SkinUtils.getString(R.string.description_k_cheng));
        moreIcon = ViewStyleHelper.findViewOf(optionLayout, R.id.iv_more);
        moreText = ViewStyleHelper.findViewOf(optionLayout, R.id.tv_more);
        SkinUtils.setImageResource(moreIcon, R.drawable.ls_cell_theme_more);
        moreText.setText(SkinUtils.getString(R.string.button_course_more));
        rewardLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_reward);
        shareLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_share);
        nickLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_nick);

        // The reward, share and nick icon and text views are locals because nothing changes them
        // after creation.
        ImageView rewardIcon =  ViewStyleHelper.findViewOf(optionLayout, R.id.iv_reward);
        SkinUtils.setImageResource(rewardIcon, R.drawable.ls_cell_theme_prize);
        TextView rewardText = ViewStyleHelper.findViewOf(optionLayout, R.id.tv_reward);
        rewardText.setText(SkinUtils.getString(R.string.button_jljf));
        ImageView shareIcon =  ViewStyleHelper.findViewOf(optionLayout, R.id.iv_share);
        SkinUtils.setImageResource(shareIcon, R.drawable.ls_cell_theme_share_content);
        TextView shareText = ViewStyleHelper.findViewOf(optionLayout, R.id.tv_share);
        shareText.setText(SkinUtils.getString(R.string.title_fxnr));

        ImageView nickIcon =  ViewStyleHelper.findViewOf(optionLayout, R.id.iv_nick);
        SkinUtils.setImageResource(nickIcon, R.drawable.ls_cell_theme_nike_name);
        TextView nickText = ViewStyleHelper.findViewOf(optionLayout, R.id.tv_nick);
        nickText.setText(SkinUtils.getString(R.string.button_bznc));

        stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimensionPixelSize(parent.getContext(), R.dimen.font_text_t14));
        cellBuilder.getContainer().setTag(this);

        // Padding is cleared after all blocks are added, so the builder's container has no padding
        // around the columns.
        cellBuilder.getContainer().setPadding(0, 0, 0, 0);
        return cellBuilder.getContainer();
    }

    @Override
    public void bind(int position, Object data, boolean computeWidth) {
        // Data that is not an SUser leaves the row as it was.
        if (data instanceof SUser) {
            SUser user = (SUser) data;
            bindUser(user);
        }

    }

    /**
     * bindUser never sets the status badge, so a caller must call this method to show or update
     * it.
     */
    public void refreshStatus(SUser data){
        updateStatus(data);
    }

    /**
     * The badge gets a rounded background in boColor with a corner value of 8 scaled by
     * dimenScaler.scaleX.
     */
    public void setStatus(@ColorInt int color, String string, @ColorInt int boColor) {
        this.stateText.setTextColor(color);
        this.stateText.setText(string);
        ViewStyleHelper.setRoundBackground(this.stateText, boColor, AppBootstrap.appRuntime.dimenScaler.scaleX(8));
    }

    private void updateStatus(SUser user) {
        // A user with isvalidate false always gets this first badge, whatever the end date.
        if (!user.isvalidate) {
            setStatus(SkinUtils.getColor(R.color.ls_color_task_redo), SkinUtils.getString(R.string.description_wjh), SkinUtils.getColor(R.color.ls_color_task_redo_1));
        } else {
            if (ValidityUtils.isLimitedDate(user.endDate)) {
                // Adds one to the day count: a daysUntil of 0 gives 1 and a warning, 6 gives 7 and
                // still a warning, 7 gives 8 and the normal badge, and -1 gives 0, the expired
                // badge.
                int daysLeft = DateUtils.dateOnlyFormatter.daysUntil(user.endDate) + 1;
                if (daysLeft > 0 && daysLeft <= 7) {
                    setStatus(SkinUtils.getColor(R.color.ls_color_task_tip_of_days), SkinUtils.getString(R.string.description_yzndq), SkinUtils.getColor(R.color.ls_color_task_tip_of_days_1));
                } else if (daysLeft <= 0) {
                    // The expired background is the course place colour with alpha 25 out of 255.
                    setStatus(SkinUtils.getColor(R.color.ls_my_profile_text_color2), SkinUtils.getString(R.string.description_ygq), ColorUtils.setAlphaComponent(SkinUtils.getColor(R.color.ls_color_course_place_text), 25));
                } else {
                    // isvalidate is already true in this branch, so each daysLeft above 7 gets the
                    // normal badge.
                    if (user.isvalidate) {
                        setStatus(SkinUtils.getColor(R.color.ls_color_theme), SkinUtils.getString(R.string.description_syz), SkinUtils.getColor(R.color.ls_color_theme_1));
                    }
                }
            } else {
                // A user whose end date is not limited gets the normal badge.
                setStatus(SkinUtils.getColor(R.color.ls_color_theme), SkinUtils.getString(R.string.description_syz), SkinUtils.getColor(R.color.ls_color_theme_1));
            }
        }
    }
    /**
     * user must be non-null, because its fields are read without a check. This method sets the
     * head image, tag, checkbox, date column, name, phone, account type, course and class names,
     * but not the status badge.
     */
    public void bindUser(SUser user) {
        // The pendant is shown only for a member who has a dress; every other user has the pendant
        // view hidden.
        if (user.dress != null && user.isMember()) {
            headImage.setDisguise(user.dress.headPendant);
            headImage.getDisguiseIv().setVisibility(View.VISIBLE);
        } else {
            headImage.getDisguiseIv().setVisibility(View.GONE);
        }
        if (user.isMember()) {
            // A member's level is shown, and the second argument is true only when the user is not
            // the current session user.
            headImage.setNewLevelIv(user.level, !AppBootstrap.userSession.isCurrentUser(user.userId));
        } else {
            headImage.setNewLevelIv("", false);
        }

        headImage.setSourceUrl(user.photourl);
        // The tag is visible only for audition users.
        tagText.setVisibility(user.isAudition() ? View.VISIBLE : View.GONE);
        selectCheckBox.setChecked(user.isSelected);

        // For a limited end date, home-school accounts get a larger font and "-", and other users
        // get the end date formatted as yyyy/MM/dd.
        if (ValidityUtils.isLimitedDate(user.endDate)) {

            int textSize = topText.getResources().getDimensionPixelOffset(user.ishomeschoolAccount ? R.dimen.text_button_content_rect_font : R.dimen.text_content_normal_font);
            topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleTextSize(textSize));
            bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleTextSize(textSize));
            // topText is hidden in both branches, so only bottomText shows in this column.
            topText.setVisibility(View.GONE);
            if (user.ishomeschoolAccount) {
                bottomText.setText("-");
            } else {
                bottomText.setText(DateUtils.dateOnlyFormatter.format(user.endDate, "yyyy/MM/dd"));
            }
        } else {
            int textSize = topText.getResources().getDimensionPixelOffset(R.dimen.text_button_content_rect_font);
            topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleTextSize(textSize));
            bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleTextSize(textSize));
            topText.setVisibility(View.GONE);
            // The duration text is shown only for a user who is not yet valid, is not a
            // home-school account, and has a timeDurType and a non-zero duration; every other case
            // shows "-".
            if (!user.isvalidate) {
                if (user.timeDurType != null && user.duration != 0 && !user.ishomeschoolAccount) {
                    bottomText.setText(ValidityUtils.getDurationText(user.timeDurType, user.duration));
                } else {
                    bottomText.setText("-");
                }
            } else {
                bottomText.setText("-");
            }
        }

        // The name is set only when the display name is non-null, so a null keeps the previous
        // user's name on a recycled row.
        if (NickNameDisplay.userDisplayName(user) != null) {
            nameText.setText(NickNameDisplay.userDisplayName(user));
        }
        phoneText.setVisibility(View.VISIBLE);

        // The mobile number is shown first, and username is used when mobile is null or empty.
        if (!TextUtils.isEmpty(user.mobile)) {
            phoneText.setText(user.mobile);
        } else {
            phoneText.setText(user.username);
        }
        dividerText.setText(user.getAccountType());

        StringBuilder stringBuilder = null;
        if (user.available != null) {
            stringBuilder = new StringBuilder(String.valueOf(user.available.intValue()));
            if (user.total != null) {
                stringBuilder.append("/").append(user.total.intValue());
            }
        }
        // A user with no course shows an empty course text, which clears a recycled row.
        courseText.setText(user.course != null ? user.course.courseName: "");

        ViewStyleHelper.setClassNames(classNameText, user);
    }
}
