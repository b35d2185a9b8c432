package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The TV help page shows the casting steps with the cast button's icon in the text; back closes it. */
public class TVHelpActivityTest extends JobTest {

    @Test
    public void showsStepsWithTheCastIcon() throws Exception {
        TVHelpActivity a = Robolectric.buildActivity(TVHelpActivity.class).setup().get();
        CharSequence text = ((TextView) a.findViewById(R.id.text_d2b_content)).getText();
        ImageSpan[] icons = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, icons.length);
        assertEquals(14, ((Spanned) text).getSpanStart(icons[0]));

        assertTrue(ViewFinder.onScreen(a.findViewById(R.id.header_help_btn)));
        a.findViewById(R.id.header_help_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
