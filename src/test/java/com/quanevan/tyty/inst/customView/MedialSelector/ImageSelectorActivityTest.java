package com.quanevan.tyty.inst.customView.MedialSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The album lists the device's pictures; the user picks up to the allowed count, and the picked ones come back. */
public class ImageSelectorActivityTest extends JobTest {
    @Test
    public void picksUpToTheLimitAndReturnsThem() throws Exception {
        signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File album = tmp.newFolder("DCIM");
        String[] pictures = new String[3];
        Object[][] rows = new Object[3][];
        for (int i = 0; i < 3; i++) {
            File picture = new File(album, "p" + i + ".jpg");
            Files.write(picture.toPath(), new byte[]{1, 2, 3});
            pictures[i] = picture.getPath();
            rows[i] = new Object[]{pictures[i], "image/jpeg"};
        }
        MatrixCursor listed = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
        for (Object[] row : rows) listed.addRow(row);
        DevicePictures.listed = listed;
        Robolectric.buildContentProvider(DevicePictures.class).create(MediaStore.AUTHORITY);

        Intent intent = new Intent().putExtra("multiable", true).putExtra(".MaxFileNum", 2).putExtra(".LimitSize", 0);
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
        // the album's three pictures are cells shown in the grid
        GridView grid = ViewFinder.first(selector.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < 50 && shown(grid).size() < 3; i++) idle();
        List<View> cells = shown(grid);
        assertEquals(3, cells.size());

        pick(cells.get(0));
        pick(cells.get(1));
        TextView count = selector.findViewById(R.id.media_selector_img_nums);
        assertTrue(ViewFinder.onScreen(count));
        assertTrue(count.getText().toString(), count.getText().toString().contains("2"));
        // each picked picture shows its place in the pick
        awaitOnScreen(cells.get(1), "2");
        // a third is over the limit
        pick(cells.get(2));
        assertEquals("You can pick up to 2 photos", ShadowToast.getTextOfLatestToast());

        View sure = selector.findViewById(R.id.media_selector_sure_btn);
        assertTrue(ViewFinder.onScreen(sure));
        sure.performClick();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        MediaSelectBaseActivity.SelectedPaths picked = IntentUtils.getJsonExtraByClass(shadowOf(selector).getResultIntent(), MediaSelectBaseActivity.SelectedPaths.class);
        assertEquals(2, picked.paths.size());
        assertFalse(picked.paths.contains(pictures[2]));
    }

    /** A media store row with no file path (a picture still pending) is left out, and the album still lists the others. */
    @Test
    public void listsThePicturesBesideARowWithoutAPath() throws Exception {
        signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(tmp.newFolder("DCIM"), "p.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        MatrixCursor listed = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
        listed.addRow(new Object[]{null, "image/jpeg"});
        listed.addRow(new Object[]{picture.getPath(), "image/jpeg"});
        DevicePictures.listed = listed;
        Robolectric.buildContentProvider(DevicePictures.class).create(MediaStore.AUTHORITY);

        Intent intent = new Intent().putExtra("multiable", true).putExtra(".MaxFileNum", 2).putExtra(".LimitSize", 0);
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
        GridView grid = ViewFinder.first(selector.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < 50 && shown(grid).isEmpty(); i++) idle();
        assertEquals(1, shown(grid).size());
    }

    /** The device's media store: the pictures it lists. */
    public static class DevicePictures extends ContentProvider {
        public static Cursor listed;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return listed;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The grid's cells that the user sees, in the order they are laid out. */
    private static List<View> shown(GridView grid) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            if (ViewFinder.onScreen(grid.getChildAt(i))) cells.add(grid.getChildAt(i));
        }
        return cells;
    }

    /** Taps a shown cell's picture, as a finger does. */
    private static void pick(View cell) {
        ImageView picture = ViewFinder.first(cell, ImageView.class);
        assertTrue("the picture is not on screen", ViewFinder.onScreen(picture));
        picture.performClick();
    }
}
