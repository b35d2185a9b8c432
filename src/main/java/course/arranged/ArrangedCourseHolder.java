/*
 * Builds one list row of six weighted columns for an arranged course and fills its last column
 * with remaining and exceeded quota text. createView builds the avatar-and-name block plus five
 * text columns and keeps them in public fields. It stores the holder as the row container's tag,
 * so the list fragment can fetch it back from a recycled view. bindCourse is called after the
 * other columns are set and turns the course's hour and day fields into one or two lines,
 * colouring only the exceeded figures.
 */
package course.arranged;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.R;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.ui.cell.ListCellBuilder;
import resource.SkinUtils;
import ui.cell.Cell;

public class ArrangedCourseHolder implements Cell {

    public TextView tagView;
    public DisguiseImageView headImage;
    public TextView nameView;
    public TextView phoneView;

    public TextView titleView;
    public TextView groupView;
    public TextView teacherView;
    public TextView numberView;
    public TextView remainView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder cell = new ListCellBuilder(parent.getContext(), 0, 0, 0, 0, com.quanevan.tyty.inst.R.dimen.table_cell_h);
        cell.setMarginEnabled(false);

        //头像名称
        View hnm = cell.addLayout(getWeights()[0], com.quanevan.tyty.inst.R.layout.user_head_with_name_2);
        // The head image view also provides the tag view, so tagView is taken from it rather than
        // looked up in the layout.
        headImage = ViewStyleHelper.findViewOf(hnm, com.quanevan.tyty.inst.R.id.hn_head);
        headImage.setLevelCenter();
        tagView = headImage.getHnTag();

        nameView = ViewStyleHelper.findViewOf(hnm, com.quanevan.tyty.inst.R.id.hn_name_tv);
        phoneView = ViewStyleHelper.findViewOf(hnm, com.quanevan.tyty.inst.R.id.hm_phone_tv);

        // Title and group wrap to two lines, while teacher, count and remaining stay on one line;
        // each column uses the same weight index as the matching header column in
        // ArrangedCourseListFragment.
        this.titleView = cell.addTextWithLines(getWeights()[1], 2);
        this.groupView = cell.addTextWithLines(getWeights()[2], 2);
        this.teacherView = cell.addSingleLineText(getWeights()[3]);
        this.numberView = cell.addSingleLineText(getWeights()[4]);
        this.remainView = cell.addSingleLineText(getWeights()[5]);

        // bindCell reads the holder back from this tag; without it a recycled row would give no
        // holder to fill.
        cell.getContainer().setTag(this);
        SkinUtils.setViewBackground(cell.getContainer(), com.quanevan.tyty.inst.R.drawable.bg_btn_press);

        return cell.getContainer();
    }

    @Override
    public void bind(int rowIndex, Object object, boolean selected) {

    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    /**
     * Weights in row order are avatar and name, title, group, teacher, done count and remaining,
     * so each of the first three columns is twice as wide as each of the last three.
     */
    private static final int[] WEIGHTS = new int[]{6, 6, 6, 3, 3, 3};

    /**
     * Returns the shared array itself, which the fragment also reads for its header, so header and
     * cell widths stay aligned.
     */
    public static int[] getWeights() {
        return WEIGHTS;
    }

    public void bindCourse(SArrangedCourse course) {
        if (course == null)
            return;

        List<String> numStringList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // Null amounts are replaced with zero on the course object itself, so later reads of these
        // fields see zero instead of null.
        if (course.consuming == null) {
            course.consuming = new BigDecimal("0");
        }
        if (course.classPeriod == null) {
            course.classPeriod = new BigDecimal("0");
        }
        // Remaining hours are consuming plus class period. For example, 1.5 and 2.255 give 3.755,
        // which rounds half up to 3.76, and 2.5 plus 0.5 gives 3.00, which strips to 3.
        BigDecimal hour = course.consuming.add(course.classPeriod);
        if (hour.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal scaledHour = hour.setScale(2, BigDecimal.ROUND_HALF_UP);
            // toPlainString keeps whole tens readable: 10.00 strips to 1E+1, which toPlainString
            // prints as 10.
            String numString = scaledHour.stripTrailingZeros().toPlainString();
            String hourString = String.format(SkinUtils.getString(R.string.description_course_warn_left), numString);
            builder.append(hourString);
        }
        // Days are shown only when set and positive, joined to the hours text by a slash when
        // hours were written.
        if (course.classDuration != null && course.classDuration > 0) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("/");
            }
            String dayString = String.format(SkinUtils.getString(R.string.description_course_warn_left_day), course.classDuration);
            builder.append(dayString);
        }

        if (course.exceedPeriod == null) {
            course.exceedPeriod = new BigDecimal("0");
        }
        if (course.exceedPeriodDuration == null) {
            course.exceedPeriodDuration = new BigDecimal("0");
        }
        // Exceeded amounts start a new line when remaining text came first. Each positive exceeded
        // figure is also kept in numStringList so it can be coloured.
        if (course.exceedPeriod.compareTo(BigDecimal.ZERO) > 0 || course.exceedPeriodDuration.compareTo(BigDecimal.ZERO) > 0) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("\r\n");
            }
            boolean hasNumberSet = false;
            if (course.exceedPeriod.compareTo(BigDecimal.ZERO) > 0) {
                hasNumberSet = true;
                BigDecimal scaledDecimal = course.exceedPeriod.setScale(2, BigDecimal.ROUND_HALF_UP);
                String numString = scaledDecimal.stripTrailingZeros().toPlainString();
                numStringList.add(numString);
                String beyondString = String.format(SkinUtils.getString(R.string.description_course_beyond_keshi), numString);
                builder.append(beyondString);
            }
            if (course.exceedPeriodDuration.compareTo(BigDecimal.ZERO) > 0) {
                if (hasNumberSet) {
                    builder.append("/");
                }
                BigDecimal scaledDuration = course.exceedPeriodDuration.setScale(2, BigDecimal.ROUND_HALF_UP);
                String numString = scaledDuration.stripTrailingZeros().toPlainString();
                numStringList.add(numString);
                // the day text depends on whether the exceeded hours were already shown
                int dayStringRes = hasNumberSet ? R.string.description_course_warn_left_day : R.string.description_course_beyond_day;
                String beyondDayString = String.format(SkinUtils.getString(dayStringRes), numString);
                builder.append(beyondDayString);
            }
        }
        // With nothing remaining and nothing exceeded, the column shows a plain 0.
        if (TextUtils.isEmpty(builder)) {
            remainView.setText("0");
            return;
        }

        if (numStringList.size() <= 0) {
            remainView.setText(builder);
            return;
        }
        // Only the exceeded numbers are passed for colouring in the warning colour, so remaining
        // hours and days keep the normal text colour.
        SpannableString highLightWord = SpanHelper.colorFirstOccurrences(builder.toString(), SkinUtils.getColor(com.quanevan.tyty.inst.R.color.ls_warning_number_color), numStringList.toArray(new String[numStringList.size()]));
        remainView.setText(highLightWord);
    }
}
