/*
 * Builds and binds one row of a student's lecture attendance list in one of two shapes. In a
 * portrait app the row is inflated from XML and carries the lecture detail fields; otherwise it is
 * assembled column by column with ListCellBuilder from CELL_WIDTHS and carries two buttons
 * instead. Either way the filled holder is stored as the root view's tag, where callers find it
 * before calling bind for the serial, time and status columns and bindConsumeInfo for the
 * consumption column. Fields that the chosen shape does not create stay null.
 */
package com.quanevan.tyty.inst.ui.course;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.quanevan.service.social.model.course.SUserAttendanceRecord;
import com.quanevan.service.social.model.course.eHandleResult;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import app.ui.cell.ListCellBuilder;

import ui.cell.Cell;

import resource.SkinUtils;

public class LectureStudentCell implements Cell {
    /**
     * Relative widths of the builder-made columns, read through getCellWidths; create reads the
     * first five entries, and the fifth sizes both buttons.
     */
    private static final int[] CELL_WIDTHS = new int[]{
            3, 10, 6, 6, 4, 10
    };

    public TextView serialText;
    public TextView timeText;
    public TextView statusText;
    public TextView consumeText;
    public VerticalImageButton bookButton;
    public VerticalImageButton secondaryButton;
    public TextView detailText;
    public TextView evaluateText;

    protected TextView lectureTitleText;
    protected TextView lectureTypeText;
    protected TextView courseClassText;
    protected TextView teacherText;
    protected TextView assistantTeacherText;

    protected Group consumeGroup;
    protected Group statusGroup;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // create builds its own holder instance, so this instance serves only as the factory.
        return create(inflater, parent);
    }

    private static View inflateCell(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_item_lecture_stu_cell, parent, false);

        LectureStudentCell cell = new LectureStudentCell();
        cell.serialText = view.findViewById(R.id.tv_serial);
        cell.timeText = view.findViewById(R.id.tv_time);
        cell.statusText = view.findViewById(R.id.tv_status);
        cell.consumeText = view.findViewById(R.id.tv_consume);
        cell.detailText = view.findViewById(R.id.btn_detail);
        cell.bookButton = view.findViewById(R.id.btn_book);
        cell.evaluateText = view.findViewById(R.id.btn_evaluate);
        // The evaluate button is visible only when AppBootstrap reports a landscape app.
        cell.evaluateText.setVisibility(AppBootstrap.isLandscapeApp() ? View.VISIBLE : View.GONE);

        cell.lectureTitleText = view.findViewById(R.id.tv_lecture_title);
        cell.lectureTypeText = view.findViewById(R.id.tv_lecture_type);
        cell.courseClassText = view.findViewById(R.id.tv_course_class);
        cell.teacherText = view.findViewById(R.id.tv_teacher);
        cell.assistantTeacherText = view.findViewById(R.id.tv_ass_teacher);
        cell.consumeGroup = view.findViewById(R.id.group_consume);
        cell.statusGroup = view.findViewById(R.id.group_status);

        // The view's tag is where callers find this holder when binding.
        view.setTag(cell);

        return view;
    }

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        // Portrait apps use the XML layout and skip the column builder.
        if (AppBootstrap.isPortraitApp()) return inflateCell(parent);

        ListCellBuilder cell = new ListCellBuilder(parent.getContext());
        LectureStudentCell tags = new LectureStudentCell();

        int w = 0;

        // w walks CELL_WIDTHS in column order: serial, time (two lines), status and consumption
        // (two lines) take indices 0 to 3, and after the last increment w is 4.
        tags.serialText = cell.addSingleLineText(getCellWidths()[w++]);
        tags.timeText = cell.addTextWithLines(getCellWidths()[w++], 2);
        tags.statusText = cell.addSingleLineText(getCellWidths()[w++]);
        tags.consumeText = cell.addTextWithLines(getCellWidths()[w++], 2);
        // Both buttons are sized from the same entry, index 4, because w is not advanced between
        // them.
        tags.bookButton = cell.addSizedButton(getCellWidths()[w], 23);
        tags.secondaryButton = cell.addSizedButton(getCellWidths()[w], 5);

        cell.getContainer().setTag(tags);

        return cell.getContainer();
    }

    private void bindConsumeStatus(SUserAttendanceRecord record) {
        // Each case first honours autoConsume, which shows the automatic-consumption text instead
        // of a number; a status outside these three leaves consumeText as it was.
        switch (record.exceedPeriodStatus)
        {
            case noExceed:
                if (record.autoConsume)
                    consumeText.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                else
                    consumeText.setText(PriceFormat.Companion.formatStringOrZero(String.valueOf(record.classPeriod)));
                break;
            case handle:
                if (record.autoConsume) {
                    consumeText.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                } else {
                    // exceedPeriod fills the format's placeholder, and the result is appended
                    // straight after the formatted class period.
                    String content = String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi_wubuk_format),
                            record.exceedPeriod);
                    String text = String.format("%s%s", PriceFormat.Companion.formatStringOrZero(String.valueOf(record.classPeriod)), content);

                    SpannableStringBuilder spanSB = new SpannableStringBuilder();
                    spanSB.append(text);
                    // Colouring starts at the first full-width opening bracket, or at an ASCII one
                    // if there is none; with neither the text stays uncoloured. For example, in a
                    // combined text such as 2.5(...) the span runs from index 3 to the end.
                    int index = text.indexOf("（");
                    if (index <= -1) {
                        index = text.indexOf("(");
                    }
                    if (index > -1) {
                        spanSB.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)),
                                index,
                                spanSB.toString().length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    consumeText.setText(spanSB);
                }
                break;
            case unHandle:
                if (record.autoConsume) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    String text = SkinUtils.getString(R.string.description_bzcs_bracket);
                    text = String.format("%s\n%s", SkinUtils.getString(R.string.description_financial_anzdxh), text);
                    spannableStringBuilder.append(text);
                    // The light colour goes on the fixed character range 6 to 12 of the joined
                    // two-line text.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)), 6, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    consumeText.setText(spannableStringBuilder);
                } else {
                    String text = PriceFormat.Companion.formatStringOrZero(String.valueOf(record.classPeriod));
                    // Only a positive overrun adds the exceed text, and then both numbers go
                    // through formatNullableDouble instead of the string path used when there is
                    // none.
                    if (record.exceedPeriod.doubleValue() > 0.0) {
                        String txt = String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi), PriceFormat.Companion.formatNullableDouble(Double.valueOf(record.exceedPeriod.doubleValue())));
                        text = String.format("%s%s", PriceFormat.Companion.formatNullableDouble(Double.valueOf(record.classPeriod.doubleValue())), txt);
                    }
                    consumeText.setText(text);
                }
                break;
        }
    }

    public void bindConsumeInfo(SUserAttendanceRecord studentRecord, boolean isCourseHidden) {
        // Checks run in priority order: a hidden course, then a lecture not yet started (shown as
        // an em dash), then a record with no exceed status, and only then the per-status
        // formatting.
        if (isCourseHidden) {
            consumeText.setText(SkinUtils.getString(R.string.description_stbkks));
        } else if (eLectureStatus.not_start == studentRecord.lectureStatus) {
            consumeText.setText("\u2014");
        } else if (null == studentRecord.exceedPeriodStatus) {
            // With no exceed status the text matches the noExceed case in bindConsumeStatus.
            if (studentRecord.autoConsume)
                consumeText.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
            else
                consumeText.setText(PriceFormat.Companion.formatStringOrZero(String.valueOf(studentRecord.classPeriod)));
        } else {
            bindConsumeStatus(studentRecord);
        }
    }

    @Override
    public void bind(int position, Object data, boolean hasBackground) {
        // Data of any other type leaves the row untouched; position is zero-based, so the first
        // row shows 1.
        if (data instanceof SUserAttendanceRecord) {
            SUserAttendanceRecord record = (SUserAttendanceRecord) data;
            serialText.setText(String.valueOf(position + 1));
            timeText.setText(DateUtils.formatTimeSpanCompact(
                    record.lectureStartTime,
                    record.lectureEndTime,
                    true,
                    true));

            // An unhandled result replaces the lecture status with the waiting text.
            statusText.setText(eHandleResult.unHandle == record.handlerResult ? SkinUtils.getString(R.string.description_waiting) : LectureStatusHelper.getLectureStatusText(record.lectureStatus));
        }
    }

    @Override
    public void setSelectable(boolean isSelectable) {

    }

    /**
     * Returns the shared array itself, so a caller that writes into it changes the widths for
     * every cell built afterwards.
     */
    public static int[] getCellWidths() {
        return CELL_WIDTHS;
    }
}
