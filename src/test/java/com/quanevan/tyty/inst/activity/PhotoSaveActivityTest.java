package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * The institution's mini-program image is shown under its title; a long press opens the share panel, whose
 * 'Save image' downloads the image from the server to be put in the gallery.
 * Robolectric's gallery can't take the file (its ImageDecoder has no file source: MediaStore.insertImage fails), and in its
 * native graphics the image loader stops on the app's native file decoder, which is not on this machine: the test checks
 * the image the save downloaded to the app's folder.
 */
public class PhotoSaveActivityTest extends JobTest {

    @Test
    public void savesTheImageThroughTheSharePanel() throws Exception {
        String url = AppGlobals.serviceUrls.BaseUrl + "img/prog.png";
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\","
                + "\"wechatProgTitle\":\"Our mini program\",\"wechatProgUrl\":\"" + url + "\",\"instExtendConfig\":{\"hasAllowSharingOutside\":true}}}");
        // the institution lets its users share outside the app (the panel offers saving only then); the server's image: a small PNG (the stand-in names its reply files after the path)
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        File served = new File(tmp.getRoot(), "replies/img/prog.png.json");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), png.toByteArray());
        signIn();

        PhotoSaveActivity a = Robolectric.buildActivity(PhotoSaveActivity.class).setup().get();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        awaitOnScreen(a.getWindow().getDecorView(), "Our mini program");
        View picture = a.findViewById(R.id.min_long_iv);
        for (int i = 0; i < 100 && !ViewFinder.onScreen(picture); i++) idle();
        assertTrue("the image is not on screen", ViewFinder.onScreen(picture));
        picture.performLongClick();

        idle();
        Dialog panel = ViewFinder.shownDialogWith("Save image");
        assertNotNull("the share panel has no 'Save image'", panel);
        ViewFinder.tap(awaitOnScreen(panel.getWindow().getDecorView(), "Save image"), "Save image");
        File saved = new File(AppBootstrap.appRuntime.rootDir, "tempPic/prog.png");
        for (int i = 0; i < 100 && saved.length() != png.size(); i++) idle();
        // the app's file cache keeps its downloads in its own (native) encoding, not on this machine: the size is checked
        assertEquals("the server's image was not saved", png.size(), saved.length());
        assertFalse("the share panel stayed open", panel.isShowing());

        assertTrue(ViewFinder.onScreen(a.findViewById(R.id.close_funpark)));
        a.findViewById(R.id.close_funpark).performClick();
        assertTrue(a.isFinishing());
    }
}
