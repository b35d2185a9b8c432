/*
 * Opens a set of attachments in the screen that fits their count: several go to a list activity,
 * while a single one first has its lesson fetched from the lesson service and then opens either an
 * image viewer or a download detail screen. An empty list opens nothing.
 */
package app.assets;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.tyty.inst.ui.homework.custom.assets.AssetsDownLoadDetailActivity;
import com.quanevan.tyty.inst.ui.homework.custom.assets.AssetsListActivity;
import com.quanevan.tyty.inst.ui.homework.custom.assets.AssetsVpActivity;

import java.util.List;

public class AssetsOpener {
    public void openAssets(BaseActivity baseActivity, List<SAgcAttach> agcAttaches) {
        if (agcAttaches.size() == 0) return;

        if (agcAttaches.size() > 1) {
            AssetsListActivity.startWithAttaches(baseActivity, agcAttaches);
        } else {
            // Only the first attachment's contentId is sent; the reply is handled in the callback,
            // which captures the activity for launching the next screen.
            ServiceRegistry.LessonApi.getLessonVersion(agcAttaches.get(0).contentId, 0, null,
                    (LessonResponse response, Exception e) -> onLessonLoaded(baseActivity, response, e));
        }
    }

    private static void onLessonLoaded(BaseActivity baseActivity, LessonResponse response, Exception e) {
        if (ResponseChecker.handleResponseInActivity(response, e, "", false, true)) {
            // Nothing opens unless the first lesson exists and has a photo list; a list of any
            // size other than one, including zero, goes to the detail screen.
            if (response.lessons != null && response.lessons.size() != 0 && response.lessons.get(0).photoUrls != null) {
                if (response.lessons.get(0).photoUrls.size() == 1) { // 单个文件 预览
                    AssetsVpActivity.start(baseActivity, response.lessons.get(0).photoUrls);
                } else {
                    AssetsDownLoadDetailActivity.start(baseActivity, response);
                }
            }
        }
    }
}
