package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J042: offline, the downloaded content screen lists what is on the device and asks no server (none downloaded: it says so). */
public class DownloadedOffLineActivityTest extends JobTest {

    @Test
    public void offlineShowsTheDownloadedBooksOnly() throws Exception {
        signIn();
        AppBootstrap.appSettings.setOnlineMode(false);
        try {
            Activity offline = Robolectric.buildActivity(DownloadedOffLineActivity.class).setup().get();
            for (int i = 0; i < 10; i++) idle();
            assertNull("offline, the favourites were asked of the server", sent("GET /media/services/rest/media/MyMedias"));
            awaitOnScreen(offline.getWindow().getDecorView(), "Downloaded content");
            awaitOnScreen(offline.getWindow().getDecorView(), "No downloaded content yet");
        } finally {
            AppBootstrap.appSettings.setOnlineMode(true);
        }
    }
}
