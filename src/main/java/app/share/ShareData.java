/*
 * Contract for the content being shared. It covers identity and visibility flags, the title,
 * description and message, the URL and image paths and addresses that share options read, the list
 * of share items, and prepareShare. Share options such as PosterShareOption wait for
 * prepareShare's callback before reading the URL.
 */
package app.share;

import android.app.Activity;

import com.quanevan.tyty.common.tools.UpdateShareCount;

import java.util.ArrayList;

public interface ShareData {

    String getShareId();
    boolean isPrivate();
    boolean isPublic();
    boolean isDownloadable();
    boolean isLoginRequired();

    String getTitle();
    String getDescription();

    String getMessage();

    boolean isSharable();

    String getUrl();
    void setUrl(String url);

    void reset();
    ArrayList<ShareItem> getShareItems();
    void setContent(String title, String description);
    void prepareShare(Activity activity, String extra, final ShareCallback onComplete);

    boolean isLocal();

    String getFilePath();
    String getLocalImagePath();
    String getImageUrl();
    String getThumbnailUrl();
    String getCoverUrl();
    UpdateShareCount getUpdateCount();
    boolean isVideo();
    boolean isFile();
    boolean isBookShare();
}
