/*
 * Share-sheet entry that hands the content to the platform share chooser. It tries the ShareData's
 * URL first, shortening it through the group service and sharing it as text. Failing that, it
 * loads the remote image, saves it as a PNG in the temp directory and shares it as an image
 * stream. Failing that, it shares the local image path; when all three are empty, nothing happens.
 */
package app.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.ShortUrlResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapUtils;

import resource.SkinUtils;

import app.util.FileUtils;

public class SystemShareOption implements ShareItem {
    private ShareData shareData;


    public SystemShareOption(ShareData shareData) {
        this.shareData = shareData;
    }

    @Override
    public String title() {
        return SkinUtils.getString(R.string.description_share_title);
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_share_more;
    }

    @Override
    public void share(BaseActivity activity) {
        shareContent(activity, shareData);
    }

    private void shareContent(BaseActivity activity, ShareData shareData) {
        // Only the first non-empty source is used, even if sharing it later fails. For example,
        // when the URL is set, the image fields are never read.
        if(!TextUtils.isEmpty(shareData.getUrl())){
            activity.showLoadingOnUi();
            // The loading indicator shown here is dismissed in shareLink, which runs on both
            // success and failure.
            ServiceRegistry.groupService.getShortUrl(shareData.getUrl(),  (response, exception) -> shareLink(activity, shareData, response, exception));
        }else  if (!TextUtils.isEmpty(shareData.getImageUrl())) {
            BitmapUtils.loadBitmap(shareData.getImageUrl(), new BitmapUtils.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    // A failed load, reported as a null bitmap, ends silently with no chooser.
                    if(bitmap!=null) {
                        // The file name is the current time in milliseconds, so repeated shares
                        // write separate files.
                        String path = FileUtils.saveBitmap(bitmap, AppBootstrap.appRuntime.tempDir + System.currentTimeMillis() + ".png");
                        Uri imageUri = BitmapUtils.getFileUri(activity, path);
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                        activity.startActivity(Intent.createChooser(share, SkinUtils.getString(R.string.title_select_app_share)));
                    }
                }
            });
        }
        else if (!TextUtils.isEmpty(shareData.getLocalImagePath())) {
            Uri imageUri = BitmapUtils.getFileUri(activity,shareData.getLocalImagePath());
            // No chooser opens when no URI can be made for the local path.
            if (imageUri != null) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                activity.startActivity(Intent.createChooser(share, SkinUtils.getString(R.string.title_select_app_share)));
            }
        }
    }

    private static void shareLink(BaseActivity context, ShareData shareData,ShortUrlResponse response, Exception exception) {
        context.dismissLoading();
        String localLink = shareData.getUrl();
        boolean succ = ErrorHandler.handleResponse(context, response, exception, "", false, false);
        // Falls back to the original long URL when the error handler does not report the
        // shortening call as successful.
        String link = succ ? response.shortUrlArgu.shortUrl : localLink;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is a localized template filled with the user's institution title and the
        // chosen link.
        share.putExtra(Intent.EXTRA_TEXT, String.format(SkinUtils.getString(R.string.description_share_more),AppBootstrap.userSession.institution.title, link));
        context.startActivity(Intent.createChooser(share, SkinUtils.getString(R.string.title_select_app_share)));
    }
}
