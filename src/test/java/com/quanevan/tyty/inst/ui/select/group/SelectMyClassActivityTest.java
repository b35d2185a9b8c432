package com.quanevan.tyty.inst.ui.select.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;

import app.handler.Callback;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The class picker lists the teacher's classes; the ones tapped go back (message 144) on confirm. */
public class SelectMyClassActivityTest extends JobTest {

    @Test
    public void pickedClassesGoBackOnConfirm() throws Exception {
        signIn();
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\",\"isCanSelect\":true},"
                + "{\"id\":\"g2\",\"title\":\"Class Two\",\"isCanSelect\":true}]}");
        BaseActivity caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<Object> posted = new ArrayList<>();
        // the bus holds its callbacks weakly: this one stays referenced to the end
        Callback onPicked = (id, data) -> posted.add(data);
        AppBootstrap.appRuntime.eventBus.subscribe(144, onPicked);
        // the homework overview's multi-class pick (AssignTaskOverviewActivity)
        SelectMyClassActivity.startWithCreator(caller, true, SelectGroupAssignHomework.createReturnUserCreator(0, null), null);
        Intent open = shadowOf(caller).getNextStartedActivity();
        SelectMyClassActivity picker = Robolectric.buildActivity(SelectMyClassActivity.class, open).setup().get();

        awaitSent("GET /social/services/rest/group/Groups/Mine/V2");
        RecyclerView list = null;
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            idle();
            list = ViewFinder.first(picker.getWindow().getDecorView(), RecyclerView.class);
            row = list == null ? null : shownRow(list, "Class Two");
        }
        assertNotNull("the class from the reply is not listed", row);
        View confirm = ViewFinder.withText(picker.getWindow().getDecorView(), "OK");
        assertFalse("confirm is enabled with nothing picked", confirm.isEnabled());
        row.performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        idle();

        assertTrue(picker.isFinishing());
        assertEquals(1, posted.size());
        assertNotNull(onPicked);
        @SuppressWarnings("unchecked")
        List<SGroupInfo> picked = (List<SGroupInfo>) posted.get(0);
        assertEquals(1, picked.size());
        assertEquals("g2", picked.get(0).id);
    }

    private static View shownRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ViewFinder.withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }
}
