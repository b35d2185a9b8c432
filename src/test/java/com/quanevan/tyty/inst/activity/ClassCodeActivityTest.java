package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity_V2;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Joining a class with its invitation code opens the class joined; no code, or a refused one, keeps the screen. */
public class ClassCodeActivityTest extends JobTest {
    private static final String JOIN = "POST /social/services/rest/socialInner/addUserToClass/u1/";

    @Test
    public void joinsWithCodeAndOpensTheClass() throws Exception {
        signIn();
        Activity join = Robolectric.buildActivity(ClassCodeActivity.class).setup().get();
        EditText code = join.findViewById(R.id.redcode_edit);

        join.findViewById(R.id.redcode_button).performClick();
        idle();
        assertNull("an empty code was sent", sent("POST "));

        reply("social/services/rest/socialInner/addUserToClass/u1/BAD1", "{\"code\":1,\"message\":\"no such class\"}");
        code.setText("BAD1");
        join.findViewById(R.id.redcode_button).performClick();
        awaitSent(JOIN + "BAD1");
        idle();
        assertFalse("a refused code closed the screen", join.isFinishing());

        reply("social/services/rest/socialInner/addUserToClass/u1/AB12", "{\"code\":0,\"group\":{\"id\":\"g7\",\"title\":\"Class Seven\"}}");
        code.setText("AB12");
        join.findViewById(R.id.redcode_button).performClick();
        Intent next = nextScreen(join);
        assertEquals(GroupMainActivity_V2.class.getName(), next.getComponent().getClassName());
        assertEquals("g7", ((SGroupInfo) next.getSerializableExtra("kGroupInfo")).id);
        assertTrue(join.isFinishing());
    }
}
