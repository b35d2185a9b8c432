/*
 * Shows one student's course-time summary in a list cell: avatar with headwear and level badge,
 * name, contact, total, used, remaining and over-limit time, plus purchase and record rows.
 * createView inflates one of two layouts and caches its child views in fields, and bindPeriod
 * fills them from an SUserPeriod. getValue and getExceedValue turn PeriodInfo lists, split into
 * ordinary and day kinds, into the displayed text.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.PeriodInfo;
import com.quanevan.service.social.model.course.SUserPeriod;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.zhy.autolayout.AutoLinearLayout;

import app.permission.Permissions;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.ui.cell.ImageCell;
import app.version.VersionSwitch;

import java.math.BigDecimal;
import java.util.List;

import resource.SkinUtils;

public class LessonCollectCell extends ImageCell {

    /**
     * Public, unlike their icon and text views, so code outside the cell can reach these rows;
     * bindPeriod sets their visibility.
     */
    public AutoLinearLayout buyZyLayout;
    public AutoLinearLayout buyTyLayout;

    public AutoLinearLayout operationContainer;

    public DisguiseImageView headImage;
    public TextView nameText;
    public TextView phoneText;
    public TextView totalText;
    public TextView consumingText;
    public TextView leftText;
    public TextView beyondText;
    private ImageView buyZyIcon;
    private TextView buyZyText;
    private ImageView buyTyIcon;
    private TextView buyTyText;
    /**
     * Shown only in read-only mode; nothing here hides them.
     */
    public ViewGroup kshzLayout;
    public ViewGroup gmjlLayout;
    private ImageView kshzIcon;
    private TextView kshzText;
    private ImageView gmjlIcon;
    private TextView gmjlText;

    public LessonCollectCell() {
        super(R.drawable.user_head);
    }

    /**
     * Left empty, because data arrives through bindPeriod instead.
     */
    @Override
    public void bind(int position, Object data, boolean checked) {

    }

    /**
     * Returns null when nothing is over the limit: a null or empty list, all values zero, or any
     * exception, which is printed. For each kind the last matching entry wins.
     */
    private SpannableString getExceedValue(List<PeriodInfo> exceedNumberList) {
        try {
            if (exceedNumberList == null || exceedNumberList.isEmpty()) return null;
            String ordinael = null;
            String day = null;
            for (PeriodInfo info : exceedNumberList) {
                if (info.isOrdinary()) {
                    // Taking abs keeps the zero test independent of sign, so a negative value is
                    // still formatted and shown, while zero at any scale is dropped.
                    BigDecimal bigData = new BigDecimal(info.periodNumber);
                    ordinael = bigData.abs().compareTo(new BigDecimal("0")) == 0 ? null : PriceFormat.Companion.formatNumber(String.valueOf(info.periodNumber));
                } else if (info.isDay()) {
                    BigDecimal bigData = new BigDecimal(info.periodNumber);
                    day = bigData.abs().compareTo(new BigDecimal("0")) == 0 ? null : PriceFormat.Companion.formatNumber(String.valueOf(info.periodNumber));
                }
            }
            if (ordinael == null && day == null) return null;
            SpannableString spannableString;
            int color = SkinUtils.getColor(R.color.ls_warning_number_color);
            if (ordinael != null && day != null) {
                // The day number is passed with a leading slash. For example, ordinary 3 and day 5
                // put the formatted 3 and a slash plus the formatted 5 into the template, while
                // the highlight below marks the bare numbers.
                String str = String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi_day_new), ordinael, "/" + day);
                try {
                    // ASCII brackets are escaped because replaceAll takes a regex, while
                    // full-width ones are literal. A failure here keeps the unstripped text.
                    str = str.replaceAll("\\(", "");
                    str = str.replaceAll("（", "");
                    str = str.replaceAll("\\)", "");
                    str = str.replaceAll("）", "");
                } catch (Exception e) {
                }
                spannableString = SpanHelper.highlightParts(str, color, ordinael, day);
            } else {
                // With only one kind present, that kind's own template is filled and its number
                // alone is highlighted.
                spannableString = ordinael != null ? SpanHelper.highlightPart(String.format(SkinUtils.getString(R.string.description_beyound_course_enq_s_new), ordinael), ordinael, color) : SpanHelper.highlightPart(String.format(SkinUtils.getString(R.string.description_course_beyond_day_new), day), day, color);
            }
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the ordinary and day texts as ordinary/day, or gives "-" for a null or empty list. A
     * kind whose value is zero is left out, e.g. ordinary 10 and day 0 show only the ordinary
     * text, and if both are zero the result is "-". The last entry of each kind wins.
     */
    private String getValue(List<PeriodInfo> list) {
        String text = "-";
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            String ordinael = null;
            // Raw values are kept beside the texts so the zero checks below can drop empty kinds.
            double one = 0;
            double two = 0;
            String day = null;
            for (PeriodInfo info : list) {
                if (info.isOrdinary()) {
                    one = info.periodNumber;
                    ordinael = String.format(SkinUtils.getString(R.string.description_course_warn_left), PriceFormat.Companion.formatNumber(String.valueOf(info.periodNumber)));
                } else if (info.isDay()) {
                    two = info.periodNumber;
                    day = String.format(SkinUtils.getString(R.string.description_course_warn_left_day), PriceFormat.Companion.formatNumber(String.valueOf(info.periodNumber)));
                }
            }
            if (ordinael != null && day != null && two != 0 && one != 0) {
                sb.append(ordinael);
                sb.append("/");
                sb.append(day);
            } else if (ordinael != null && one != 0) {
                sb.append(ordinael);
            } else if (day != null && two != 0) {
                sb.append(day);
            }
            text = (!sb.toString().isEmpty()) ? sb.toString() : "-";
        }
        return text;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // VersionSwitch chooses between the two layouts. bindPeriod uses the found views without
        // null checks, so each id looked up here is expected in both layouts.
        int pickIntByFlag = VersionSwitch.pickIntByFlag(R.layout.cell_stu_lesson_collect_2, R.layout.cell_stu_lesson_collect_port);
        View view = inflater.inflate(pickIntByFlag, container, false);
        headImage = ViewStyleHelper.findViewOf(view, R.id.hn_head);
        headImage.setLevelCenter();
        nameText = ViewStyleHelper.findViewOf(view, R.id.tv_name);
        phoneText = ViewStyleHelper.findViewOf(view, R.id.tv_phone);
        totalText = ViewStyleHelper.findViewOf(view, R.id.tv_total);
        consumingText = ViewStyleHelper.findViewOf(view, R.id.tv_consuming);
        leftText = ViewStyleHelper.findViewOf(view, R.id.tv_left);
        beyondText = ViewStyleHelper.findViewOf(view, R.id.tv_beyond);
        operationContainer = ViewStyleHelper.findViewOf(view, R.id.operation_container);

        buyZyLayout = ViewStyleHelper.findViewOf(view, R.id.ll_buy_zy);
        buyTyLayout = ViewStyleHelper.findViewOf(view, R.id.ll_buy_ty);
        buyZyIcon = ViewStyleHelper.findViewOf(view, R.id.iv_buy_zy);
        buyZyText = ViewStyleHelper.findViewOf(view, R.id.tv_buy_zy);
        buyTyIcon = ViewStyleHelper.findViewOf(view, R.id.iv_buy_ty);
        buyTyText = ViewStyleHelper.findViewOf(view, R.id.tv_buy_ty);
        kshzLayout = ViewStyleHelper.findViewOf(view, R.id.ll_kshz);
        gmjlLayout = ViewStyleHelper.findViewOf(view, R.id.ll_gmjl);
        kshzIcon = ViewStyleHelper.findViewOf(view, R.id.iv_kshz);
        kshzText = ViewStyleHelper.findViewOf(view, R.id.tv_kshz);
        gmjlIcon = ViewStyleHelper.findViewOf(view, R.id.iv_gmjl);
        gmjlText = ViewStyleHelper.findViewOf(view, R.id.tv_gmjl);
        // Storing the cell as the view's tag lets code that holds only the row view get this cell
        // back.
        view.setTag(this);
        return view;
    }


    /**
     * Needs createView to have run first, since every view field is used directly. Headwear shows
     * only for members with dress data, and the level badge only for members, with its flag false
     * for special user ids.
     */
    public void bindPeriod(SUserPeriod model) {
        if (model.dress != null && model.isMember()) {
            headImage.setDisguise(model.dress.headPendant);
            headImage.getDisguiseIv().setVisibility(View.VISIBLE);

        } else {
            headImage.getDisguiseIv().setVisibility(View.GONE);
        }
        if (model.isMember()) {
            headImage.setNewLevelIv(model.level, !AppBootstrap.userSession.isSpecialUserId(model.userId));

        } else {
            headImage.setNewLevelIv("", false);

        }
        headImage.setSourceUrl(model.photourl);
        // The display name prefers the note over the nickname, and the contact prefers the mobile
        // number over the username.
        nameText.setText(TextUtils.isEmpty(model.nicknameNote) ? model.nickname : model.nicknameNote);
        phoneText.setText(TextUtils.isEmpty(model.mobile) ? model.username : model.mobile);
        //所有课包数量课时
        totalText.setText(getValue(model.totalNumberList));
        //已消费课时
        consumingText.setText(getValue(model.consumeNumberList));
        //剩余课时
        leftText.setText(getValue(model.residueNumberList));

        // getExceedValue is built twice, once for the test and once for the text; a null result
        // hides the row.
        if (getExceedValue(model.exceedNumberList) == null) {
            beyondText.setVisibility(View.GONE);
        } else {
            beyondText.setVisibility(View.VISIBLE);
            beyondText.setText(getExceedValue(model.exceedNumberList));
        }
        // The proper-course row is hidden without feature access, in either of the two subject
        // styles, in QiPei mode or in read-only mode; otherwise its text and skinned icon are set
        // on each bind.
        boolean can = Permissions.canAccessFeatureS();
        if (!can || AppBootstrap.subjectModelConfig.isWaterMelonStyle() || AppBootstrap.subjectModelConfig.isAttainmentStyle() || AppBootstrap.isQiPei() || AppBootstrap.userSession.isReadOnlyMode()) {
            buyZyLayout.setVisibility(View.GONE);
        } else {
            buyZyLayout.setVisibility(View.VISIBLE);
            buyZyText.setText(SkinUtils.getString(R.string.button_buy_proper_course));
            SkinUtils.setImageResource(buyZyIcon, R.drawable.ls_cell_theme_buy_zyk);
        }
        // The general-course row follows the same rules, except that the style checks are replaced
        // by whether ordinary courses may be added.
        if (!can || !AppBootstrap.canAddOrdinaryCourse() || AppBootstrap.isQiPei() || AppBootstrap.userSession.isReadOnlyMode()) {
            buyTyLayout.setVisibility(View.GONE);
        } else {
            buyTyLayout.setVisibility(View.VISIBLE);
            buyTyText.setText(SkinUtils.getString(R.string.button_buy_general_course));
            SkinUtils.setImageResource(buyTyIcon, R.drawable.ls_cell_theme_buy_tyk);
        }
        // Outside read-only mode these two rows keep whatever visibility they already had, since
        // no branch here hides them.
        if (AppBootstrap.userSession.isReadOnlyMode()) {
            kshzLayout.setVisibility(View.VISIBLE);
            gmjlLayout.setVisibility(View.VISIBLE);
            kshzText.setText(SkinUtils.getString(R.string.title_lesson_total));
            SkinUtils.setImageResource(kshzIcon, R.drawable.ls_cell_theme_buy_kshz);
            gmjlText.setText(SkinUtils.getString(R.string.title_gmjl));
            SkinUtils.setImageResource(gmjlIcon, R.drawable.ls_cell_theme_buy_gmjl);
        }
    }
}
