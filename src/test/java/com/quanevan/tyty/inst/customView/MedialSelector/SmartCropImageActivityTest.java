package com.quanevan.tyty.inst.customView.MedialSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.crop.CropActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** A photo is cropped on the crop screen and the caller gets the cropped copy's path. */
public class SmartCropImageActivityTest extends JobTest {
    private BaseActivity host;
    private int code;
    private String path;
    private Intent toCrop;

    /** Opens the crop screen on this file as the screens do (SmartCropImageActivity's starter). */
    private CropActivity openCrop(File photo) throws Exception {
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        path = "none";
        SmartCropImageActivity.starter.startCrop(host.getHostActivity2(), photo.getPath(), (resultCode, p) -> { code = resultCode; path = p; });
        toCrop = nextScreen(host);
        assertEquals(CropActivity.class.getName(), toCrop.getComponent().getClassName());
        return Robolectric.buildActivity(CropActivity.class, toCrop).setup().visible().get();
    }

    /** The crop screen's answer goes back to the screen that opened it. */
    private void answer(CropActivity crop) {
        assertTrue(crop.isFinishing());
        shadowOf(host).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void croppedCopyComesBack() throws Exception {
        signIn();
        File photo = tmp.newFile("page.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropActivity crop = openCrop(photo);
        ViewFinder.tap(crop.getWindow().getDecorView(), "OK");
        answer(crop);
        assertEquals(Activity.RESULT_OK, code);
        // a new picture in the app's storage folder, the photo itself untouched
        assertNotEquals(photo.getPath(), path);
        assertTrue(path, path.startsWith(new File(AppBootstrap.appRuntime.recordDir).getPath()));
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertTrue("the crop saved no picture", cropped != null && cropped.getWidth() > 0 && cropped.getHeight() > 0);
    }

    @Test
    public void cancelGivesNothingAndAFailedCropKeepsThePhoto() throws Exception {
        signIn();
        // a photo that is gone by the time the crop screen reads it
        File photo = new File(tmp.getRoot(), "gone.png");
        CropActivity crop = openCrop(photo);
        ViewFinder.tap(crop.getWindow().getDecorView(), "Cancel");
        answer(crop);
        assertEquals(Activity.RESULT_CANCELED, code);
        assertNull(path);

        // done fails on it, and the caller keeps the photo's path as it was
        crop = openCrop(photo);
        ViewFinder.tap(crop.getWindow().getDecorView(), "OK");
        answer(crop);
        assertEquals(96, code);
        assertEquals(photo.getPath(), path);
    }
}
