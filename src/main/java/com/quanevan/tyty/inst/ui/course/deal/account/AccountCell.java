package com.quanevan.tyty.inst.ui.course.deal.account;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.service.order.model.ePayType;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

/**
 * One payment way of the settlement footer: its icon and name, a check mark while chosen and,
 * when several ways may share the bill, the amount paid this way.
 */
public class AccountCell extends LinearLayout {

    private final ImageView iconIv;
    private final TextView nameTv;
    private final EditText moneyEt;
    private final View checkFlag;
    private ePayType type;
    private boolean canMultiSelect = true;

    public AccountCell(Context context) {
        this(context, null);
    }

    public AccountCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconIv = new ImageView(context);
        addView(iconIv);
        nameTv = new TextView(context);
        addView(nameTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        moneyEt = new EditText(context);
        moneyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addView(moneyEt);
        checkFlag = new ImageView(context);
        ((ImageView) checkFlag).setImageResource(android.R.drawable.checkbox_on_background);
        addView(checkFlag);
        refreshSelectState();
    }

    public void setView(ePayType type, int iconRes, String name) {
        this.type = type;
        iconIv.setImageResource(iconRes);
        nameTv.setText(name);
    }

    public ePayType getType() {
        return type;
    }

    public void setCanMultiSelect(boolean canMultiSelect) {
        this.canMultiSelect = canMultiSelect;
        refreshSelectState();
    }

    public void toggleSelected() {
        setSelected(!isSelected());
        refreshSelectState();
    }

    /**
     * The check mark follows the selection; the amount field shows only for a chosen way when
     * the bill may be split.
     */
    public void refreshSelectState() {
        checkFlag.setVisibility(isSelected() ? VISIBLE : INVISIBLE);
        moneyEt.setVisibility(canMultiSelect && isSelected() ? VISIBLE : GONE);
    }

    public void setMoney(double money) {
        moneyEt.setText(PriceFormat.Companion.formatDouble(money));
    }

    /**
     * The amount as typed; an empty field reads "0".
     */
    public String getMoney() {
        String text = moneyEt.getText() == null ? "" : moneyEt.getText().toString().trim();
        return TextUtils.isEmpty(text) ? "0" : text;
    }

    /**
     * The amount paid this way, or 0 when it isn't a number.
     */
    public double getResult() {
        try {
            return Double.parseDouble(getMoney());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
