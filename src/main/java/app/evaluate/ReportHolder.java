/*
 * Holds the ReportInfo shared by the evaluation steps, an edit-mode flag, and listeners to call
 * once a report is loaded. setReportInfo only stores the report, so a caller must call
 * notifyListeners afterwards. Nothing is called while reportInfo is null. getCoverImgUrl picks a
 * cover image from the report or returns "".
 */
package app.evaluate;

import android.text.TextUtils;

import com.quanevan.service.social.model.evaluatecenter.ReportDeploy;
import com.quanevan.service.social.model.evaluatecenter.ReportInfo;
import com.quanevan.service.social.model.evaluatecenter.VerdictImg;

import java.util.ArrayList;
import java.util.List;

public class ReportHolder {
    public ReportInfo reportInfo;
    private List<OnReportLoadedListener> listeners;
    /**
     * Package-private. EvaluationConclusionView reads it to choose between keeping and replacing
     * the stored verdict.
     */
    boolean editMode;

    public ReportHolder(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * The list is created on first use. Duplicates are kept, and each copy is called on every
     * notify.
     */
    public void addListener(OnReportLoadedListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    // Uses the report's cover image, else the first image of its "cover" deploy
    public String getCoverImgUrl() {
        ReportInfo info = this.reportInfo;
        if (info != null) {
            if (!TextUtils.isEmpty(info.coverImg)) {
                return this.reportInfo.coverImg;
            }
            if (this.reportInfo.deploys != null) {
                // Only the first deploy of type "cover" counts. If it has no images the loop stops
                // and "" is returned, even if a later cover deploy has images.
                for (int i = 0; i < this.reportInfo.deploys.size(); i++) {
                    ReportDeploy deploy = this.reportInfo.deploys.get(i);
                    if (deploy.deployType.equals("cover")) {
                        List<VerdictImg> deployImgs = deploy.deployImgs;
                        if (deployImgs != null && deployImgs.size() > 0) {
                            return deploy.deployImgs.get(0).imgUrl;
                        }
                        break;
                    }
                }
            }
        }
        // Returned when there is no report, no coverImg, and no cover deploy with an image.
        return "";
    }

    /**
     * Does nothing until a non-null report has been stored with setReportInfo. Listeners are
     * called in the order they were added.
     */
    public void notifyListeners() {
        List<OnReportLoadedListener> listeners = this.listeners;
        if (listeners != null && reportInfo != null) {
            for (OnReportLoadedListener listener : listeners) {
                listener.onReportLoaded();
            }
        }
    }

    /**
     * Stores the report without notifying anyone, so notifyListeners must follow for listeners to
     * hear of it.
     */
    public void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    public interface OnReportLoadedListener {
        void onReportLoaded();
    }
}
