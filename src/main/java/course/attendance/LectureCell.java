/*
 * Binds one lecture attendance record into a list row built from a single inflated layout, where
 * the LectureCell stored as the view's tag holds the row's text views. createCellView and
 * createView inflate the row, fill the view fields and attach the holder, and bind later reads
 * those fields to set the time and status text. The consumption column is filled separately
 * through bindConsume, which picks one text by checking a fixed order of conditions and hands
 * over-period records to bindExceedStatus. The caller must call bindConsume itself, because bind
 * never touches consumeView.
 */
package course.attendance;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SUserAttendanceRecord;
import com.quanevan.service.social.model.course.eHandleResult;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import resource.SkinUtils;

import ui.cell.Cell;

public class LectureCell implements Cell {

    protected TextView lectureTitleView, lectureTypeView, courseClassView, teacherView;
    public TextView timeView, statusView, consumeView, bookButton, evaluateView;
    public ColorFiltButton actionButton;

    private static final int[] cellWidths = new int[]{3, 10, 6, 6, 4, 10};

    /**
     * Any data that is not an SUserAttendanceRecord is ignored, so the row keeps whatever text it
     * showed before. A record whose handlerResult is unHandle shows the waiting text, and any
     * other record shows the text for its lectureStatus.
     */
    @Override
    public void bind(int rowIdx, Object aData, boolean isSelected) {
        if(aData instanceof SUserAttendanceRecord){
            SUserAttendanceRecord data = (SUserAttendanceRecord)aData;

            timeView.setText(DateUtils.formatTimeSpanWithYear(data.lectureStartTime, data.lectureEndTime, false, true, true));

            if (eHandleResult.unHandle == data.handlerResult) {//待处理
                statusView.setText(SkinUtils.getString(R.string.description_waiting));
            }else{
                statusView.setText(LectureStatusHelper.getLectureStatusText(data.lectureStatus));
            }
        }
    }

    /**
     * The inflater argument is not used, because inflateCell inflates from the parent's context
     * instead.
     */
    public static View createCellView(LayoutInflater inflater, ViewGroup parent) {
        return inflateCell(parent);
    }

    private static View inflateCell(ViewGroup parent){
        // Passing false for attachToRoot gives the row the parent's layout params without adding
        // it, so the list adds it itself.
        View result = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_item_lecture_cell, parent, false);
        LectureCell cell = new LectureCell();

        cell.timeView = result.findViewById(R.id.tv_time);
        cell.statusView = result.findViewById(R.id.tv_status);
        cell.consumeView = result.findViewById(R.id.tv_consume);
        cell.bookButton = result.findViewById(R.id.btn_book);
        cell.evaluateView = result.findViewById(R.id.btn_evaluate);
        // The evaluate view shows only in the landscape app. Otherwise GONE takes it out of the
        // layout so it uses no space.
        int visible = AppBootstrap.isLandscapeApp() ? View.VISIBLE : View.GONE;
        cell.evaluateView.setVisibility(visible);

        cell.lectureTitleView = result.findViewById(R.id.tv_lecture_title);
        cell.lectureTypeView = result.findViewById(R.id.tv_lecture_type);
        cell.courseClassView = result.findViewById(R.id.tv_course_class);
        cell.teacherView = result.findViewById(R.id.tv_teacher);

        // Storing the holder as the tag is how renderers get the holder back later through getTag
        // and an instanceof check.
        result.setTag(cell);

        return result;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createCellView(inflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    /**
     * The checks run in order and the first match wins. rightAlready beats everything, a lecture
     * that has not started shows a dash, a null exceedPeriodStatus uses the auto or class-period
     * text, and any other value goes to bindExceedStatus. For example, rightAlready false,
     * lectureStatus not_start and autoConsume true still shows the dash.
     */
    public void bindConsume(SUserAttendanceRecord aData, boolean rightAlready) {
        if (rightAlready) {
            consumeView.setText(SkinUtils.getString(R.string.description_stbkks));
            return;
        }
        //未开始
        if (eLectureStatus.not_start == aData.lectureStatus) {
            consumeView.setText("—");
            return;
        }
        // This null check must come before bindExceedStatus, because a Java switch on a null enum
        // throws NullPointerException. A null status gets the same text as noExceed.
        if (aData.exceedPeriodStatus == null) {
            //自动
            if (aData.autoConsume) {
                consumeView.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
            } else {
                consumeView.setText(PriceFormat.Companion.formatStringOrZero(String.valueOf(aData.classPeriod)));
            }
            return;
        }
        bindExceedStatus(aData);
    }

    /**
     * An exceedPeriodStatus value with no case here leaves consumeView's previous text unchanged.
     */
    private void bindExceedStatus(SUserAttendanceRecord aData) {
        switch (aData.exceedPeriodStatus) {
            case noExceed:
                //自动
                if (aData.autoConsume) {
                    consumeView.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                } else {
                    consumeView.setText(PriceFormat.Companion.formatStringOrZero(String.valueOf(aData.classPeriod)));
                }
                break;
            case unHandle:
                //自动
                if (aData.autoConsume) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    String tips = SkinUtils.getString(R.string.description_bzcs_bracket);
                    // The auto-consume text goes on the first line and the bracketed tips on the
                    // second.
                    String txt = String.format("%s\n%s", SkinUtils.getString(R.string.description_financial_anzdxh), tips);
                    ssb.append(txt);
                    // The offsets are computed from the tips resource string, which ends txt and
                    // is shown in the light colour.
                    ssb.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)), txt.length() - tips.length(), txt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    consumeView.setText(ssb);
                } else {
                    PriceFormat.Companion instance = PriceFormat.Companion;
                    String classPeriodPrice = instance.formatStringOrZero(String.valueOf(aData.classPeriod));
                    // The plain class-period text is the fallback, and it is used when
                    // exceedPeriod is zero or negative. This branch dereferences both exceedPeriod
                    // and classPeriod, so neither may be null here.
                    String exceedPeriodPrice = classPeriodPrice;
                    if (aData.exceedPeriod.doubleValue() > 0) {
                        String s = String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi), instance.formatNullableDouble(aData.exceedPeriod.doubleValue()));
                        // This text is built with formatNullableDouble rather than
                        // formatStringOrZero. For classPeriod 2 and exceedPeriod 1, it is the
                        // formatted 2 followed by the over-period template filled with the
                        // formatted 1.
                        exceedPeriodPrice = String.format("%s%s", instance.formatNullableDouble(aData.classPeriod.doubleValue()), s);
                    }
                    consumeView.setText(exceedPeriodPrice);
                }
                break;
            case handle:
                //自动
                if (aData.autoConsume) {
                    consumeView.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                } else {
                    String s = String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi_wubuk_format), aData.exceedPeriod);
                    String text = String.format("%s%s", PriceFormat.Companion.formatStringOrZero(String.valueOf(aData.classPeriod)), s);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(text);
                    // Looking for the full-width bracket first and then the ASCII one means the
                    // light colour starts at whichever bracket the resource uses. If neither is
                    // found, the text stays in one colour.
                    int index = text.indexOf("（");
                    if (index == -1) {
                        index = text.indexOf("(");
                    }
                    if (index > -1) {
                        ssb.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)), index, ssb.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    consumeView.setText(ssb);
                }
                break;
        }
    }
}
