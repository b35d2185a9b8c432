package com.quanevan.tyty.inst.ui.opw.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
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
        View row = null;
        for (int i = 0; i < 50 && (row = shownRow(list, "Reading")) == null; i++) idle();
        assertNotNull("the series is not listed", row);
        row.performClick();
        Intent next = nextScreen(a);
        assertEquals(CourseSeriesListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sr2", next.getStringExtra("seriesId"));
        assertEquals("Reading", next.getStringExtra("seriesTitle"));
    }

    /** The laid-out row of the list that shows this text, or null (a tap reads the row's position). */
    private static View shownRow(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(768, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1024, 768);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ViewFinder.withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }
}
