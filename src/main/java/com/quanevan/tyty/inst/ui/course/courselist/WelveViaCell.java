/*
 * Holds a span that paints text in the theme color without an underline.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * Pieces shared by the lesson-consumption cells.
 */
public class WelveViaCell {

public static class NoUnderlineSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(SkinUtils.getColor(R.color.ls_color_theme));
        // Turning the underline off leaves only the color change visible.
        tp.setUnderlineText(false);
    }
}
}
