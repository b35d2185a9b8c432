// Stand-in for ShareSDK's one-key share dialog. No sharing service is here: show() reports to the callback that nothing was shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Collects what to share; show() tells the callback's onError that the share failed.
 */
public class OnekeyShare {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Object> params = new HashMap<>();
    private final List<String> hiddenPlatforms = new ArrayList<>();
    private PlatformActionListener callback;

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void resetShareParamMap() {
        params.clear();
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setFilePath(String filePath) {
        params.put("filePath", filePath);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    public void setDark(boolean dark) {
        params.put("dark", dark);
    }

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setPlatformCallback(iPlatformClickListener listener) {
    }

    public void setBeforeShareListener(boolean silent, iBeforeShareListener listener) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    /** There is no share service: the callback hears that the share failed. */
    public void show(Context context) {
        final PlatformActionListener target = callback;
        if (target == null) {
            return;
        }
        handler.post(() -> {
            Platform none = new Platform() {
                @Override
                public String getName() {
                    return "";
                }
            };
            target.onError(none, Platform.ACTION_SHARE, new IllegalStateException("sharing is not available"));
        });
    }
}
