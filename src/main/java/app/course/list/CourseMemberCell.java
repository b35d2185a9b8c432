/*
 * Builds and fills one list row for a course member: the static factory lays out three text
 * columns (name, attendance and a course-balance summary) and stores the new cell as the
 * container's tag. `bind` later fills those views from an `SUserCourse`. The summary comes from
 * `buildCourseWarning`, which joins the remaining periods, remaining days and their overruns. It
 * falls back to a fixed text for audition users and to "-" when nothing applies.
 */
package app.course.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SUserCourse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;

import app.helper.NickNameDisplay;

import resource.SkinUtils;

/**
 * @Description:智慧课程:成员详情
 */
public class CourseMemberCell extends ImageCell {

    private TextView nameView;
    private TextView attendanceView;
    private TextView detailView;

    /**
     * Rows use `R.drawable.ls_head` as the image passed to `ImageCell`.
     */
    public CourseMemberCell() {
        super(R.drawable.ls_head);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createCellView(inflater, parent);
    }

    /**
     * Static so a list can make rows without an existing cell. Each call creates a fresh
     * `CourseMemberCell` reachable only through the container's tag, which `bindCell` in the list
     * fragment reads back.
     */
    public static View createCellView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        CourseMemberCell cell = new CourseMemberCell();
        // The name column gets up to two lines in the portrait app and one line otherwise.
        cell.nameView = builder.addTextWithLines(1.0F, AppBootstrap.isPortraitApp()?2:1);
        cell.attendanceView = builder.addSingleLineText(1.0F);
        cell.detailView = builder.addTextWithLines(1.0F,2);
        builder.getContainer().setTag(cell);
        return builder.getContainer();
    }

    /**
     * Audition users return a fixed string at once, skipping all period and day arithmetic.
     */
    private String buildCourseWarning(SUserCourse course) {
        SUser userInfo = course.user;
        if (null != userInfo && userInfo.isAudition()) {
            return SkinUtils.getString(R.string.description_stbkks);
        }

        StringBuilder courseWarning = new StringBuilder();

        // Consumed periods count as still shown: classPeriod 3 plus consuming 2 gives period 5.
        double period = course.classPeriod.doubleValue() + course.consuming.doubleValue();
        double exceedPeriod = course.exceedPeriod.doubleValue();

        double duration = course.classDuration;

        double exceedPeriodDuration = course.exceedPeriodDuration;
        // The "left" text is written when either value is positive. With period 0 and exceedPeriod
        // 1.5, the output is the left text formatted with 0, followed by the overrun text for 1.5.
        if (period > 0.0 || exceedPeriod > 0.0) {
            String leftDes = String.format(SkinUtils.getString(R.string.description_course_warn_left),
                    PriceFormat.INSTANCE.format(period));
            courseWarning.append(leftDes);
        }
        if (exceedPeriod > 0.0) {
            courseWarning.append(String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi),
                    PriceFormat.INSTANCE.format(exceedPeriod)));
        }
        if (duration > 0.0 || exceedPeriodDuration > 0.0) {
            // The day part starts a new line only when a period part was already written, so a
            // day-only summary has no leading break.
            String lineBreak = (courseWarning.length() > 0) ? "\n" : "";
            courseWarning.append(lineBreak);
            courseWarning.append(String.format(SkinUtils.getString(R.string.description_course_warn_left_day),
                    PriceFormat.INSTANCE.format(duration)));
        }
        if (exceedPeriodDuration > 0.0) {
            courseWarning.append(String.format(SkinUtils.getString(R.string.description_chaoshang_x_day),
                    PriceFormat.INSTANCE.format(exceedPeriodDuration)));
        }

        // Reached only when all four values are zero or below. `hasCall` then still shows the left
        // text with that non-positive period, and everything else shows "-".
        if (courseWarning.length() == 0) {
            if (course.hasCall) {
                courseWarning.append(String.format(SkinUtils.getString(R.string.description_course_warn_left),
                        PriceFormat.INSTANCE.format(period)));
            } else {
                courseWarning.append("-");
            }
        }

        return courseWarning.toString();
    }

    @Override
    public void bind(int index, Object itemObject, boolean selected) {

        // Items of any other type leave the views with whatever text they already held.
        if(itemObject instanceof SUserCourse) {
            SUserCourse userCourse = (SUserCourse) itemObject;
            NickNameDisplay.bindUserName(nameView, userCourse.user);
            attendanceView.setText(userCourse.attendance);
            detailView.setText(buildCourseWarning(userCourse));
        }
    }
}
