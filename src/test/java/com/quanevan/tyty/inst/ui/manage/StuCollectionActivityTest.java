package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J043: online, my collection lists the favourites the server keeps for me. */
public class StuCollectionActivityTest extends JobTest {
    private static final String FAVOURITES = "media/services/rest/media/MyMedias";

    @Test
    public void listsMyFavourites() throws Exception {
        signIn();
        boolean fav = AppBootstrap.subjectModelConfig.hasFavContent;
        AppBootstrap.subjectModelConfig.hasFavContent = true;
        try {
            reply(FAVOURITES, "{\"code\":0,\"medias\":[{\"mediaId\":\"b1\",\"parentId\":\"0\",\"title\":\"Fox Book\",\"snapshotUrl\":\"http://127.0.0.1:1/fox.png\"}]}");
            Activity collection = Robolectric.buildActivity(StuCollectionActivity.class).setup().get();
            String query = awaitSent("GET /" + FAVOURITES);
            assertTrue(query, query.contains("queryType=favorites"));
            reply(FAVOURITES, "{\"code\":0,\"medias\":[]}");
            View root = collection.getWindow().getDecorView();
            GridView books = null;
            for (int i = 0; i < 50 && (books == null || ViewFinder.inRows(books, "Fox Book") == null); i++) {
                idle();
                books = ViewFinder.filledList(root, GridView.class);
            }
            assertNotNull("the favourite is not listed", books == null ? null : ViewFinder.inRows(books, "Fox Book"));
        } finally {
            AppBootstrap.subjectModelConfig.hasFavContent = fav;
        }
    }
}
