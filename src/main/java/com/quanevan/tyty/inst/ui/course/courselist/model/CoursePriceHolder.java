/*
 * Holds one editable row of a course price table: name, quantity and total price edits, a unit
 * price text and a delete icon. bind fills the views from a price record and switches the quantity
 * key listener by period type. It also marks empty or zero fields when the record is flagged for
 * warning. The getters expose the views so other code can attach listeners and read input.
 */
package com.quanevan.tyty.inst.ui.course.courselist.model;

import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.order.model.ePeriodType;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import resource.SkinUtils;

public class CoursePriceHolder extends ViewHolderBase {

    private final EditText nameEdit;
    private final EditText numberEdit;
    private final EditText totalPriceEdit;
    private final TextView unitPriceText;
    private final ImageView deleteIcon;
    /**
     * Captured before any change so bind can put back the edit's original listener on ordinary
     * rows after a digits-only listener was set for another type.
     */
    private final KeyListener defaultNumberKeyListener;

    public CoursePriceHolder(ViewGroup parent, int viewType) {
        super(R.layout.item_charge_mode, parent, viewType);
        nameEdit = (EditText) findView4(R.id.tv_table_item_name);
        numberEdit = (EditText) findView4(R.id.tv_table_item_number);
        totalPriceEdit = (EditText) findView4(R.id.tv_table_item_total_price);
        unitPriceText = (TextView) findView4(R.id.tv_table_item_unit_price);
        deleteIcon = (ImageView) findView4(R.id.iv_delete_item);
        defaultNumberKeyListener = numberEdit.getKeyListener();
        //限制输入数值范围
        numberEdit.setFilters(NumberInputUtils.createNumberFilters(0, 10000));
        totalPriceEdit.setFilters(NumberInputUtils.createNumberFilters(0, 1000000));
        //防止键盘上出现完成/Enter标识
        nameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        numberEdit.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        totalPriceEdit.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
    }

    public ImageView getDeleteIcon() {
        return deleteIcon;
    }

    public EditText getNameEdit() {
        return nameEdit;
    }

    public EditText getNumberEdit() {
        return numberEdit;
    }

    public EditText getTotalPriceEdit() {
        return totalPriceEdit;
    }

    public TextView getUnitPriceText() {
        return unitPriceText;
    }

    /**
     * Shows or clears the warning look on one edit: the background shape and the hint color switch
     * together.
     */
    public void setWarningBackground(EditText text, boolean show) {
        text.setBackground(SkinUtils.getDrawable(show ? R.drawable.shape_table_item_warning_bg : R.drawable.shape_table_item_bg));
        text.setHintTextColor(SkinUtils.getColor(show ? R.color.ls_notice_create_tip_text_color : R.color.ls_color_light));
    }

    /**
     * Fills the row from data. Non-ordinary types get a digits-only key listener; ordinary
     * rows get back the listener the edit had when the holder was created.
     */
    public void bind(CoursePrice data) {
        //非常规课需要限制小数点
        if (ePeriodType.ordinary != data.getPriceType()) {
            numberEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        } else {
            numberEdit.setKeyListener(defaultNumberKeyListener);
        }

        //填充数据
        if (TextUtils.isEmpty(data.getPriceName())) {
            nameEdit.setHint(SkinUtils.getString(R.string.description_please_enter_the_name));
            nameEdit.setText("");
        } else {
            nameEdit.setText(data.getPriceName());
        }
        if (data.getQuantity() == null) {
            numberEdit.setHint(SkinUtils.getString(R.string.description_please_enter_num));
            numberEdit.setText("");
        } else {
            String quantity = PriceFormat.Companion.formatValue(data.getQuantity());
            numberEdit.setText(quantity);
        }

        // Both the numeric total and its string form must be present; either one missing leaves
        // the field empty with a hint.
        if (data.getTotalPrice() == null || TextUtils.isEmpty(data.getTotalPriceStr())) {
            totalPriceEdit.setHint(SkinUtils.getString(R.string.description_please_enter_totalprice));
            totalPriceEdit.setText("");
        } else {
            String totalPriceStr = PriceFormat.Companion.formatValue(data.getTotalPrice());
            totalPriceEdit.setText(totalPriceStr);
        }

        // The unit price also checks the total price string, so a record with a price but no total
        // string shows the automatic-calculation hint.
        if (data.getPrice() == null || TextUtils.isEmpty(data.getTotalPriceStr())) {
            unitPriceText.setHint(SkinUtils.getString(R.string.description_automatic_calculation));
            unitPriceText.setText("");
        } else {
            String priceStr = PriceFormat.Companion.formatValue(data.getPrice());
            unitPriceText.setText(priceStr);
        }

        //校验数据
        if (data.isWarning()) {
            setWarningBackground(nameEdit, TextUtils.isEmpty(nameEdit.getText()));
            setWarningBackground(numberEdit, TextUtils.isEmpty(numberEdit.getText()) || Double.parseDouble(numberEdit.getText().toString()) == 0);
            setWarningBackground(totalPriceEdit, TextUtils.isEmpty(totalPriceEdit.getText()));
        } else {
            // Every field's warning look is reset when the record is not flagged, so a reused
            // holder drops earlier highlights.
            setWarningBackground(nameEdit, false);
            setWarningBackground(numberEdit, false);
            setWarningBackground(totalPriceEdit, false);
        }
    }

}
