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

    /** The names the book lists call for getSelectType and onShareSelected. */}
