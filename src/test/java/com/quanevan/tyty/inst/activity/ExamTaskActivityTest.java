package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.widget.GoBackJsBridge;

/** An exam task loads its exam page, and when the page goes back (the exam done) the task returns done. */
public class ExamTaskActivityTest extends JobTest {
    @Test
    public void loadsTheExamAndReturnsDone() throws Exception {
        signIn();
        String url = "http://127.0.0.1:1/exam/index.html?paperId=e1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamTaskActivity.class).putExtra("kExamUrl", url);
        ExamTaskActivity screen = Robolectric.buildActivity(ExamTaskActivity.class, intent).setup().get();
        WebView web = ViewFinder.first(screen.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        ((GoBackJsBridge) shadowOf(web).getJavascriptInterface("exercise")).onGoBack();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
