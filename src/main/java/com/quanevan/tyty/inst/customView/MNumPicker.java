/*
 * Restyles a NumberPicker to match the app skin. Each constructor that takes attributes runs
 * setNumberPickerDividerColor, which uses reflection on NumberPicker's own fields to swap in a
 * gray divider drawable and a scaled divider height. Every child the picker adds passes through
 * addView, so any EditText inside the wheel gets the black skin text color.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.lang.reflect.Field;

import resource.SkinUtils;

public class MNumPicker extends NumberPicker {
    public MNumPicker(Context context) {
        this(context,null);
    }
    public MNumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumberPickerDividerColor();
    }
    public MNumPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNumberPickerDividerColor();
    }

    public void applyEditTextColor(View wheelYear){
        if (wheelYear instanceof EditText){
            ((EditText)wheelYear).setTextColor(SkinUtils.getColor(R.color.ls_color_black));
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child,index,params);
        // Runs after super.addView so the color applies to whichever EditText the picker inflates
        // into itself; other child types are left unchanged.
        applyEditTextColor(child);
    }

    public void setNumberPickerDividerColor(){
        // NumberPicker.class is used rather than getClass() because getDeclaredFields only returns
        // fields declared on that exact class. The loop changes a field only when its name
        // matches, so nothing is changed when neither name is found.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                // The divider fields are private to the framework class, so setAccessible must run
                // before set.
                pf.setAccessible(true);
                try {
                    pf.set(this, SkinUtils.getDrawable(R.color.ls_color_gray));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }else if (pf.getName().equals("mSelectionDividerHeight")){
                pf.setAccessible(true);
                try {
                    // The height written is the scaler's result for 2, so the divider thickness
                    // follows the same screen scaling as the rest of the layout.
                    pf.set(this, AppBootstrap.appRuntime.dimenScaler.scaleX(2));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
