/*
 * Finishes a guide request after its package download: on success the caller gets the files under
 * the folder built from the response's key, core version and version, otherwise null.
 */
package app.guide;

import com.quanevan.service.social.model.PromptPackagesResponse;

import callback.BooleanFinishListener;

class GuideDownloadCallback implements BooleanFinishListener {
    final PromptPackagesCallback outer;
    final PromptPackagesResponse response;

    @Override
    public void onFinish(boolean succ) {
        if(succ) {
            outer.callback.onPaths(outer.guideManager.listGuideFiles(GuideManager.buildGuidePath(
                    response.packages.key,
                    String.valueOf(response.packages.coreVersion),
                    String.valueOf(response.packages.version))));
        }else{
            // A failed download or unpack reports null, the same as a failed request.
            outer.callback.onPaths(null);
        }
    }

    GuideDownloadCallback(PromptPackagesCallback outer, PromptPackagesResponse response){
        this.outer = outer;
        this.response = response;
    }
}
