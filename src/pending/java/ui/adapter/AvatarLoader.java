package ui.adapter;

import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppContext;

public class AvatarLoader {

    public static void loadAvatar(String src, ImageView imageView) {
        boolean defaultFadeIn = !src.contains(AppContext.appRuntime.appEnv);
        AppContext.contentObserver.displayAvatar(src, imageView, true, defaultFadeIn);
    }
}
