// Stand-in for ShareSDK's one-key share dialog. No sharing service is here: show() lists the app's own items (save, copy
// link) in a plain panel, and with none reports to the callback that nothing was shared.
package cn.sharesdk.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
    private final List<CustomerLogo> customerLogos = new ArrayList<>();
    private PlatformActionListener callback;

    /** One of the app's own items on the panel. */
    private static final class CustomerLogo {
        final Bitmap logo;
        final String label;
        final View.OnClickListener listener;

        CustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
            this.logo = logo;
            this.label = label;
            this.listener = listener;
        }
    }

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
        customerLogos.add(new CustomerLogo(logo, label, listener));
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

    /** The panel of the app's own items; a tapped item closes it and runs. With none, the callback hears that the share failed. */
    public void show(Context context) {
        if (!customerLogos.isEmpty()) {
            Dialog panel = new Dialog(context);
            LinearLayout items = new LinearLayout(context);
            items.setOrientation(LinearLayout.VERTICAL);
            for (CustomerLogo item : customerLogos) {
                TextView row = new TextView(context);
                row.setText(item.label);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(24, 16, 24, 16);
                row.setCompoundDrawablePadding(16);
                if (item.logo != null) {
                    row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), item.logo), null, null, null);
                }
                row.setOnClickListener(v -> {
                    panel.dismiss();
                    item.listener.onClick(v);
                });
                items.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            panel.setContentView(items);
            panel.show();
            return;
        }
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
