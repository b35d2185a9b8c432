/*
 * Shows a preview of a report cover: the template cover image, a cover title broken after seven
 * characters, placeholder time text and an optional student photo. The photo url lives in
 * studentInfo.reportInfo.photoUrl. bindData reads it at start, setPhoto replaces it with a local
 * file path chosen in PhotoSourceDialog after storage permissions are granted, and onDeleteClick
 * clears it to an empty string. hasPhoto tracks whether a photo is shown and drives
 * refreshPhotoVisibility.
 */
package app.evaluate;

import android.Manifest;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.evaluatecenter.EvaluateSubView;

import java.io.File;
import java.util.List;

import resource.SkinUtils;

import app.dialog5.PhotoSourceDialog;

import tracking.ClickTracker;

import app.util.PermissionHelper;
import app.util.ToastUtils;

import permission.PermissionRationale;

public class ExclusivePictureView extends EvaluateSubView {

    private TextView coverTitleText;
    private RoundImageView templateImage;
    private RoundImageView photoView;
    private TextView changePictureText;
    private ColorFiltImageView deleteImage;
    private ColorFiltImageView cameraButton;
    private TextView descText;
    /**
     * True while photoView shows a photo; every change to it is followed by
     * refreshPhotoVisibility.
     */
    private boolean hasPhoto;

    public ExclusivePictureView(BaseActivity activity, String key, ReportHolder data) {
        super(activity, R.layout.subview_exclusive_picture, key, data);
        // Starts false; bindData sets it once it finds a non-empty photo url.
        hasPhoto = false;
    }

    @Override
    protected void onRootViewReady() {
        // The time text is built from placeholder characters, not from report data.
        TextView timeText = (TextView) findView3(R.id.tv_time);
        String text = SkinUtils.getString(R.string.description_cpsj_sub)
                + "XXXX-XX-XX" + "\n" + SkinUtils.getString(R.string.description_cpls_sub)
                + ("XX");
        timeText.setText(text);
        // The views are looked up before bindData and bindClickListeners, since both use them.
        coverTitleText = (TextView) findView3(R.id.tv_cover_title);
        templateImage = (RoundImageView) findView3(R.id.template_img);
        deleteImage = (ColorFiltImageView) findView3(R.id.img_delete);
        photoView = (RoundImageView) findView3(R.id.header_picture);
        changePictureText = (TextView) findView3(R.id.tv_change_picture);
        cameraButton = (ColorFiltImageView) findView3(R.id.img_camera);
        descText = (TextView) findView3(R.id.tv_desc);
        bindData();
        bindClickListeners();
    }

    @Override
    public boolean isShowable() {
        // This view is never shown while the report is in edit mode.
        if (studentInfo.editMode) {
            return false;
        }
        return super.isShowable();
    }

    @Override
    public boolean isValid() {
        // Reports valid whether or not a photo is set.
        return true;
    }

    // 绑定数据
    private void bindData() {
        String url;
        url = studentInfo.reportInfo.photoUrl;
        if (!TextUtils.isEmpty(url)) {
            AppBootstrap.contentObserver.displayImage(url, photoView);
            hasPhoto = true;
        }
        url = studentInfo.getCoverImgUrl();
        AppBootstrap.contentObserver.displayImage(url, templateImage);
        String title = "";
        // The template title wins; tmpCoverTitle is used only when it is empty.
        if (TextUtils.isEmpty(studentInfo.reportInfo.templateCoverTitle)) {
            title = studentInfo.reportInfo.tmpCoverTitle;
        } else {
            title = studentInfo.reportInfo.templateCoverTitle;
        }
        if (!TextUtils.isEmpty(title)) {
            // Titles longer than seven characters get a line break after the seventh, so
            // ABCDEFGHIJ becomes ABCDEFG, newline, HIJ. An empty title leaves the text view
            // untouched.
            if (title.length() > 7) {
                StringBuilder builder = new StringBuilder(title);
                builder.insert(7, "\n");
                title = builder.toString();
            }
            coverTitleText.setText(title);
        }
        refreshPhotoVisibility();
    }

    // 绑定点击事件
    private void bindClickListeners() {
        // Tapping the change text and tapping the photo both lead to the same permission request
        // and chooser.
        changePictureText.setOnClickListener(view -> {
            onChangePictureClick(view);
        });
        photoView.setOnClickListener(view -> {
            onHeaderClick(view);
        });
        deleteImage.setOnClickListener(view -> {
            onDeleteClick(view);
        });
    }

    private void onChangePictureClick(View view) {
        ClickTracker.onClick(view);
        requestPermissionsAndPick();
    }

    private void onHeaderClick(View view) {
        ClickTracker.onClick(view);
        requestPermissionsAndPick();
    }

    private void onDeleteClick(View view) {
        ClickTracker.onClick(view);
        // An empty url is what bindData treats as no photo.
        studentInfo.reportInfo.photoUrl = "";
        photoView.setImageDrawable(null);
        hasPhoto = false;
        refreshPhotoVisibility();
    }

    private void setPhoto(String path) {
        // An empty path returns without changing anything, so the current photo stays.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        studentInfo.reportInfo.photoUrl = path;
        // The stored url is now a local path, and the image is loaded from its file Uri rather
        // than through contentObserver.
        photoView.setImageURI(Uri.fromFile(new File(path)));
        hasPhoto = true;
        refreshPhotoVisibility();
    }

    private void showPhotoChooser(List list) {
        new PhotoSourceDialog(getContext2(), path -> {
            setPhoto(path);
        }).show();
    }

    private void requestPermissionsAndPick() {
        // Asks for read and write access to external storage with a rationale; a denial shows a
        // toast, and a grant opens the photo chooser.
        PermissionHelper.instance.createRequest(getContext2())
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new PermissionRationale())
                .onDenied(permissions -> {
                    onPermissionDenied(permissions);
                })
                .onGranted(permissions -> {
                    showPhotoChooser(permissions);
                })
                .start();
    }

    /**
     * With a photo, the delete and change controls show and the camera and description hide;
     * without one it is the reverse.
     */
    private void refreshPhotoVisibility() {
        deleteImage.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        changePictureText.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        cameraButton.setVisibility(hasPhoto ? View.GONE : View.VISIBLE);
        descText.setVisibility(hasPhoto ? View.GONE : View.VISIBLE);
    }

    private void onPermissionDenied(List l) {
        ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
    }
}
