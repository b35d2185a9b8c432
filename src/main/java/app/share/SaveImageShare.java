/*
 * Share-panel option that saves an image into the device gallery. share first asks for storage
 * permissions; on denial it shows a toast, and on grant it copies a local customPath into the
 * gallery or downloads imageUrl into a temporary folder. When the download finishes it inserts the
 * file into the media store, deletes the temporary copy and posts the result on the app event bus.
 */
package app.share;

import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import permission.PermissionRationale;
import app.util.FileUriUtils;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import resource.SkinUtils;

/*
 * 保存文件
 * */
public class SaveImageShare implements ShareItem {
    private String title;
    private String imageUrl;
    /**
     * Set after construction; a local file path is saved directly, while a web address replaces
     * imageUrl and is downloaded instead.
     */
    private String customPath;

    public void setCustomPath(String customPath) {
        this.customPath = customPath;
    }

    public SaveImageShare(String title, String fileName) {
        this.title = title;
        this.imageUrl = fileName;
    }

    @Override
    public int getIconRes() {
        return VersionSwitch.pickIntByMode(R.drawable.icon_download, R.drawable.icon_download_portrait);
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public void share(BaseActivity activity) {
        // Both storage permissions are requested together; only the granted callback goes on to
        // save.
        PermissionHelper.instance.createRequest(activity)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale(new PermissionRationale())
                .onDenied(list -> showPermissionDenied(activity, list))
                .onGranted(list -> onPermissionGranted(activity, list))
                .start();
    }

    private static void showPermissionDenied(BaseActivity activity, List permissions) {
        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
    }

    private void onPermissionGranted(BaseActivity activity, List permissions) {

        saveOrDownload(activity);
    }

    private void saveOrDownload(BaseActivity activity) {
        // A web address as the path (ShareUrlOption2's link, the image a share panel's save shows) is downloaded.
        if (URLUtil.isNetworkUrl(customPath)) { imageUrl = customPath; customPath = null; }
        // A non-empty local path goes straight to the gallery; otherwise imageUrl is downloaded.
        if (!TextUtils.isEmpty(customPath)) {
            saveToAlbum(activity, customPath);
            return;
        }
        downloadAndSave(activity);
    }

    private void downloadAndSave(BaseActivity activity) {
        // The last match wins, case-sensitively: "a/cover.jpg?x=b.png" gives "b.png", "my-pic.png"
        // gives "pic.png", and with no match, for example ".JPG", the name stays "wx.png".
        String regex = "[\\w]+[\\.](" + "jpeg|gif|jpg|png" + ")";
        Pattern r = Pattern.compile(regex);
        Matcher m = r.matcher(imageUrl);

        String name = "wx.png";
        while (m.find()) {
            name = m.group();
        }
        // download file to tempPic folder
        String tempFolder = AppBootstrap.appRuntime.rootDir + File.separator + "tempPic" + File.separator;
        FileUtils.createDirectory(tempFolder);
        // Files share one folder keyed only by name, so a later download with the same name writes
        // to the same path.
        String filePath = tempFolder + String.format("%s", name);
        File file = new File(filePath);
        // The Uri is worked out before the download starts and is posted with the result later.
        Uri fileUri = FileUriUtils.getUri(file, activity);

        String finalName = name;
        AppBootstrap.storageManager.downloadAndCopy(imageUrl, filePath, (success, localFile) -> {

            saveImageToAlbum(activity, file, finalName, fileUri, success, localFile);
        });
    }

    private static void saveImageToAlbum(BaseActivity activity, File file, String name, Uri fileUri, boolean success, String localFile) {
        try {
            // Inserts into the media store and then deletes the temporary file; a
            // FileNotFoundException is only printed, and the event is posted either way.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), name, null);
            file.delete();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Posts event 48 with the file Uri when the download succeeded and null otherwise.
        AppBootstrap.appRuntime.eventBus.post(48, success ? fileUri : null);
    }

    private void saveToAlbum(BaseActivity activity, String path) {
        // The success toast shows only when saveImageToGallery returns non-null; a failure shows
        // nothing.
        if (BitmapUtils.saveImageToGallery(activity, path) != null) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_successfully_saved_to_album), Toast.LENGTH_SHORT).show();
        }
    }

}
