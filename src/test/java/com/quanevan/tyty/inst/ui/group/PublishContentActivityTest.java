package com.quanevan.tyty.inst.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J057: a teacher publishes a text moment to a class; the moment goes to the server for that class and the page closes. */
public class PublishContentActivityTest extends JobTest {

    @Test
    public void publishesAClassMoment() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishContentActivity.class).putExtra("PUBLISHGROUPID", "g7");
        AppUtils.putJsonExtra(intent, eMomentType.class_moment);
        AppUtils.putJsonExtra(intent, eTargetType.inst_class);
        PublishContentActivity a = Robolectric.buildActivity(PublishContentActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();

        // nothing to publish yet
        ViewFinder.tap(root, "Publish");
        idle();
        assertEquals("Please add some content first", ShadowToast.getTextOfLatestToast());
        assertNull(sent("POST "));

        ((EditText) a.findViewById(R.id.publish_et)).setText("We sang today");
        ViewFinder.tap(root, "Publish");
        String line = awaitSent("POST ");
        assertTrue(line, line.contains("/moment") && line.contains("We sang today") && line.contains("\"targetId\":\"g7\"") && line.contains("class_moment"));
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertTrue("the page stayed after the moment was published", a.isFinishing());
    }
}
