package app.callbacks2;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import callback.BooleanFinishListener;

public interface ShareCallback {

    boolean isMultiSelect();

    eShowSelectType getSelectType();

    /**
     * Both hooks return a boolean and also take a completion listener.
     */
    boolean onShareSelected(SShare share,BooleanFinishListener listener);
    boolean onShareToggled(SShare item,BooleanFinishListener listener);

    /** Whether AGC content picked through this callback may carry voice; none unless it says so. */
    default boolean isAgcSupportVoice() {
        return false;
    }
}
