package com.quanevan.tyty.inst.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SV2Room;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.GsonUtils;

/**
 * Joining a live lecture first fills in the teacher's chat id from the user service (the room's whiteboard and
 * chat need it), then opens the live room with the room and the lecture; a teacher without one keeps the room shut.
 */
public class LiveRTCActivityTest extends JobTest {

    private static SLecture lecture(String teacherId) {
        return GsonUtils.fromJson("{\"id\":9,\"title\":\"Violin 1:1\",\"lectureType\":\"one_to_one_live\",\"teacher\":{\"userId\":\"" + teacherId + "\",\"nickname\":\"Ann\"}}", SLecture.class);
    }

    @Test
    public void opensTheRoomOnceTheTeacherIsKnown() throws Exception {
        signIn();
        reply("user/services/rest/user/UserInfo/t1", "{\"code\":0,\"user\":{\"userId\":\"t1\",\"nickname\":\"Ann\",\"txImUserId\":\"im_t1\"}}");
        reply("user/services/rest/user/UserInfo/t2", "{\"code\":0,\"user\":{\"userId\":\"t2\",\"nickname\":\"Bob\"}}");
        // any screen of the app can start the join (the lecture lists, the live-now screen)
        CourseChargeActivity host = Robolectric.buildActivity(CourseChargeActivity.class).setup().get();

        LiveRTCActivity.start(host, new SV2Room(), lecture("t2"), null);
        awaitSent("GET /user/services/rest/user/UserInfo/t2");
        for (int i = 0; i < 10; i++) idle();
        assertNull(shadowOf(host).getNextStartedActivity());

        LiveRTCActivity.start(host, new SV2Room(), lecture("t1"), null);
        awaitSent("GET /user/services/rest/user/UserInfo/t1");
        Intent room = nextScreen(host);
        assertEquals(LiveRTCActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("im_t1", ((SLecture) room.getSerializableExtra("lecture")).teacher.txImUserId);
    }

    @Test
    public void theRoomClosesWhenTheChatSignInFails() throws Exception {
        signIn();
        // the room's whiteboard and chat run on the IM service; its stand-in refuses the sign-in, which the room can't go without
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRTCActivity.class).putExtra("roomInfo", new SV2Room()).putExtra("lecture", lecture("t1"));
        LiveRTCActivity room = Robolectric.buildActivity(LiveRTCActivity.class, intent).setup().get();
        for (int i = 0; i < 10 && !room.isFinishing(); i++) idle();
        assertTrue(room.isFinishing());
        assertNull(room.findViewById(R.id.live_main_contain));
    }
}
