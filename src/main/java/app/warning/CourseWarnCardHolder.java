/*
 * Binds one course-card warning row. createView inflates the row layout, stores a fresh holder as
 * the view's tag and fills its widget fields from the layout. bindInfo then fills those widgets
 * from an SWarningInfo and the threshold text. Within bindInfo, updateBeyondWarning first calls
 * updateLeftWarning to write and colour the remaining-period line, then shows or hides the
 * exceeded line and leaves a code in the tip icon's tag for the list page to read on click. Both
 * updates parse numeric text with BigDecimal and fall back to cleared text on
 * NumberFormatException.
 */
package app.warning;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SWarningInfo;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import java.math.BigDecimal;

import app.ui.cell.ToggleAdapter;

import resource.SkinUtils;

import app.helper.SpanHelper;

/**
 * Row holder that also acts as its own factory through createView; the public widget fields are
 * set there and read by the list page's bindCell.
 */
public class CourseWarnCardHolder extends ToggleAdapter {

    /**
     * Row number, written by the list page as the 1-based position.
     */
    public TextView position;
    /**
     * Selection image; the list page shows it only in batch mode, and bindInfo picks the selected
     * or unselected drawable from item.isSelected.
     */
    public ImageView warningIcon;
    public TextView nameText; //人名
    public TextView courseNameText; //课卡名
    public TextView leftWarningText;  //剩余课时预警
    public TextView beyondText;   //在预警基础上超过多长时间
    /**
     * Its tag carries the exceeded code set by updateBeyondWarning (1, 2, 3, or null after a parse
     * failure), which the list page reads when the icon is tapped.
     */
    public ImageView tipIcon;
    public TextView stateText;   //状态
    public VerticalImageButton operationButton;  //操作按钮

    @SuppressLint("SetTextI18n")
    private void updateLeftWarning(SWarningInfo item, String classHour) {

        try {
            // The formatted string is both shown and parsed below, so it must stay a plain decimal
            // for the comparison to work; otherwise the catch clears the line.
            String leftHour =  PriceFormat.Companion.formatNumber(item.availableClassPeriod);
            // Both sides are compared by absolute value, and equality counts as a warning: with a
            // threshold of "7", 7 or 3 remaining periods are coloured as a warning and 8 is not.
            // Text that is not a number throws NumberFormatException, and the line is cleared.
            boolean leftWarning = new BigDecimal(leftHour).abs().compareTo(new BigDecimal(classHour).abs()) <= 0;
            // Each of the branches below ends the same way: warning colour when leftWarning holds,
            // black otherwise, and the same left-period text.
            if (item.showAll()) {
                if (leftWarning) {
                    leftWarningText.setTextColor(SkinUtils.getColor(R.color.ls_warning_number_color));
                    leftWarningText.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), leftHour));
                } else {
                    leftWarningText.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                    leftWarningText.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), leftHour));
                }
            } else {
                leftWarningText.setTextColor(SkinUtils.getColor(leftWarning ? R.color.ls_warning_number_color : R.color.ls_color_black));
                leftWarningText.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), leftHour));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Black colour and empty text are set so a reused row does not keep the previous
            // item's number.
            leftWarningText.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
            leftWarningText.setText("");
        }
    }

    private void updateBeyondWarning(SWarningInfo item, String classHour) {

        try {
            // The remaining-period line is updated first. A bad exceed value thrown below then
            // leaves it current, while the beyond text is hidden and the tip tag cleared.
            updateLeftWarning(item, classHour);
            // Compared by absolute value against zero, so any nonzero amount counts as exceeded:
            // "-2" and "2" both set classPeriodBeyond, "0" does not.
            boolean classPeriodBeyond = new BigDecimal(item.exceedClassPeriod).abs().compareTo(new BigDecimal("0")) > 0;
            boolean classDurationBeyond = new BigDecimal(item.exceedClassDuration).abs().compareTo(new BigDecimal("0")) > 0;

            String exceedClassPeriodNeat =  PriceFormat.Companion.formatNumber(item.exceedClassPeriod);
            // The duration is shown as its raw text, while the period goes through formatNumber.
            String exceedClassDurationNeat =  item.exceedClassDuration;
            int colorWarning = SkinUtils.getColor(R.color.ls_warning_number_color);

            // Tag codes: 1 when both period and duration are exceeded, 2 for period only, 3 for
            // duration only; showBeyondTip in the list page maps each to its own message.
            if (classPeriodBeyond && classDurationBeyond) {
                beyondText.setVisibility(View.VISIBLE);
                tipIcon.setTag(1);
                String beyond = String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi_day), exceedClassPeriodNeat, exceedClassDurationNeat);

                // Both numbers are highlighted in the warning colour here; the single-value
                // branches below highlight only their one number.
                SpannableString sp = SpanHelper.colorAllOccurrences(beyond, colorWarning, exceedClassPeriodNeat, exceedClassDurationNeat);
                beyondText.setText(sp);
            } else if (classPeriodBeyond) {
                beyondText.setVisibility(View.VISIBLE);
                tipIcon.setTag(2);
                String s = String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi), exceedClassPeriodNeat);
                SpannableString sp = SpanHelper.colorFirst(s, exceedClassPeriodNeat, colorWarning);
                beyondText.setText(sp);
            } else if (classDurationBeyond) {
                beyondText.setVisibility(View.VISIBLE);
                tipIcon.setTag(3);
                String s = String.format(SkinUtils.getString(R.string.description_chaoshang_x_day), exceedClassDurationNeat);
                SpannableString sp = SpanHelper.colorFirst(s, exceedClassDurationNeat, colorWarning);
                beyondText.setText(sp);
            } else {
                beyondText.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // The tag is cleared to null, which the list page's click handler reads as code 0 and
            // then shows no tip.
            beyondText.setText("");
            beyondText.setVisibility(View.GONE);
            tipIcon.setTag(null);
        }
    }

    public void bindInfo(SWarningInfo item, String classHour) {

        // A non-empty note name takes precedence over the nickname.
        nameText.setText(TextUtils.isEmpty(item.nicknameNote) ? item.nickname : item.nicknameNote);
        stateText.setText(item.getRemindShowText());
        courseNameText.setText(item.courseTitle);

        // This call also refreshes the remaining-period line, since updateBeyondWarning begins
        // with updateLeftWarning.
        updateBeyondWarning(item, classHour);

        SkinUtils.setImageResource(warningIcon, item.isSelected ? R.drawable.ls_icon_chooseuser_selected : R.drawable.ls_icon_chooseuser);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parentView) {
        // A new holder is made per inflated view and attached with setTag below; bindCell later
        // gets it back through getTag.
        CourseWarnCardHolder cardHolder = new CourseWarnCardHolder();
        View convertView = inflater.inflate(R.layout.warning_list_course_card_item, parentView, false);

        // 序号
        cardHolder.position = (TextView) convertView.findViewById(R.id.tv_position);

        cardHolder.warningIcon = (ImageView) convertView.findViewById(R.id.iv_warning);
        // 名称
        cardHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
        // 课卡名称
        cardHolder.courseNameText = (TextView) convertView.findViewById(R.id.tv_course_name);

        cardHolder.leftWarningText = convertView.findViewById(R.id.tv_left_warning);
        cardHolder.beyondText = convertView.findViewById(R.id.tv_beyond);
        cardHolder.tipIcon = convertView.findViewById(R.id.iv_tip);
        // 最后状态
        cardHolder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
        // 操作按钮
        cardHolder.operationButton = (VerticalImageButton) convertView.findViewById(R.id.btn_operation);

        convertView.setTag(cardHolder);
        return convertView;
    }

    /**
     * Left empty; row data arrives through bindInfo, which the list page's bindCell calls.
     */
    @Override
    public void bind(int pos, Object item, boolean isSelected) {}
}
