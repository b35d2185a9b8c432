package com.quanevan.tyty.inst.ui.group.homework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity_V;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** An H5 exercise opens the task's homework page (its task and content ids) under the task's title. */
public class HomeWorkH5Activity_VTest extends JobTest {
    @Test
    public void opensTheTasksHomeworkPage() throws Exception {
        signIn();
        TaskElement element = new Gson().fromJson("{\"taskTitle\":\"Poem exercise\",\"taskStatus\":\"doing\",\"task\":{\"taskId\":\"t7\",\"contentId\":\"c7\"}}", TaskElement.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWorkH5Activity_V.class);
        AppUtils.putJsonExtra(intent, new DoCustomTaskActivity_V.TaskArgs(new BVCustomTask(element, false), true));
        HomeWorkH5Activity_V screen = Robolectric.buildActivity(HomeWorkH5Activity_V.class, intent).setup().get();
        idle();
        assertNotNull(ViewFinder.withText(screen.getWindow().getDecorView(), "Poem exercise"));
        WebView web = ViewFinder.first(screen.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull("the homework page was not loaded", url);
        assertTrue(url, url.contains("/HomeWork?") && url.contains("t7") && url.contains("c7"));
    }
}
