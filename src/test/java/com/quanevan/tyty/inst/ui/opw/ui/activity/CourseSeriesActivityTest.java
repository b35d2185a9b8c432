package com.quanevan.tyty.inst.ui.opw.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The course library lists the OPW series; a series opens the list of its courses. */
public class CourseSeriesActivityTest extends JobTest {

    @Test
    public void opensASeriesCourses() throws Exception {
        reply("social/services/rest/course/Series", "{\"code\":0,\"seriesList\":[{\"seriesId\":\"sr1\",\"seriesTitle\":\"Phonics\"},{\"seriesId\":\"sr2\",\"seriesTitle\":\"Reading\"}]}");
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseSeriesActivity.class);
        CourseSeriesActivity a = Robolectric.buildActivity(CourseSeriesActivity.class, intent).setup().get();
        awaitSent("GET /social/services/rest/course/Series");
        // no title given: the screen is the course library, its title above the series
        TextView title = awaitOnScreen(a.getWindow().getDecorView(), "Course library");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.mRecyclerViewSeries);
        TextView reading = awaitOnScreen(list, "Reading");
        int[] titleAt = new int[2], listAt = new int[2];
        title.getLocationInWindow(titleAt);
        list.getLocationInWindow(listAt);
        assertTrue("the title stands below the series", titleAt[1] + title.getHeight() <= listAt[1]);
        ViewFinder.tap(reading, "Reading");
        Intent next = nextScreen(a);
        assertEquals(CourseSeriesListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sr2", next.getStringExtra("seriesId"));
        assertEquals("Reading", next.getStringExtra("seriesTitle"));
    }
}
