/*
 * Callback that receives one SUser through onResult.
 */
package user.select;

import com.quanevan.service.user.model.SUser;

public interface UserCallback {
    void onResult(SUser user);
}
