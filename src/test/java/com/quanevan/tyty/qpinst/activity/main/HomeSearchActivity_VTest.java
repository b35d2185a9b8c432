package com.quanevan.tyty.qpinst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import resource.SkinUtils;

/** J030 (its rule): the portrait home's search opens, and a blank keyword sends no search but asks for a keyword. */
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class HomeSearchActivity_VTest extends JobTest {

    @Test
    public void blankKeywordSendsNoSearch() throws Exception {
        signIn();
        Activity search = Robolectric.buildActivity(HomeSearchActivity_V.class).setup().get();
        search.findViewById(R.id.search_btn).performClick();
        idle();
        assertNull(sent("GET /social/services/rest/social/Papers"));
        assertEquals(SkinUtils.getString(R.string.description_srkbmc), ShadowToast.getTextOfLatestToast());
    }
}
