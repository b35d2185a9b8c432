package com.quanevan.tyty.inst.customView.MedialSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Taking a photo opens the device's camera app on a file of the app's and hands that file back once a photo is in it. */
public class CameraActivityTest extends JobTest {
    @Test
    public void takenPhotoComesBack() throws Exception {
        signIn();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        BaseActivity lesson = Robolectric.buildActivity(BaseActivity.class).setup().get();
        String[] photo = {null};
        MediaSelector.getInstance().setOptions(MediaSelector.defaultOptions()).takePhoto(lesson, path -> photo[0] = path);
        Intent toCamera = nextScreen(lesson);
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        Intent shoot = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());

        // the camera app writes the photo where it was asked to
        File taken = new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(taken.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1});
        shadowOf(screen).receiveResult(shoot, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        shadowOf(lesson).receiveResult(toCamera, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(taken.getAbsolutePath(), photo[0]);
    }

    @Test
    public void nothingComesBackWithoutACameraAppOrAPhoto() throws Exception {
        signIn();
        CameraActivity noCamera = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("mode", CameraActivity.MODE_PHOTO)).setup().get();
        assertTrue(noCamera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noCamera).getResultCode());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("mode", CameraActivity.MODE_PHOTO)).setup().get();
        Intent shoot = shadowOf(screen).getNextStartedActivity();
        // the user leaves the camera app without taking a photo
        shadowOf(screen).receiveResult(shoot, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
    }
}
