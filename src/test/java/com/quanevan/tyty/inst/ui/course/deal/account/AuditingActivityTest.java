package com.quanevan.tyty.inst.ui.course.deal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.customView.MedialSelector.ImageSelectorActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.ImageSelectorActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.media3.MediaSelectorHolder;

/**
 * The account screen of an institution that reviews orders sends a course's order for review, which goes only with its contract photos and number: without photos it is refused and nothing is
 * sent; with a photo picked from the album and the number, its upload starts, which fails here (README: no cloud
 * store), so the order is not sent and the screen stays for another try.
 */
public class AuditingActivityTest extends JobTest {

    @Test
    public void refusesAReviewWithoutContractPhotos() throws Exception {
        reviewingInstitution();
        Intent intent = nextScreen(sendForReview());
        AuditingActivity<?, ?> a = Robolectric.buildActivity(AuditingActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.edit_auditing_num)).setText("HT-2020-01");
        ViewFinder.tap(a.getWindow().getDecorView(), "Submit for review");
        assertEquals("Contract photos cannot be empty", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(sent("POST /order/services/rest/order/buyCourse"));
    }

    @Test
    public void uploadsThePickedContractPhotoBeforeSending() throws Exception {
        reviewingInstitution();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(tmp.newFolder("DCIM"), "contract.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        MatrixCursor listed = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
        listed.addRow(new Object[]{photo.getPath(), "image/jpeg"});
        ImageSelectorActivityTest.DevicePictures.listed = listed;
        Robolectric.buildContentProvider(ImageSelectorActivityTest.DevicePictures.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AccountActivity<?, ?> account = sendForReview();
        Intent toAuditing = nextScreen(account);
        AuditingActivity<?, ?> a = Robolectric.buildActivity(AuditingActivity.class, toAuditing).setup().get();
        View root = a.getWindow().getDecorView();
        idle();

        // the add slot, then the dialog's picture item, opens the album
        View add = a.findViewById(R.id.add_icon);
        assertTrue("the add-photo slot is not shown", add.isShown() && add.getWidth() > 0 && add.getHeight() > 0);
        add.performClick();
        Dialog kinds = ViewFinder.shownDialogWith("Picture");
        assertNotNull("no dialog offers a picture", kinds);
        ViewFinder.tap(kinds.getWindow().getDecorView(), "Picture");
        Intent toAlbum = nextScreen(a);
        assertEquals(ImageSelectorActivity.class.getName(), toAlbum.getComponent().getClassName());
        ImageSelectorActivity album = Robolectric.buildActivity(ImageSelectorActivity.class, toAlbum).setup().get();
        GridView grid = null;
        for (int i = 0; i < 50 && (grid == null || grid.getChildCount() < 2); i++) {
            idle();
            grid = ViewFinder.first(album.getWindow().getDecorView(), GridView.class);
        }
        // after the camera's cell
        assertTrue("the album shows no pictures", grid.getChildCount() > 1 && grid.getChildAt(1).isShown() && grid.getChildAt(1).getWidth() > 0);
        ((MediaSelectorHolder) grid.getChildAt(1).getTag()).imageView.performClick();
        album.findViewById(R.id.media_selector_sure_btn).performClick();
        assertTrue(album.isFinishing());
        shadowOf(a).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        idle();
        RecyclerView pictures = a.findViewById(R.id.gridview);
        View picture = pictures.getChildCount() < 2 ? null : pictures.getChildAt(1).findViewById(R.id.cell_media_imgv);
        assertTrue("the picked photo is not shown", picture != null && picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);

        ((EditText) a.findViewById(R.id.edit_auditing_num)).setText("HT-2020-01");
        ViewFinder.tap(root, "Submit for review");
        for (int i = 0; i < 30; i++) idle();
        assertNull("the order went without its contract", sent("POST /order/services/rest/order/buyCourse"));
        assertFalse("the screen closed on a failed upload", a.isFinishing());
        assertFalse("the account screen closed without the order", account.isFinishing());
    }

    /** Signs in at an institution whose orders go for review. */
    private void reviewingInstitution() throws Exception {
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"instExtendConfig\":{\"needReviewOrder\":true}}}");
        signIn();
    }

    /** The account screen of a student's purchase of a course, as the deal screen opens it; its Next (WeChat picked) sends the order for review. */
    private static AccountActivity<?, ?> sendForReview() {
        AccountActivity<?, ?> account = Robolectric.buildActivity(AccountActivity.class, AccountActivityTest.purchaseOfACourse()).setup().get();
        account.findViewById(R.id.wechat_cell).performClick();
        ViewFinder.tap(account.getWindow().getDecorView(), "Next");
        return account;
    }
}
