/*
 * One row in a list of class-period changes. createView lays out amount, date and operation
 * columns. For editable rows seen by group admins, head teachers or educators, it also adds a
 * remark column and an edit control. bind then fills those views from an SUserPeriodRecord, so
 * createView must run before bind. Column widths come from static arrays chosen by orientation and
 * the editable flag.
 */
package app.obvarex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;
import app.ui.cell.ListCellBuilder;
import ui.cell.Cell;
import resource.SkinUtils;

import java.math.BigDecimal;

/**
 * 课时変更记录单项
 *
 */
public class ClassPeriodRecordCell implements Cell {
    /**
     * Widths for non-editable rows, with four entries and no edit column.
     */
    private static final float[] defaultWidths = new float[]{8.0f,13.0f,11.0f,11.0f};
    private static final float[] widthsTeacher = new float[]{4.5f,3.0f,3.0f,6.5f,4.0f};
    private static final float[] widthsWide = new float[]{4.5f,4.5f,3.0f,6.0f,2.5f};
    private static final float[] widthsNarrow = new float[]{4.2f,2.8f,3.0f,6.0f,4.0f};
    protected boolean editable;
    public TextView amountText;
    public TextView dateText;
    public TextView operationText;
    public View trailingView;
    /** The trailing column is the row's edit control; the same view under the name the list reads. */
    public View editView;
    public TextView messageText;

    /**
     * Editable-row widths: the portrait layout uses widthsWide and other layouts use widthsNarrow.
     * Each has five entries, and the last one is for the edit control.
     */
    public static float[] widths() {
        return AppBootstrap.isPortraitApp() ? widthsWide : widthsNarrow;
    }

    /**
     * Same portrait choice as widths, but the non-portrait case uses widthsTeacher.
     */
    public static float[] widthsCompact() {
        return AppBootstrap.isPortraitApp() ? widthsWide : widthsTeacher;
    }

    public static float[] widthsDefault() {
        return defaultWidths;
    }

    public ClassPeriodRecordCell(boolean editable)
    {
        this.editable = editable;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container)
    {
        ListCellBuilder cellBuilder = new ListCellBuilder(container.getContext());
        // 变更数
        amountText = cellBuilder.addSingleLineText(this.editable ? widths()[0] :widthsDefault()[0]);
        // 变更日期
        dateText = cellBuilder.addTextWithLines(this.editable ? widths()[1] :widthsDefault()[1],2);
        // 操作类型
        operationText = cellBuilder.addSingleLineText(this.editable ? widths()[2] :widthsDefault()[2]);
        // 备注
        if(editable)
        {
            // The remark and edit columns exist only for these roles. For other roles messageText
            // stays null, so bind skips the remark.
            if(AppBootstrap.userSession.isGroupAdmin() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isEducator()) {
                messageText = cellBuilder.addTextWithLines(widths()[3],2);
                if (AppBootstrap.isPortraitApp()) { // 竖屏
                    ImageView imageView = cellBuilder.addScaledImage(widths()[4], AppBootstrap.appRuntime.dimenScaler.scaleX(24), AppBootstrap.appRuntime.dimenScaler.scaleY(24));
                    trailingView = imageView;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ((ImageView) trailingView).setImageResource(R.drawable.icon_form_edit_portrait);
                } else {
                    // Outside portrait the edit control is a button of height 23 instead of the
                    // scaled 24 by 24 icon.
                    trailingView = cellBuilder.addSizedButton(widths()[4], 23);
                }
                editView = trailingView;
            }
        }
        SkinUtils.setViewBackground(cellBuilder.getContainer(), R.drawable.bg_btn_press);
        // The tag lets list code get this cell back from the row view when binding.
        cellBuilder.getContainer().setTag(this);
        View cellView = cellBuilder.getContainer();
        return cellView;
    }

    @Override
    public void bind(int position, Object model, boolean asLarge) {
        if(model instanceof SUserPeriodRecord){
            SUserPeriodRecord rec = (SUserPeriodRecord)model;
            // 变更数
            amountText.setFilters(NumberInputUtils.createDecimalFilters());
            // Append and set show a plus and reduce shows a minus, with the value cut to two
            // decimals. For example, reduce with 1.239 shows -1.23. The sign comes from the
            // operation, not from the value.
            if(rec.dataOper == eDataOper.append || rec.dataOper == eDataOper.set){
                amountText.setText(String.format("+%s", rec.classPeriod.setScale(2, BigDecimal.ROUND_DOWN).toString()));
            }else if(rec.dataOper == eDataOper.reduce){
                amountText.setText(String.format("-%s", rec.classPeriod.setScale(2, BigDecimal.ROUND_DOWN).toString()));
            }else{
                // Other operations take the sign from the value. A positive value gets a plus and
                // two decimals. Zero or a negative value gets one decimal rounded toward zero, so
                // -1.27 shows -1.2.
                if(rec.classPeriod.floatValue() > 0){
                    amountText.setText(String.format("+%s", rec.classPeriod.setScale(2, BigDecimal.ROUND_DOWN)));
                }else{
                    amountText.setText(rec.classPeriod.setScale(1, BigDecimal.ROUND_DOWN).toString());
                }
            }

            // 变更日期
            String date = TextUtils.isEmpty(rec.dateModified) ? rec.dateCreated : rec.dateModified;
            // Falls back to the creation date when no modification date is set.
            dateText.setText(DateUtils.dateOnlyFormatter.format(date));
            // 操作类型
            operationText.setText(LectureStatusHelper.getDataOperText(rec.dataOper));
            // 备注
            if(editable) {
                // messageText is null when the remark column was not built for this role.
                if(null != messageText) {
                    messageText.setText(TextUtils.isEmpty(rec.message) ? "-" : rec.message);
                }
            }
        }
    }

    @Override
    public void setSelectable(boolean selectable) {

    }
}
