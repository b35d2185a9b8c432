package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J049: the parental gate asks a division and lets the user through only with the right two-digit quotient. */
public class CalculatorActivityTest extends JobTest {
    private static final int[] OPTIONS = {com.quanevan.tyty.common.R.id.calculator_body_option_one,
            com.quanevan.tyty.common.R.id.calculator_body_option_two, com.quanevan.tyty.common.R.id.calculator_body_option_three,
            com.quanevan.tyty.common.R.id.calculator_body_option_foue};

    @Test
    public void rightQuotientPassesWrongOneAsksAgain() throws Exception {
        CalculatorActivity gate = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        View error = gate.findViewById(com.quanevan.tyty.common.R.id.calculator_body_topic_error);

        // a wrong answer: the right tens digit, then an offered digit that isn't the units digit
        int quotient = quotient(gate);
        String dividend = text(gate, com.quanevan.tyty.common.R.id.calculator_body_topic_dividend);
        tap(gate, quotient / 10);
        for (int id : OPTIONS) {
            TextView option = gate.findViewById(id);
            if (!option.getText().toString().equals(String.valueOf(quotient % 10))) {
                option.performClick();
                break;
            }
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(gate.isFinishing());
        assertEquals("??", text(gate, com.quanevan.tyty.common.R.id.calculator_body_topic_quotient));

        quotient = quotient(gate);
        tap(gate, quotient / 10);
        assertEquals(View.INVISIBLE, error.getVisibility());
        tap(gate, quotient % 10);
        idle();
        idle();
        idle();
        assertTrue("the gate stays open after the right answer to " + dividend, gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    private static int quotient(Activity gate) {
        return Integer.parseInt(text(gate, com.quanevan.tyty.common.R.id.calculator_body_topic_dividend))
                / Integer.parseInt(text(gate, com.quanevan.tyty.common.R.id.calculator_body_topic_divisor));
    }

    private static void tap(Activity gate, int digit) {
        for (int id : OPTIONS) {
            TextView option = gate.findViewById(id);
            if (option.getText().toString().equals(String.valueOf(digit))) {
                option.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + digit);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
