package com.quanevan.tyty.inst.ui.group.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.mars.model.ClassRoomResponse.ClassRoomBean;
import com.quanevan.tyty.inst.Columns;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The classroom picker lists the school's classrooms and hands the one tapped back to its caller. */
public class SelectClassRoomActivityTest extends JobTest {

    @Test
    public void tappedClassroomGoesBackToCaller() throws Exception {
        signIn();
        reply("dcp-classroom/classroomList", "{\"code\":0,\"data\":{\"list\":[{\"id\":\"r1\",\"title\":\"Room A\",\"personNumber\":\"20\"},"
                + "{\"id\":\"r2\",\"title\":\"Room B\",\"personNumber\":\"30\"}]}}");
        BaseActivity caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ClassRoomBean[] chosen = new ClassRoomBean[1];
        SelectClassRoomActivity.launchForClassRoom(caller, room -> chosen[0] = room);
        Intent open = shadowOf(caller).getNextStartedActivityForResult().intent;
        @SuppressWarnings("unchecked")
        Activity picker = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(open.getComponent().getClassName()), open).setup().get();

        awaitSent("GET /dcp-classroom/classroomList");
        View screen = picker.getWindow().getDecorView();
        View room = awaitOnScreen(screen, "Room A");
        while (!(room.getParent() instanceof AdapterView)) room = (View) room.getParent();
        // the name and the capacity each under its heading
        Columns.assertUnder(awaitOnScreen(screen, "Classroom name"), ViewFinder.withText(room, "Room A"));
        Columns.assertUnder(awaitOnScreen(screen, "Capacity"), ViewFinder.withText(room, "20"));
        ViewFinder.tapRow(awaitOnScreen(screen, "Room B"));
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("r2", chosen[0].id);
        assertEquals("Room B", chosen[0].title);
    }
}
