package com.quanevan.tyty.inst.ui.opw.ui.producttionshow;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.io.File;
import java.util.UUID;

/**
 * The screen that shows a production: its camera (CameraRecordController), its video
 * (ProductionVideoPanel) and its lists (ProductPopupController) work inside it. The photos, video
 * segments and covers they write go to the runtime's productionShow folder, each under a new name.
 */
public class ProductionShowActivity extends BaseActivity {

    public static String newPictureFilePath() {
        return newFilePath(".jpg");
    }

    public static String newVideoFilePath() {
        return newFilePath(".mp4");
    }

    public static String newCoverPath() {
        return newFilePath(".jpg");
    }

    private static String newFilePath(String suffix) {
        String dir = AppBootstrap.appRuntime.productionShowDir;
        new File(dir).mkdirs();
        return dir + UUID.randomUUID().toString() + suffix;
    }
}
