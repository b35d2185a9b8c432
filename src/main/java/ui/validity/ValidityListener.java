/*
 * Receives the outcome of ValidityDialog: the choice, an optional role, and the chosen validity
 * type and end date.
 */
package ui.validity;

import androidx.annotation.Nullable;

import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.model.eValidityType;

public interface ValidityListener {

    void onChoice(eChoice choice, @Nullable eGroupRole role,
                            eValidityType valtype, String enddate);

}
