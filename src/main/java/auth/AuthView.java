/*
 * Callbacks that deliver an authentication response or signal that authentication was cleared.
 */
package auth;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.user.model.AuthResponse;

public interface AuthView extends BaseView {

    void onAuthResult(AuthResponse authResponse);

    void onAuthCleared();
}
