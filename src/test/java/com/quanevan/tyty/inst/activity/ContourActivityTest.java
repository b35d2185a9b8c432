package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.customView.MedialSelector.ImageSelectorActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectBaseActivity;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.doodle.DoodleSession;

/** A picture picked from the album is turned into its contour drawing; making a work of it opens the drawing board on the contour. */
public class ContourActivityTest extends JobTest {
    @Test
    public void albumPictureBecomesAContourToDrawOn() throws Exception {
        signIn();
        ContourActivity contour = Robolectric.buildActivity(ContourActivity.class).setup().visible().get();
        shadowOf(contour.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the user taps Select picture in the empty add-picture area
        ViewFinder.tap(awaitOnScreen(contour.getWindow().getDecorView(), "Select picture"), "Select picture");
        idle();
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Local images");
        Intent album = nextScreen(contour);
        assertEquals(ImageSelectorActivity.class.getName(), album.getComponent().getClassName());

        File picture = tmp.newFile("cat.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 10; x < 30; x++) for (int y = 10; y < 20; y++) bitmap.setPixel(x, y, Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picked = new Intent().putExtra(MediaSelectBaseActivity.SelectedPaths.class.getName(), "{\"paths\":[\"" + picture.getPath() + "\"]}");
        shadowOf(contour).receiveResult(album, Activity.RESULT_OK, picked);
        // the contour is made on a worker thread; once shown, the start button gives way to the redo button
        View start = contour.findViewById(R.id.start_contour);
        for (int i = 0; i < 150 && start.getVisibility() == View.VISIBLE; i++) idle();
        assertEquals("no contour made", View.GONE, start.getVisibility());
        assertEquals(View.VISIBLE, contour.findViewById(R.id.rest_contour).getVisibility());

        // the user taps Create work in the bottom bar
        View decor = contour.getWindow().getDecorView();
        assertNotNull("no Create work on screen", ViewFinder.onScreenWithText(decor, "Create work"));
        ViewFinder.tap(decor, "Create work");
        Intent board = nextScreen(contour);
        assertEquals(DrawingBoardActivity.class.getName(), board.getComponent().getClassName());
        DoodleSession session = (DoodleSession) board.getSerializableExtra("doodleSession");
        assertTrue("the contour isn't saved for the board: " + session.drawPath, new File(session.drawPath).length() > 0);
    }
}
