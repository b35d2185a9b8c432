/*
 * Builds a five-column list row and fills its last column with course balance and overrun text
 * from an SArrangedCourse. createView must run first, since it creates the TextViews that
 * bindCourse writes into. bind and setSelectable do nothing, so bindCourse is the only way data
 * reaches the row. bindCourse assembles a plain balance part and a warning part. It then sets them
 * either as plain text or as a span whose warning numbers are colored.
 */
package app.obvarex;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.R;
import com.quanevan.service.social.model.course.SArrangedCourse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.ui.cell.ListCellBuilder;
import resource.SkinUtils;
import ui.cell.Cell;

public class CourseWarnCell implements Cell {
    /**
     * Weights for the five columns, in the order firstCell, secondCell, thirdCell, fourthCell,
     * warningText. Each one is passed as the first argument to addTextWithLines.
     */
    private static final int[] columnWeights = {8, 8, 5, 4, 5};
    public TextView firstCell;
    public TextView secondCell;
    public TextView thirdCell;
    public TextView fourthCell;
    public TextView warningText;

    @Override
    public void bind(int position, Object data, boolean isSelected) {

    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        ListCellBuilder builder = new ListCellBuilder(viewGroup.getContext());
        this.firstCell = builder.addTextWithLines(getColumnWeights()[0], 2);
        this.secondCell = builder.addTextWithLines(getColumnWeights()[1], 2);
        this.thirdCell = builder.addTextWithLines(getColumnWeights()[2], 2);
        this.fourthCell = builder.addTextWithLines(getColumnWeights()[3], 2);
        this.warningText = builder.addTextWithLines(getColumnWeights()[4], 2);
        // update 字体大小
        this.warningText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(viewGroup.getContext(), com.quanevan.tyty.inst.R.dimen.text_additional_desc_font));
        // The container carries this cell as its tag, so whoever binds the row can fetch this same
        // instance and call bindCourse on it.
        builder.getContainer().setTag(this);
        SkinUtils.setViewBackground(builder.getContainer(), com.quanevan.tyty.inst.R.drawable.bg_btn_press);
        return builder.getContainer();
    }

    /**
     * Returns the shared static array itself, not a copy, so a write by any caller changes the
     * weights that every later createView uses.
     */
    public static int[] getColumnWeights() {
        return columnWeights;
    }

    public void bindCourse(SArrangedCourse courseInfo){
        if (courseInfo == null) {
            return;
        }
        List<String> args = new ArrayList<>();
        StringBuilder gk = new StringBuilder();

        // 购买信息
        if (courseInfo.consuming == null){
            // Null amounts are replaced with zero on the course object itself, so the sums and
            // comparisons below never see null. The caller's object is changed as a result.
            courseInfo.consuming = new BigDecimal("0");
        }
        if (courseInfo.classPeriod == null){
            courseInfo.classPeriod = new BigDecimal("0");
        }
        // Remaining periods are consuming plus classPeriod and are shown only when above zero. The
        // value is rounded half up to two places and trailing zeros are dropped: 2.5 + 1.005 =
        // 3.505 gives "3.51", and 4.00 gives "4".
        BigDecimal leftPeriods = courseInfo.consuming.add(courseInfo.classPeriod);
        if (leftPeriods.compareTo(BigDecimal.ZERO) > 0) {
            gk.append(String.format(SkinUtils.getString(R.string.description_course_warn_left), leftPeriods.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()));
        }
        if (courseInfo.classDuration != null && courseInfo.classDuration > 0) {
            // The slash is written only when a period figure is already present, so a balance with
            // days alone has no leading separator.
            if (!TextUtils.isEmpty(gk)) {
                gk.append("/");
            }
            gk.append(String.format(SkinUtils.getString(R.string.description_course_warn_left_day), courseInfo.classDuration));
        }
        if (courseInfo.exceedPeriod == null){
            courseInfo.exceedPeriod = new BigDecimal("0");
        }
        if (courseInfo.exceedPeriodDuration == null){
            courseInfo.exceedPeriodDuration = new BigDecimal("0");
        }
        StringBuilder mj = new StringBuilder();
        int type = R.string.description_course_warn_left_day;
        // 预警信息
        if (courseInfo.exceedPeriod.compareTo(BigDecimal.ZERO) > 0 || courseInfo.exceedPeriodDuration.compareTo(BigDecimal.ZERO) > 0) {
            if (!TextUtils.isEmpty(gk)) {
                mj.append("\r\n");
            }

            // type does two jobs. It is the format resource for the duration text, and while it
            // still equals description_course_warn_left_day it marks that the period overrun was
            // written and needs a slash before the duration.
            if (courseInfo.exceedPeriod.compareTo(BigDecimal.ZERO) > 0) {
                type = R.string.description_course_warn_left_day;
                String keSh = courseInfo.exceedPeriod.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
                // args collects each number string written into mj, and later picks which text
                // gets colored.
                args.add(keSh);
                mj.append(String.format(SkinUtils.getString(R.string.description_course_beyond_keshi), keSh));
            } else {
                type = R.string.description_course_beyond_day;
            }
            if (courseInfo.exceedPeriodDuration.compareTo(BigDecimal.ZERO) > 0) {
                // 不只一项时
                if (type == R.string.description_course_warn_left_day){
                    mj.append("/");
                }
                // Example: exceedPeriod 2 and exceedPeriodDuration 3.333 give the period overrun
                // text with "2", a slash, then "3.33" formatted with
                // description_course_warn_left_day. With exceedPeriod 0, the duration uses
                // description_course_beyond_day and gets no slash.
                String duration = courseInfo.exceedPeriodDuration.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
                args.add(duration);
                mj.append(String.format(SkinUtils.getString(type), duration));
            }

        }
        String finalText = gk.toString() + mj.toString();
        //添加空显示0
        if (TextUtils.isEmpty(finalText)) {
            this.warningText.setText("0");
        } else if (args.size() <= 0){
            this.warningText.setText(finalText);
        } else{
            // Only mj goes to SpanHelper.colorFirstOccurrences, together with the collected
            // numbers and the warning color. The balance part is appended before it without
            // styling.
            SpannableString gkString = new SpannableString(gk.toString());
            SpannableString mjString = SpanHelper.colorFirstOccurrences(mj.toString(),
                    SkinUtils.getColor(com.quanevan.tyty.inst.R.color.ls_warning_number_color),
                    args.toArray(new String[args.size()]));
            SpannableStringBuilder equipLog = new SpannableStringBuilder();
            equipLog.append(gkString);
            equipLog.append(mjString);
            this.warningText.setText(equipLog);
        }
    }
}
