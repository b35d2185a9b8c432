package com.quanevan.tyty.qpinst.ui.createCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/** J023: a branch without campus creates its first campus under a code fetched for the parent, then the check screen opens with that code. */
public class CreateCampusActivity_HTest extends JobTest {

    @Test
    public void createsTheCampusUnderAFetchedCode() throws Exception {
        signIn();
        AppBootstrap.userSession.institution.branchParentId = "p1";
        AppBootstrap.userSession.institution.branchParentName = "Head School";
        reply("user/services/rest/center/InstCode/p1", "{\"code\":0,\"data\":\"C100\"}");
        CreateCampusActivity_H<?> a = Robolectric.buildActivity(CreateCampusActivity_H.class).setup().get();
        assertEquals("Head School", ((TextView) a.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tip)).getText().toString().contains("Head School"));

        a.findViewById(R.id.btn).performClick();
        awaitSent("GET /user/services/rest/center/InstCode/p1");
        Intent next = nextScreen(a);
        assertEquals(CheckCampusInfoActivity_H.class.getName(), next.getComponent().getClassName());
        assertEquals("C100", next.getStringExtra("inst_code"));
        assertTrue(a.isFinishing());
        String create = null;
        for (String line : Files.readAllLines(new File(tmp.getRoot(), "requests.log").toPath())) {
            if (line.contains("inst/CreateBranchInstV2")) create = line;
        }
        assertNotNull("no campus was created", create);
        assertTrue(create, create.startsWith("POST ") && create.contains("p1") && create.contains("C100"));
        assertNotNull(AppBootstrap.userSession.profile.getCreatingCampus().get("C100"));
    }
}
