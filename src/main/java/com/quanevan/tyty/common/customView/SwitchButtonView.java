/*
 * Builds a two-segment switch from two equal-width buttons, where index 1 is mangeButton (added
 * first) and index 0 is teachButton. initViews must run before any method that touches the
 * buttons, since they are null until then. updateStatus applies the selected and unselected
 * styling, stores status and resizes both labels. Clicks and select go through updateStatus and
 * then notify the listener, skipping both when the index is already selected, while a direct
 * updateStatus call does not notify. status starts at 0, but no styling is applied until
 * updateStatus runs.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class SwitchButtonView extends LinearLayout {

    private Button mangeButton;
    private Button teachButton;
    private boolean boldSelected;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private int selectedTextColor;
    private int unselectedTextColor;

    /**
     * Index of the selected segment: 0 for teachButton, 1 for mangeButton.
     */
    private int status;
    private Context context;
    private OnSwitchListener switchListener;


    public SwitchButtonView(Context context) {
        this(context, null);
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
    }

    public Button getMangeTx() {
        return mangeButton;
    }

    public Button getTeachTx() {
        return teachButton;
    }

    private void notifyListener(int index) {
        if (switchListener != null) {
            switchListener.onStatusChanged(index);
        }
    }

    private void setClickListeners() {
        mangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Re-clicking the selected segment does nothing and sends no callback.
                if (status == 1) {
                    return;
                }

                updateStatus(1);
                notifyListener(1);
            }
        });

        teachButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (status == 0) {
                    return;
                }

                updateStatus(0);
                notifyListener(0);
            }
        });
    }

    /**
     * The selected button gets font_text_t2 and the other font_text_t3. A status outside 0 and 1
     * gives both buttons t3.
     */
    public void updateTextSize() {
        teachButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(context, status == 0 ? R.dimen.font_text_t2 : R.dimen.font_text_t3));
        mangeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(context, status == 1 ? R.dimen.font_text_t2 : R.dimen.font_text_t3));
    }

    /**
     * These are color resource ids, stored only. They take effect on the next updateStatus call.
     */
    public void setColors(@ColorRes int selectedTextColor, @ColorRes int unselectedTextColor, boolean boldSelected) {
        this.selectedTextColor = selectedTextColor;
        this.unselectedTextColor = unselectedTextColor;
        this.boldSelected = boldSelected;
    }

    public void setBackgrounds(Drawable selectedDrawable, Drawable unselectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
    }

    public void setTexts(String teach, String mange) {
        teachButton.setText(teach);
        mangeButton.setText(mange);
    }

    /**
     * @param margin 边界
     */
    public void initViews(int margin) {
        // Each call adds two more buttons and points the fields at the newest pair, and
        // setClickListeners wires only that pair.
        mangeButton = new Button(context);
        teachButton = new Button(context);

        teachButton.setPadding(0, 0, 0, 0);
        mangeButton.setPadding(0, 0, 0, 0);

        // One params object is shared by both buttons. width 0 with weight 1 splits the row's
        // width equally, and each margin is scaled on its own axis.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(margin), AppBootstrap.appRuntime.dimenScaler.scaleY(margin), AppBootstrap.appRuntime.dimenScaler.scaleX(margin), AppBootstrap.appRuntime.dimenScaler.scaleY(margin));

        layoutParams.width = 0;
        layoutParams.weight = 1;
        layoutParams.height = LayoutParams.MATCH_PARENT;

        teachButton.setLayoutParams(layoutParams);
        teachButton.setGravity(Gravity.CENTER);
        mangeButton.setLayoutParams(layoutParams);
        mangeButton.setGravity(Gravity.CENTER);

        teachButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(context, status == 0 ? R.dimen.font_text_t2 : R.dimen.font_text_t3));
        mangeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(context, status == 1 ? R.dimen.font_text_t2 : R.dimen.font_text_t3));

        mangeButton.setIncludeFontPadding(false);
        teachButton.setIncludeFontPadding(false);
        // The zero padding set earlier is replaced here by a scaled 6-unit bottom padding only,
        // with font padding turned off.
        mangeButton.setPadding(0, 0, 0, AppBootstrap.appRuntime.dimenScaler.scaleY(6));
        teachButton.setPadding(0, 0, 0, AppBootstrap.appRuntime.dimenScaler.scaleY(6));

        addView(mangeButton);
        addView(teachButton);

        setClickListeners();
    }

    /**
     * Indexes other than 0 and 1 are ignored. An already-selected index returns without restyling
     * or notifying.
     */
    public void select(int index) {
        if (index == 0) {
            if (status == 0) {
                return;
            }

            updateStatus(0);
            notifyListener(0);
        } else if (index == 1) {
            if (status == 1) {
                return;
            }
            updateStatus(1);
            notifyListener(1);
        }
    }

    public int getCurrentStatus() {
        return status;
    }

    public void updateStatus(int status) {
        if (status == 0) {

            // The selected button gets a layered skin background sized from scaled 42 and 6. The
            // other button gets unselectedDrawable.
            SkinUtils.setLayeredBackground(teachButton, AppBootstrap.appRuntime.dimenScaler.scaleX(42), AppBootstrap.appRuntime.dimenScaler.scaleY(6));
            SkinUtils.setTextColor(teachButton, selectedTextColor);
            SkinUtils.setTextColor(mangeButton, unselectedTextColor);
            // A radius of 0 removes the shadow from the selected label, while the unselected label
            // gets a half-alpha black shadow.
            teachButton.setShadowLayer(0, 1, 1, 0);
            mangeButton.setShadowLayer(10, 1, 1, context.getResources().getColor(R.color.ls_color_half_alpha_black));
            mangeButton.setBackground(unselectedDrawable);
            // Without boldSelected the typefaces are left as they are.
            if (boldSelected) {

                teachButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mangeButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else if (status == 1) {

            SkinUtils.setLayeredBackground(mangeButton, AppBootstrap.appRuntime.dimenScaler.scaleX(42), AppBootstrap.appRuntime.dimenScaler.scaleY(6));
            SkinUtils.setTextColor(mangeButton, selectedTextColor);
            SkinUtils.setTextColor(teachButton, unselectedTextColor);
            mangeButton.setShadowLayer(0, 1, 1, 0);
            teachButton.setShadowLayer(10, 1, 1, context.getResources().getColor(R.color.ls_color_half_alpha_black));
            teachButton.setBackground(unselectedDrawable);
            if (boldSelected) {

                mangeButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                teachButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }


        // Stored after styling, so any status value is kept even when neither branch styled the
        // buttons. updateTextSize then reads the new value.
        this.status = status;

        updateTextSize();
    }

    public interface OnSwitchListener {
        void onStatusChanged(int index);
    }

    public void setOnSwitchListener(OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }
}
