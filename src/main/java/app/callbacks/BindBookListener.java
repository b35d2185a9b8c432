/*
 * Receives a BindBookResponse through one of two callbacks, onBindSuccess or onBindResult.
 */
package app.callbacks;

import com.quanevan.service.social.model.BindBookResponse;

public interface BindBookListener {

    void onBindSuccess(BindBookResponse bindBookResponse);

    void onBindResult(BindBookResponse bindBookResponse);
}
