package com.quanevan.tyty.inst.ui.opw.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J085: the course library lists the OPW series; a series opens the list of its courses. */
public class CourseSeriesActivityTest extends JobTest {

    @Test
    public void opensASeriesCourses() throws Exception {
        reply("social/services/rest/course/Series", "{\"code\":0,\"seriesList\":[{\"seriesId\":\"sr1\",\"seriesTitle\":\"Phonics\"},{\"seriesId\":\"sr2\",\"seriesTitle\":\"Reading\"}]}");
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseSeriesActivity.class);
        CourseSeriesActivity a = Robolectric.buildActivity(CourseSeriesActivity.class, intent).setup().get();
        awaitSent("GET /social/services/rest/course/Series");
        // no title given: the screen is the course library
        assertEquals("Course library", ((TextView) a.findViewById(R.id.mTvSeriesTitle)).getText().toString());
        RecyclerView list = (RecyclerView) a.findViewById(R.id.mRecyclerViewSeries);
        ViewFinder.tap(awaitOnScreen(list, "Reading"), "Reading");
        Intent next = nextScreen(a);
        assertEquals(CourseSeriesListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sr2", next.getStringExtra("seriesId"));
        assertEquals("Reading", next.getStringExtra("seriesTitle"));
    }
}
