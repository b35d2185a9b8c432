/*
 * Handles the server's prompt-package reply for GuideManager.requestPrompts: when the package at
 * the reply's key and versions is recorded as unpacked and its folder exists, it lists those files
 * directly; otherwise it downloads and unpacks the package and GuideDownloadCallback lists the
 * files. A reply that fails the response check sends null to the caller.
 */
package app.guide;

import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.social.model.PromptPackagesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.app.AppInitializer;

import app.util.FileUtils;

class PromptPackagesCallback implements ServiceCallback<PromptPackagesResponse> {
    final GuideManager guideManager;
    final GuideManager.PathsCallback callback;

    @Override
    public void onResult(PromptPackagesResponse promptPackagesResponse, Exception e) {
        if(ResponseChecker.handleResponse(AppBootstrap.appContext, promptPackagesResponse, e, "", false, false)){
            // Both conditions are needed: a recorded version with a deleted folder, or a folder
            // without a matching record, each leads to a fresh download.
            boolean isReversionUpToDate = AppInitializer.instHelper.isReversionUpToDate(GuideManager.getContext(guideManager), promptPackagesResponse.packages.key, String.valueOf(promptPackagesResponse.packages.version));
            boolean hasLocalFiles = FileUtils.exists(GuideManager.buildGuidePath(
                    promptPackagesResponse.packages.key,
                    String.valueOf(promptPackagesResponse.packages.coreVersion),
                    String.valueOf(promptPackagesResponse.packages.version)));

            if(isReversionUpToDate && hasLocalFiles){
                callback.onPaths(guideManager.listGuideFiles(
                        GuideManager.buildGuidePath(promptPackagesResponse.packages.key,
                                String.valueOf(promptPackagesResponse.packages.coreVersion),
                                String.valueOf(promptPackagesResponse.packages.version))));
            }else {
                // Passing this lets GuideDownloadCallback reach the same GuideManager and caller
                // callback.
                GuideManager.downloadPackage(guideManager,
                        promptPackagesResponse.packages,
                        new GuideDownloadCallback(this, promptPackagesResponse));
            }
        }else{
            callback.onPaths(null);
        }
    }

    PromptPackagesCallback(GuideManager guideManager, GuideManager.PathsCallback callback){
        this.guideManager = guideManager;
        this.callback = callback;
    }
}
