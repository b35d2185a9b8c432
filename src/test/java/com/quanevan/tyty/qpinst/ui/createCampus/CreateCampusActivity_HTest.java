package com.quanevan.tyty.qpinst.ui.createCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/** A branch without campus creates its first campus under a code fetched for the parent, then the check screen opens with that code. */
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

        // the check screen: the campus's name and logo with Confirm; Confirm swaps the form for the wait while the
        // campus is created, then signs into the new campus
        reply("user/services/rest/center/InstCreateState/C100", "{\"code\":0,\"data\":{\"instId\":\"i200\",\"serverId\":\"s1\",\"serverDomain\":\"localhost\",\"code\":\"C100\",\"createdState\":1}}");
        CheckCampusInfoActivity_H<?> check = Robolectric.buildActivity(CheckCampusInfoActivity_H.class, next).setup().get();
        View form = check.getWindow().getDecorView();
        assertTrue("the logo is not on screen", ViewFinder.onScreen(check.findViewById(R.id.inst_logo)));
        EditText name = check.findViewById(R.id.name_edit_tv);
        assertTrue("the name field is not on screen", ViewFinder.onScreen(name));
        name.setText("North Campus");
        ViewFinder.tap(form, awaitOnScreen(form, "Confirm").getText());
        awaitOnScreen(form, "The school is being created, please wait");
        assertFalse("the form stays beside the wait", ViewFinder.onScreen(name));
        String signIn = awaitSent("PUT /user/services/rest/user/Institution/");
        assertTrue(signIn, signIn.contains("i200"));
    }
}
