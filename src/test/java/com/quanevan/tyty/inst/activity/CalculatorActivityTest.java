package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.qpinst.activity.main.SystemSettingPortActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The parental gate asks a division and lets the user through only with the right two-digit quotient. */
public class CalculatorActivityTest extends JobTest {
    private static final int[] OPTIONS = {com.quanevan.tyty.common.R.id.calculator_body_option_one,
            com.quanevan.tyty.common.R.id.calculator_body_option_two, com.quanevan.tyty.common.R.id.calculator_body_option_three,
            com.quanevan.tyty.common.R.id.calculator_body_option_foue};

    @Test
    public void rightQuotientPassesWrongOneAsksAgain() throws Exception {
        CalculatorActivity gate = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        sumAndDigitsRead(gate);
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

    /** On the phone (the portrait app), whose screens scale to 0.45 of the design: the sum and the digits are readable, and the right answer passes. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneGateReadsAndPasses() throws Exception {
        AppBootstrap.setPortraitApp(true);
        CalculatorActivity gate = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        sumAndDigitsRead(gate);
        int quotient = quotient(gate);
        fingerTap(gate, option(gate, quotient / 10));
        fingerTap(gate, option(gate, quotient % 10));
        idle();
        idle();
        idle();
        assertTrue("the gate stays open after the right answer", gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    /**
     * The sum and the four digits stand on one line on screen, each at least at 14 sp, the size the app's dialogs show
     * their titles and prompts at (MessageDialog, the eye-care dialog), so that a child reads what to tap.
     */
    private static void sumAndDigitsRead(Activity gate) {
        int[] read = {com.quanevan.tyty.common.R.id.calculator_body_topic_dividend, com.quanevan.tyty.common.R.id.calculator_body_topic_divisor,
                OPTIONS[0], OPTIONS[1], OPTIONS[2], OPTIONS[3]};
        View line = gate.findViewById(read[0]);
        float readable = 14 * gate.getResources().getDisplayMetrics().scaledDensity;
        for (int id : read) {
            TextView v = gate.findViewById(id);
            assertTrue(v.getText() + " is not on screen", ViewFinder.onScreen(v));
            assertEquals(v.getText() + " stands off the sum's line", line.getParent(), v.getParent());
            assertTrue(v.getText() + " reads " + v.getTextSize() + " px", v.getTextSize() >= readable);
        }
    }

    /**
     * On the phone: a student's Eye care mode row opens the gate; once a parent has solved it, the modes show the
     * one in use marked apart from the others, a tapped mode takes the mark, and Confirm shows it on the row.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eyeCareModePickedAfterTheGateOnThePhone() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupMember") + "}");
            signIn();
            loadProfile();
            BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
            SystemSettingPortActivity.start(home, null);
            SystemSettingPortActivity settings = Robolectric.buildActivity(SystemSettingPortActivity.class, nextScreen(home)).setup().get();
            fingerTap(settings, awaitOnScreen(settings.getWindow().getDecorView(), "Eye care mode"));

            ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(CalculatorActivity.class.getName(), asked.intent.getComponent().getClassName());
            CalculatorActivity gate = Robolectric.buildActivity(CalculatorActivity.class, parcelled(asked.intent)).setup().get();
            int quotient = quotient(gate);
            tap(gate, quotient / 10);
            tap(gate, quotient % 10);
            for (int i = 0; i < 20 && !gate.isFinishing(); i++) idle();
            shadowOf(settings).receiveResult(asked.intent, shadowOf(gate).getResultCode(), shadowOf(gate).getResultIntent());
            idle();

            Dialog modes = ShadowDialog.getLatestDialog();
            View window = modes.getWindow().getDecorView();
            TextView none = awaitOnScreen(window, "Not selected");
            TextView thirty = awaitOnScreen(window, "30 minutes");
            int picked = markColour(none);
            assertTrue("the mode in use is marked as the others are", picked != markColour(thirty));
            fingerTap(modes, thirty);
            assertEquals("the tapped mode is not marked", picked, markColour(thirty));
            assertTrue("the mode left is still marked", picked != markColour(none));
            fingerTap(modes, awaitOnScreen(window, "Confirm"));
            awaitOnScreen(settings.getWindow().getDecorView(), "30 minutes");
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /** The colour at the middle of the mark drawn at the left of an option. */
    private static int markColour(TextView option) {
        Bitmap drawn = Bitmap.createBitmap(option.getWidth(), option.getHeight(), Bitmap.Config.ARGB_8888);
        option.draw(new Canvas(drawn));
        return drawn.getPixel(option.getPaddingLeft() + option.getCompoundDrawables()[0].getBounds().width() / 2, option.getHeight() / 2);
    }

    private static int quotient(Activity gate) {
        return Integer.parseInt(text(gate, com.quanevan.tyty.common.R.id.calculator_body_topic_dividend))
                / Integer.parseInt(text(gate, com.quanevan.tyty.common.R.id.calculator_body_topic_divisor));
    }

    private static void tap(Activity gate, int digit) {
        option(gate, digit).performClick();
    }

    private static TextView option(Activity gate, int digit) {
        for (int id : OPTIONS) {
            TextView option = gate.findViewById(id);
            if (option.getText().toString().equals(String.valueOf(digit))) return option;
        }
        throw new AssertionError("no option " + digit);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
