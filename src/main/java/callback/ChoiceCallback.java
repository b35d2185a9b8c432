/*
 * Callback that receives a single eChoice value as its result.
 */
package callback;

import com.quanevan.common.cominterface.eChoice;

public interface ChoiceCallback {
    void onChoice(eChoice choice);
}
