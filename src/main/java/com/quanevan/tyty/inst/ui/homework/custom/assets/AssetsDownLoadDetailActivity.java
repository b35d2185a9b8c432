/*
 * Shows the photos of the first lesson in a `LessonResponse` and empties the shared image cache
 * directory when the screen is destroyed. `start` puts the response into the launch intent as
 * JSON. `onCreate` reads it back through `readLessonFromIntent` and only then builds the image
 * fragment, because `showPhotoUrls` reads the field that the read fills in.
 */
package com.quanevan.tyty.inst.ui.homework.custom.assets;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import java.io.File;

import app.assets.ImageSaveFragment;

// 资源包下载详情页
public class AssetsDownLoadDetailActivity extends ViewBaseActivity {
    private LessonResponse lessonResponse;


    private void showPhotoUrls() {
        // Only the first lesson's photo URLs are shown; any further lessons in the response are
        // ignored.
        ImageSaveFragment imageSaveFragment = new ImageSaveFragment(this, lessonResponse.lessons.get(0).photoUrls);
        imageSaveFragment.attachTo(createFrameContainer());
    }

    public static void start(BaseActivity activity, LessonResponse lessonResponse) {
        Intent intent = new Intent(activity, AssetsDownLoadDetailActivity.class);
        IntentUtils.putJsonExtra(intent, lessonResponse);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before `showPhotoUrls`, which reads `lessonResponse` and would fail on a null
        // field otherwise.
        readLessonFromIntent();
        showPhotoUrls();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除缓存
        File file = new File(AppBootstrap.appRuntime.imageCacheDir);
        // `listFiles` returns null when the path does not exist or is not a directory, so the
        // early return covers a cache that was never created.
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return;
        }
        // Only the direct entries are deleted, and `File.delete` fails on a non-empty
        // subdirectory, so nested files stay.
        for (File file1 : listFiles) {
            if (file1.exists()) {
                file1.delete();
            }
        }
    }

    private void readLessonFromIntent() {
        lessonResponse = IntentUtils.getJsonExtraByClass(getIntent(), LessonResponse.class);
    }
}
