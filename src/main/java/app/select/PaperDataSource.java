/*
 * Adapts a ShareCallback to ShareSource for examination papers. canShare reports false, share
 * forwards to onShareToggled, and getType returns examinationPaper.
 */
package app.select;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;

import app.callbacks2.ShareCallback;
import callback.BooleanFinishListener;

public class PaperDataSource implements ShareSource {
    ShareCallback service;

    @Override
    public boolean canShare() {
        return false;
    }

    public PaperDataSource(ShareCallback service) {
        this.service = service;
    }
    @Override
    public void share(final SShare sShare, final BooleanFinishListener booleanFinishListener) {
        // The listener is passed through unchanged, so the callback alone decides when it
        // finishes.
        this.service.onShareToggled(sShare, booleanFinishListener);
    }

    @Override
    public eQueryMeidaType getType() {
        return eQueryMeidaType.examinationPaper;
    }
}
