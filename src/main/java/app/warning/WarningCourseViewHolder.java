/*
 * Binds one row of a course-warning list. createView inflates the row layout, fills a new holder
 * with its views and stores that holder as the view's tag. bindData then fills the name, state,
 * course and type labels and calls updateBeyondWarning, which first calls updateLeftWarning to
 * show the remaining periods and days, then shows any overage. Numbers are compared as BigDecimal
 * absolute values against string thresholds. A NumberFormatException blanks the remaining text or
 * hides the overage views instead of failing the bind.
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

import app.helper.SpanHelper;
import app.ui.cell.ToggleAdapter;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.SWarningInfo;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.CourseTextUtils;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ChineseInputUtils;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import java.math.BigDecimal;

import resource.SkinUtils;

public class WarningCourseViewHolder extends ToggleAdapter {
    public TextView positionText;
    public ImageView warningIcon;
    public TextView nameText;
    public TextView stateText;
    public TextView courseNameText;
    public TextView courseTypeText;
    public TextView leftWarningText;
    public TextView beyondText;
    public ImageView tipIcon;
    public VerticalImageButton operationButton;

    @SuppressLint("SetTextI18n")
    private void updateLeftWarning(SWarningInfo warning, String periodThreshold, String dayThreshold) {
        try {
            String coursePeriod = PriceFormat.Companion.formatPeriod(warning.availableClassPeriod);
            String courseDay = warning.availableClassDuration;
            // A value equal to its threshold still counts as a warning because the test is <= 0;
            // e.g. remaining "5" against threshold "5" warns, while "6" does not. Signs are
            // dropped on both sides, so "-3" is compared as 3.
            boolean isPeriodWarn = new BigDecimal(coursePeriod).abs().compareTo(new BigDecimal(periodThreshold).abs()) <= 0;
            boolean isDayWarn = new BigDecimal(courseDay).abs().compareTo(new BigDecimal(dayThreshold).abs()) <= 0;
            // When both measures are shown, the period and day texts are joined with "/", and each
            // part takes the warning color only if its own threshold was reached.
            if (warning.showAll()) {
                if (isPeriodWarn && isDayWarn) {
                    leftWarningText.setTextColor(SkinUtils.getColor(R.color.ls_warning_number_color));
                    leftWarningText.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), coursePeriod) + "/" + String.format(SkinUtils.getString(R.string.description_course_warn_left_day), courseDay));
                } else if (isPeriodWarn) {
                    leftWarningText.setTextColor(SkinUtils.getColor(R.color.ls_warning_number_color));
                    // Only the period part has reached its threshold here, so the text color is
                    // the warning color and the day part is passed with black as its color.
                    ChineseInputUtils.setColoredPrefix(leftWarningText, String.format(SkinUtils.getString(R.string.description_course_warn_left), coursePeriod), "/" + String.format(SkinUtils.getString(R.string.description_course_warn_left_day), courseDay), SkinUtils.getColor(R.color.ls_color_black));
                } else if (isDayWarn) {
                    leftWarningText.setTextColor(SkinUtils.getColor(R.color.ls_warning_number_color));
                    // Mirror of the case above: the period part plus "/" is passed as the first
                    // piece and the day part as the second, with black as the given color.
                    ChineseInputUtils.setColoredSuffix(leftWarningText, String.format(SkinUtils.getString(R.string.description_course_warn_left), coursePeriod) + "/", String.format(SkinUtils.getString(R.string.description_course_warn_left_day), courseDay), SkinUtils.getColor(R.color.ls_color_black));
                } else {
                    leftWarningText.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                    leftWarningText.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), coursePeriod) + "/" + String.format(SkinUtils.getString(R.string.description_course_warn_left_day), courseDay));
                }
            } else {
                // When only one measure is shown, the text holds that single value and its color
                // follows that measure's own flag; the other flag is ignored.
                if (warning.showRemainDay()) {
                    leftWarningText.setTextColor(SkinUtils.getColor(isDayWarn ? R.color.ls_warning_number_color : R.color.ls_color_black));
                    leftWarningText.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s), courseDay));
                } else {
                    leftWarningText.setTextColor(SkinUtils.getColor(isPeriodWarn ? R.color.ls_warning_number_color : R.color.ls_color_black));
                    leftWarningText.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), coursePeriod));
                }
            }
        } catch (NumberFormatException e) {
            leftWarningText.setText("");
            e.printStackTrace();
        }
    }

    private void updateBeyondWarning(SWarningInfo warning, String periodThreshold, String dayThreshold) {
        try {
            // Runs first and catches its own NumberFormatException, so a bad remaining value still
            // lets the overage below be shown.
            updateLeftWarning(warning, periodThreshold, dayThreshold);
            // Any nonzero overage counts, whatever its sign; "0" and "0.00" compare equal to zero
            // and count as no overage.
            boolean isExceedPeriod = new BigDecimal(warning.exceedClassPeriod).abs().compareTo(new BigDecimal("0")) > 0;
            boolean isExceedDay = new BigDecimal(warning.exceedClassDuration).abs().compareTo(new BigDecimal("0")) > 0;
            String exceedPeriod = PriceFormat.Companion.formatPeriod(warning.exceedClassPeriod);
            String exceedDay = warning.exceedClassDuration;
            int color = SkinUtils.getColor(R.color.ls_warning_number_color);
            if (isExceedPeriod && isExceedDay) {
                beyondText.setVisibility(View.VISIBLE);
                tipIcon.setVisibility(View.VISIBLE);
                // The tag on the tip icon records which case was shown: 1 for both periods and
                // days, 2 for periods only, 3 for days only.
                tipIcon.setTag(1);
                // Every occurrence of both formatted numbers is colored, so each one is
                // highlighted within the sentence.
                SpannableString ss = SpanHelper.colorAllOccurrences(String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi_day), exceedPeriod, exceedDay), color, exceedPeriod, exceedDay);
                beyondText.setText(ss);
            } else if (isExceedPeriod) {
                beyondText.setVisibility(View.VISIBLE);
                tipIcon.setVisibility(View.VISIBLE);
                tipIcon.setTag(2);
                SpannableString ss = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi), exceedPeriod), exceedPeriod, color);
                beyondText.setText(ss);
            } else if (isExceedDay) {
                beyondText.setVisibility(View.VISIBLE);
                tipIcon.setVisibility(View.VISIBLE);
                tipIcon.setTag(3);
                SpannableString ss = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_chaoshang_x_day), exceedDay), exceedDay, color);
                beyondText.setText(ss);
            } else {
                // No overage hides both the text and its icon; the icon tag is not reset here.
                beyondText.setVisibility(View.GONE);
                tipIcon.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            // A non-numeric overage value hides the overage views. The remaining text set earlier
            // in this method is left as it is.
            beyondText.setVisibility(View.GONE);
            tipIcon.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * An openType of "seriesCourses" takes priority over lectureType, so a series course shows the
     * series title whatever its lecture type is.
     */
    public String getCourseTypeText(SWarningInfo warning) {
        if ("seriesCourses".equals(warning.openType)) {
            return MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses);
        }
        return CourseTextUtils.getLectureTypeText(warning.lectureType);
    }

    /**
     * The nickname note wins when it is non-empty and the plain nickname is the fallback. The icon
     * shows the row's isSelected flag. positionText and operationButton are not set here.
     */
    public void bindData(SWarningInfo warning, String periodThreshold, String dayThreshold) {
        nameText.setText(TextUtils.isEmpty(warning.nicknameNote) ? warning.nickname : warning.nicknameNote);
        stateText.setText(warning.getRemindShowText());
        courseNameText.setText(warning.courseTitle);
        courseTypeText.setText(getCourseTypeText(warning));
        updateBeyondWarning(warning, periodThreshold, dayThreshold);
        SkinUtils.setImageResource(warningIcon, warning.isSelected ? R.drawable.ls_icon_chooseuser_selected : R.drawable.ls_icon_chooseuser);
    }

    /**
     * The views are assigned to a new holder, not to this instance. Callers must read the holder
     * back from the returned view's tag before calling bindData.
     */
    @Override public View createView(LayoutInflater inflater, ViewGroup parent) {
        WarningCourseViewHolder holder = new WarningCourseViewHolder();
        View convertView = inflater.inflate(R.layout.warning_list_course_item, parent, false);
        holder.positionText = convertView.findViewById(R.id.tv_position);
        holder.warningIcon = convertView.findViewById(R.id.iv_warning);
        holder.nameText = convertView.findViewById(R.id.tv_name);
        holder.courseNameText = convertView.findViewById(R.id.tv_course_name);
        holder.courseTypeText = convertView.findViewById(R.id.tv_course_type);
        holder.leftWarningText = convertView.findViewById(R.id.tv_left_warning);
        holder.beyondText = convertView.findViewById(R.id.tv_beyond);
        holder.tipIcon = convertView.findViewById(R.id.iv_tip);
        holder.stateText = convertView.findViewById(R.id.tv_state);
        holder.operationButton = convertView.findViewById(R.id.btn_operation);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Left empty; the row is filled only through bindData.
     */
    @Override public void bind(int position, Object data, boolean editMode) {
    }
}
