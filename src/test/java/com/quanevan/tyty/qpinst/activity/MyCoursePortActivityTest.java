package com.quanevan.tyty.qpinst.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import resource.SkinUtils;

/** J048 (portrait): my courses' favourites tab searches my favourites for a keyword. */
public class MyCoursePortActivityTest extends JobTest {

    @Test
    public void favouritesTabSearchesByKeyword() throws Exception {
        signIn();
        MyCoursePortActivity a = Robolectric.buildActivity(MyCoursePortActivity.class).setup().get();
        ((IndicatorTabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        awaitLoaded();
        EditText search = withHint(a.getWindow().getDecorView(), SkinUtils.getString(R.string.description_qsrkbmc));
        assertNotNull("the favourites tab has no search field", search);
        search.setText("cat");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String asked = null;
        for (int i = 0; i < 50 && (asked == null || !asked.contains("search=cat")); i++) {
            idle();
            asked = sent("GET /media/services/rest/media/MyMedias");
        }
        assertTrue("the favourites were not searched for the keyword: " + asked, asked.contains("queryType=favorites") && asked.contains("search=cat"));
    }

    /** The first shown text field under v with this hint, or null. */
    private static EditText withHint(View v, String hint) {
        if (v instanceof EditText && v.isShown() && hint.contentEquals(String.valueOf(((EditText) v).getHint()))) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = withHint(((ViewGroup) v).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }
}
