/*
 * Shows an avatar from src through the content observer, fading it in unless src lies under the
 * external root directory.
 */
package ui.adapter;

import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppBootstrap;

public class AvatarLoader {

    public static void loadAvatar(String src, ImageView imageView) {
        boolean defaultFadeIn = !src.contains(AppBootstrap.appRuntime.externalRootDir);
        AppBootstrap.contentObserver.displayAvatar(src, imageView, true, defaultFadeIn);
    }
}
