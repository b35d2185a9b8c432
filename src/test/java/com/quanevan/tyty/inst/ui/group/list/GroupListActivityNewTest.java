package com.quanevan.tyty.inst.ui.group.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity_V2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J050: the class list shows the teacher's classes from the server; tapping one opens that class's page. */
public class GroupListActivityNewTest extends JobTest {
    @Test
    public void listsMyClassesAndOpensOne() throws Exception {
        signIn();
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\"},{\"id\":\"g2\",\"title\":\"Class Two\"}]}");
        // the config the main screen's "classes" action gives a teacher (MainPagePresenter.openClasses, startWithConfig)
        SelectClassConfig config = new SelectClassConfig(true, false, true);
        config.setShowSort(true);
        config.setShowRedPoint(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupListActivityNew.class).putExtra("kSelectClassConfig", config);
        Activity list = Robolectric.buildActivity(GroupListActivityNew.class, intent).setup().get();

        awaitSent("GET /social/services/rest/group/Groups/Mine/V2 ");
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            idle();
            row = ViewFinder.shownWithText(list.getWindow().getDecorView(), "Class Two");
        }
        assertNotNull("the class from the reply is not listed", row);
        assertNotNull(ViewFinder.shownWithText(list.getWindow().getDecorView(), "Class One"));
        while (!row.isClickable() && row.getParent() instanceof View) row = (View) row.getParent();
        row.performClick();

        Intent next = nextScreen(list);
        assertEquals(GroupMainActivity_V2.class.getName(), next.getComponent().getClassName());
        assertEquals("g2", ((SGroupInfo) next.getSerializableExtra("kGroupInfo")).id);
    }
}
